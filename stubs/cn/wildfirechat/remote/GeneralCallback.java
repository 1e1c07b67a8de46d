package cn.wildfirechat.remote;

/**
 * Stand-in for the chat SDK's callback of a request that answers success or failure.
 */
public interface GeneralCallback {
    void onSuccess();

    void onFail(int errorCode);
}
