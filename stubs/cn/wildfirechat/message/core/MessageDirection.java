package cn.wildfirechat.message.core;

/**
 * Stand-in for the chat SDK's message direction: sent by me, or received.
 */
public enum MessageDirection {
    Send, Receive
}
