package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessagePayload;

import java.util.List;

/**
 * Stand-in for the chat SDK's message content. mentionedType is 1 when it mentions
 * mentionedTargets, 2 when it mentions everyone.
 */
public abstract class MessageContent {
    public int mentionedType;
    public List<String> mentionedTargets;

    public abstract int getMessageContentType();

    public abstract String digest(Message message);

    /**
     * Every content here is stored and counted as unread.
     */
    public int getPersistFlag() {
        return 3;
    }

    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.contentType = getMessageContentType();
        payload.mentionedType = mentionedType;
        payload.mentionedTargets = mentionedTargets;
        return payload;
    }
}
