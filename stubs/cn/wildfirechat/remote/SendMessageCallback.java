package cn.wildfirechat.remote;

/**
 * Stand-in for the chat SDK's callback of sendMessage: onPrepare when the message is saved, then onSuccess or onFail.
 */
public interface SendMessageCallback {
    /**
     * The SDK's callback also has default onProgress and onMediaUpload methods for media uploads,
     * which this stub leaves out.
     */
    void onPrepare(long messageId, long savedTime);

    void onSuccess(long messageUid, long timestamp);

    void onFail(int errorCode);
}
