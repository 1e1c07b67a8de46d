package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

import java.util.List;

/**
 * Stand-in for the chat SDK's callback of the asynchronous message queries.
 */
public interface GetMessageCallback {
    void onSuccess(List<Message> messages, boolean hasMore);

    void onFail(int errorCode);
}
