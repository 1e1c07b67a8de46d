package cn.wildfirechat.model;

import cn.wildfirechat.message.Message;

/**
 * Stand-in for the chat SDK's state of one conversation of the signed-in user.
 */
public class ConversationInfo {
    public Conversation conversation;
    public Message lastMessage;
    public long timestamp;
    public String draft;
    public boolean isTop;
    public boolean isSilent;
    public UnreadCount unreadCount = new UnreadCount();
}
