package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

import java.util.List;

/**
 * Stand-in for the chat SDK's listener of received messages.
 */
public interface OnReceiveMessageListener {
    void onReceiveMessage(List<Message> messages, boolean hasMore);
}
