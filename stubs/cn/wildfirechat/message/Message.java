package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;

import java.util.List;

/**
 * Stand-in for the chat SDK's message: one user's copy of it, with its own messageId.
 */
public class Message {
    public long messageId;
    public Conversation conversation;
    public String sender;
    public List<String> toUsers;
    public MessageContent content;
    public MessageDirection direction;
    public MessageStatus status;
    public long messageUid;
    public long serverTime;
    public String localExtra;

    public String digest() {
        return content.digest(this);
    }
}
