package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessagePayload;

/**
 * Stand-in for the chat SDK's media content: a local file that is uploaded to remoteUrl when
 * sent.
 */
public abstract class MediaMessageContent extends MessageContent {
    public String localPath;
    public String remoteUrl;
    public MessageContentMediaType mediaType;

    MediaMessageContent(String localPath, MessageContentMediaType mediaType) {
        this.localPath = localPath;
        this.mediaType = mediaType;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.mediaType = mediaType;
        payload.localMediaPath = localPath;
        payload.remoteMediaUrl = remoteUrl;
        return payload;
    }
}
