package cn.wildfirechat.remote;

import cn.wildfirechat.model.ConversationInfo;

/**
 * Stand-in for the chat SDK's listener of conversation state changes.
 */
public interface OnConversationInfoUpdateListener {
    void onConversationDraftUpdate(ConversationInfo conversationInfo, String draft);

    void onConversationTopUpdate(ConversationInfo conversationInfo, boolean isTop);

    void onConversationSilentUpdate(ConversationInfo conversationInfo, boolean isSilent);

    void onConversationUnreadStatusClear(ConversationInfo conversationInfo);
}
