/*
 * Holds the ChatManager singleton, taken once when the class loads.
 */
package cn.brimetec.chat.kit;

import cn.wildfirechat.remote.ChatManager;

/**
 * 全局唯一的 ChatManager。
 */
public class ChatManagerHolder {
    public static ChatManager gChatManager = ChatManager.Instance();
}
