/*
 * Opens the info screen for the conversation passed as the serializable extra "conversation". It
 * picks the group fragment for Group conversations and the single fragment for any other type, and
 * passes the conversation on as the fragment argument under the same key.
 */
package cn.brimetec.chat.kit.conversation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.wildfirechat.model.Conversation;

/**
 * 会话详情：群聊显示 GroupConversationInfoFragment，其余显示 SingleConversationInfoFragment。
 */
public class ConversationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After a restore the fragment manager
        // brings back the saved fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Conversation conversation = (Conversation) getIntent().getSerializableExtra("conversation");
            Fragment fragment = conversation.type == Conversation.ConversationType.Group
                    ? new GroupConversationInfoFragment() : new SingleConversationInfoFragment();
            Bundle args = new Bundle();
            args.putSerializable("conversation", conversation);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
