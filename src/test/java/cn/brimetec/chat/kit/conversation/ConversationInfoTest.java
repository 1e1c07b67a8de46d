/*
 * Tests the conversation info screens end to end through Host. JS-style calls connect as u1 and
 * open a conversation, and the fragment under test is taken from the last screen Host launched.
 * Each test clicks real views, idles the main looper so that handlers and dialogs run, then fills
 * in or confirms the latest AlertDialog. It finally checks the views, the dialog items and the
 * ChatManager state.
 */
package cn.brimetec.chat.kit.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.widget.OptionItemView;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.zalletec.plugin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The conversation-info screens as startConversation opens them from JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationInfoTest {
    private final Host host = new Host();
    private final ChatManager chatManager = ChatManagerHolder.gChatManager;

    @SuppressWarnings("unchecked")
    private <T extends SingleConversationInfoFragment> T open(String conversation) throws Exception {
        host.call("connect {'userId':'u1','token':'token-u1'}");
        host.call("startConversation " + conversation);
        FragmentActivity screen = (FragmentActivity) host.screens.get(host.screens.size() - 1);
        return (T) screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static AlertDialog click(View view) {
        view.performClick();
        // Idling lets the click's work and any posted SDK results run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog answer(AlertDialog dialog, String text) {
        // A null text just presses OK, which is how confirm dialogs without an EditText are
        // answered.
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        return click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String desc(OptionItemView item) {
        // Child 1 of an OptionItemView is its description view.
        return text(item.getChildAt(1));
    }

    private static String items(AlertDialog dialog) {
        return Arrays.toString(shadowOf(dialog).getItems());
    }

    @Test
    public void singleConversationOptionsWork() throws Exception {
        host.call("connect {'userId':'u1','token':'token-u1'}");
        // A text message and a one-byte audio file give the file record and the search something
        // to find.
        host.call("sendTextMsg {'type':0,'target':'u3','text':'周五开会'}");
        File voice = File.createTempFile("voice", ".amr");
        java.nio.file.Files.write(voice.toPath(), new byte[]{1});
        host.call("sendAudioFile {'type':0,'target':'u3','path':'" + voice + "'}");
        SingleConversationInfoFragment fragment = open("{'type':0,'target':'u3'}");
        Conversation conversation = fragment.conversation;
        // The only cell in the grid is the other party, u3, shown as 王五.
        assertEquals("王五", text(fragment.memberReclerView.getChildAt(0)));

        // With the listener registered first, each switch change prints a reply. The last two
        // replies are therefore the top and silent updates, in click order.
        host.call("addConversationInfoUpdateListener");
        click(fragment.stickTopSwitchButton);
        click(fragment.silentSwitchButton);
        assertTrue(chatManager.getConversation(conversation).isTop);
        assertTrue(chatManager.getConversation(conversation).isSilent);
        assertTrue(host.replies.get(host.replies.size() - 2).contains("onConversationTopUpdate"));
        assertTrue(host.replies.get(host.replies.size() - 1).contains("onConversationSilentUpdate"));

        assertEquals("[" + voice.getName() + "]", items(click(fragment.fileRecordOptionItem)));
        View search = fragment.requireView().findViewById(R.id.searchMessageOptionItemView);
        // The search for 开会 finds the text message, labelled with the display name 张三 of its
        // sender, u1.
        assertEquals("[张三: 周五开会]", items(answer(click(search), "开会")));
        AlertDialog input = click(search);
        // A blank keyword trims to empty, so no result dialog opens and the latest dialog is still
        // the input dialog.
        assertEquals(input, answer(input, " "));

        // Confirming the clear leaves nothing to list, so the file record shows the "none" message
        // 无.
        answer(click(fragment.requireView().findViewById(R.id.clearMessagesOptionItemView)), null);
        assertEquals("无", shadowOf(click(fragment.fileRecordOptionItem)).getMessage().toString());
        assertEquals(0, chatManager.getMessages(conversation, 0, true, 10, null).size());
    }

    @Test
    public void groupOwnerChangesTheGroupAndDismissesIt() throws Exception {
        // u1 owns g1, so the group management item is visible.
        GroupConversationInfoFragment fragment = open("{'type':1,'target':'g1'}");
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        assertEquals(View.VISIBLE, fragment.contentNestedScrollView.getVisibility());
        assertEquals("项目组", desc(fragment.groupNameOptionItemView));
        assertEquals("群公告：周五下午开会", text(fragment.noticeTextView));
        assertEquals("组长", desc(fragment.myGroupNickNameOptionItemView));
        assertEquals(View.VISIBLE, fragment.groupManageOptionItemView.getVisibility());
        assertEquals("张三", text(fragment.memberReclerView.getChildAt(0)));

        // Each answer presses OK and idles, so reload has already refreshed the views before they
        // are checked.
        answer(click(fragment.groupNameOptionItemView), "新项目组");
        answer(click(fragment.noticeLinearLayout), "改到周六");
        answer(click(fragment.myGroupNickNameOptionItemView), "老大");
        assertEquals("新项目组", desc(fragment.groupNameOptionItemView));
        assertEquals("群公告：改到周六", text(fragment.noticeTextView));
        assertEquals("老大", desc(fragment.myGroupNickNameOptionItemView));

        assertEquals("[张三, 李四, 王五]", items(click(fragment.showAllGroupMemberButton)));
        // Turning aliases on shows u1 as its new alias 老大, while 李四 falls back to the display name
        // and 王五 shows as 小王.
        click(fragment.showGroupMemberNickNameSwitchButton);
        assertEquals("[老大, 李四, 小王]", items(click(fragment.showAllGroupMemberButton)));
        assertEquals("老大", text(fragment.memberReclerView.getChildAt(0)));
        click(fragment.markGroupSwitchButton);
        assertTrue(chatManager.isFavGroup("g1"));
        assertNotNull(((ImageView) shadowOf(click(fragment.groupQRCodeOptionItemView)).getView()).getDrawable());

        AlertDialog pick = click(fragment.groupManageOptionItemView);
        // The owner is left out of the pick list, so the items are 李四 and 王五, and item 1 is 王五.
        assertEquals("王五", pick.getListView().getAdapter().getItem(1).toString());
        shadowOf(pick.getListView()).performItemClick(1);
        answer(pick, null);
        assertEquals("[老大, 李四]", items(click(fragment.showAllGroupMemberButton)));

        // Quitting as the owner dismisses the whole group, so its group info becomes null.
        answer(click(fragment.quitGroupButton), null);
        assertNull(chatManager.getGroupInfo("g1", false));
        assertTrue(fragment.requireActivity().isFinishing());
    }

    @Test
    public void groupMemberQuitsAndCannotManage() throws Exception {
        // u1 is not the owner of g2, so the management item and its divider stay hidden.
        GroupConversationInfoFragment fragment = open("{'type':1,'target':'g2'}");
        assertEquals(View.GONE, fragment.groupManageOptionItemView.getVisibility());
        assertEquals(View.GONE, fragment.groupManageDividerLine.getVisibility());
        answer(click(fragment.quitGroupButton), null);
        // Quitting removes only u1 from g2, which leaves one member.
        assertEquals(1, chatManager.getGroupMembers("g2", false).size());
        assertTrue(fragment.requireActivity().isFinishing());
    }
}
