package cn.brimetec.chat.kit.voip.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.brimetec.chat.kit.R;
import cn.wildfirechat.avenginekit.AVEngineKit;

import com.zalletec.plugin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The call screen as startVoiceCall / startVideoCall open it from JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
    private final Host host = new Host();

    private ConferenceAudioFragment call(String line) throws Exception {
        host.call("connect {'userId':'u1','token':'token-u1'}");
        host.call(line);
        FragmentActivity screen = (FragmentActivity) host.screens.get(host.screens.size() - 1);
        return (ConferenceAudioFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String cell(ConferenceAudioFragment fragment, int index) {
        return ((TextView) fragment.participantGridView.getChildAt(index)).getText().toString();
    }

    @Test
    public void voiceCallShowsItsParticipantsTicksTogglesAndEndsFromJavaScript() throws Exception {
        ConferenceAudioFragment fragment = call("startVoiceCall {'type':0,'target':'u2'}");
        assertEquals("语音通话", fragment.requireActivity().getTitle().toString());
        assertEquals("李四", cell(fragment, 0));
        assertEquals("添加成员（1人在通话中）", fragment.manageParticipantTextView.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:03", fragment.durationTextView.getText().toString());

        click((View) fragment.audioImageView.getParent());
        assertTrue(fragment.audioImageView.isSelected());
        assertTrue(AVEngineKit.Instance().getCurrentSession().isAudioMuted());
        click((View) fragment.speakerImageView.getParent());
        assertTrue(fragment.speakerImageView.isSelected());

        click((View) fragment.manageParticipantTextView.getParent());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("王五", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog.getListView()).performItemClick(0);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("王五", cell(fragment, 1));
        assertEquals("添加成员（2人在通话中）", fragment.manageParticipantTextView.getText().toString());

        host.call("endCall");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragment.requireActivity().isFinishing());
    }

    @Test
    public void minimizeLeavesTheCallRunningAndHangupEndsIt() throws Exception {
        ConferenceAudioFragment fragment = call("startVideoCall {'type':0,'target':'u3'}");
        assertEquals("视频通话", fragment.requireActivity().getTitle().toString());
        click(fragment.requireView().findViewById(R.id.minimizeImageView));
        assertTrue(fragment.requireActivity().isFinishing());
        assertEquals("u3", AVEngineKit.Instance().getCurrentSession().getParticipantIds().get(0));

        fragment = call("startVoiceCall {'type':0,'target':'u3'}");
        click(fragment.requireView().findViewById(R.id.hangupView));
        assertTrue(fragment.requireActivity().isFinishing());
        assertNull(AVEngineKit.Instance().getCurrentSession());
        host.call("endCall");
    }

    @Test
    public void groupConversationStartsNoCall() throws Exception {
        host.call("startVoiceCall {'type':1,'target':'g1'}");
        host.call("startVideoCall {'type':1,'target':'g1'}");
        assertTrue(host.screens.isEmpty());
        assertFalse(host.replies.stream().anyMatch(reply -> reply.startsWith("start")));
    }
}
