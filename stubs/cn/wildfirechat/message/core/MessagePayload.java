package cn.wildfirechat.message.core;

import cn.wildfirechat.message.MessageContentMediaType;

import java.util.List;

/**
 * Stand-in for the chat SDK's encoded message content, as it goes to the server.
 */
public class MessagePayload {
    public int contentType;
    public String searchableContent;
    public String pushContent;
    public String pushData;
    public String content;
    public String extra;
    public int mentionedType;
    public List<String> mentionedTargets;
    public MessageContentMediaType mediaType;
    public String remoteMediaUrl;
    public String localMediaPath;
    public String localContent;
}
