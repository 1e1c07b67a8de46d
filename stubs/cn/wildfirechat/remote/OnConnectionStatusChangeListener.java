package cn.wildfirechat.remote;

/**
 * Stand-in for the chat SDK's listener of the connection status.
 */
public interface OnConnectionStatusChangeListener {
    void onConnectionStatusChange(int status);
}
