package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's callback into JavaScript. invoke answers once;
 * invokeAndKeepAlive answers and keeps the callback usable for later answers.
 */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
