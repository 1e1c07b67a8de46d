package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessagePayload;

/**
 * Stand-in for the chat SDK's voice content; the payload carries its duration in seconds.
 */
public class SoundMessageContent extends MediaMessageContent {
    private int duration;

    public SoundMessageContent(String audioPath) {
        super(audioPath, MessageContentMediaType.VOICE);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getMessageContentType() {
        return 2;
    }

    @Override
    public String digest(Message message) {
        return "[语音]";
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.content = String.valueOf(duration);
        return payload;
    }
}
