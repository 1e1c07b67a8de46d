package cn.wildfirechat.message.core;

/**
 * Stand-in for the chat SDK's message status: my own messages are Sent, others' arrive Unread.
 */
public enum MessageStatus {
    Sent, Unread;

    /**
     * Every status, for queries that keep them all.
     */
    public static final MessageStatus[] All = values();
}
