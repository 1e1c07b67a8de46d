package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessagePayload;

/**
 * Stand-in for the chat SDK's image content; the payload carries the thumbnail parameter.
 */
public class ImageMessageContent extends MediaMessageContent {
    private String thumbPara;

    public ImageMessageContent(String path) {
        super(path, MessageContentMediaType.IMAGE);
    }

    public void setThumbPara(String thumbPara) {
        this.thumbPara = thumbPara;
    }

    @Override
    public int getMessageContentType() {
        return 3;
    }

    @Override
    public String digest(Message message) {
        return "[图片]";
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.content = thumbPara;
        return payload;
    }
}
