package cn.wildfirechat.message;

/**
 * Stand-in for the chat SDK's sticker content.
 */
public class StickerMessageContent extends MediaMessageContent {
    public StickerMessageContent(String localPath) {
        super(localPath, MessageContentMediaType.STICKER);
    }

    @Override
    public int getMessageContentType() {
        return 4;
    }

    @Override
    public String digest(Message message) {
        return "[动态表情]";
    }
}
