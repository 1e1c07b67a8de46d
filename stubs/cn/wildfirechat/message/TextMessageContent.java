package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessagePayload;

/**
 * Stand-in for the chat SDK's text content.
 */
public class TextMessageContent extends MessageContent {
    public String content;

    public TextMessageContent(String content) {
        this.content = content;
    }

    @Override
    public int getMessageContentType() {
        return 1;
    }

    @Override
    public String digest(Message message) {
        return content;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.searchableContent = content;
        return payload;
    }
}
