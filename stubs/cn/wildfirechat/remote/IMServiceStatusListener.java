package cn.wildfirechat.remote;

/**
 * Stand-in for the chat SDK's listener of the IM service.
 */
public interface IMServiceStatusListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
