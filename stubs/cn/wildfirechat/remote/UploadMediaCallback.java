package cn.wildfirechat.remote;

/**
 * Stand-in for the chat SDK's callback of uploadMediaFile.
 */
public interface UploadMediaCallback {
    void onSuccess(String result);

    void onProgress(long uploaded, long total);

    void onFail(int errorCode);
}
