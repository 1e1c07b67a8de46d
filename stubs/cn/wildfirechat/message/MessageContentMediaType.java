package cn.wildfirechat.message;

/**
 * Stand-in for the chat SDK's kinds of media; the ordinals are the numbers that callers pass.
 */
public enum MessageContentMediaType {
    GENERAL, IMAGE, VOICE, VIDEO, FILE, STICKER;

    public static MessageContentMediaType mediaType(int type) {
        return values()[type];
    }

    public int getValue() {
        return ordinal();
    }
}
