package cn.wildfirechat.model;

/**
 * Stand-in for the chat SDK's unread counts: all unread messages, those that mention me, and those
 * that mention everyone.
 */
public class UnreadCount {
    public int unread;
    public int unreadMention;
    public int unreadMentionAll;
}
