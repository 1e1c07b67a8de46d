/*
 * In-call screen tied to the session that is current when its view is created. tick updates the
 * elapsed time every second on the main looper, and closes the activity once the engine's current
 * session is no longer that session. Mute, speaker, add participant, minimize and hang up each act
 * on the session or the audio service, then refresh the matching view. The ticker is removed in
 * onDestroyView, so it stops once the views are unbound.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.wildfirechat.avenginekit.AVEngineKit;

import java.util.List;

/**
 * 通话中：时长、参与者、静音、免提、添加成员、最小化和挂断。通话在别处结束时关闭。
 */
public class ConferenceAudioFragment extends Fragment {
    TextView durationTextView;
    TextView manageParticipantTextView;
    GridLayout participantGridView;
    FrameLayout focusAudioContainerFrameLayout;
    ImageView speakerImageView;
    ImageView audioImageView;

    private AVEngineKit.CallSession session;
    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that removeCallbacks matches the Runnable that postDelayed
     * queued.
     */
    private final Runnable ticker = this::tick;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.av_conference_audio_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A session must already be current here; singleCall starts one before opening this
        // screen.
        session = AVEngineKit.Instance().getCurrentSession();
        requireActivity().setTitle(session.isAudioOnly() ? R.string.voice_call : R.string.video_call);
        audioImageView.setSelected(session.isAudioMuted());
        speakerImageView.setSelected(audioManager().isSpeakerphoneOn());
        showParticipants();
        // The first tick runs right away and schedules the following ones.
        tick();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(ticker);
        unbinder.unbind();
    }

    private AudioManager audioManager() {
        return (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 每秒刷新时长；通话已结束（如 JS 调用了 endCall）则关闭界面
     */
    private void tick() {
        // A reference comparison, so both an ended call and a different new session close the
        // screen.
        if (AVEngineKit.Instance().getCurrentSession() != session) {
            requireActivity().finish();
            return;
        }
        // For example, 125 seconds shows as 02:05. Minutes are not capped at 59, so 3700 seconds
        // shows as 61:40.
        long seconds = (SystemClock.elapsedRealtime() - session.getConnectedTime()) / 1000;
        durationTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        handler.postDelayed(ticker, 1000);
    }

    private void showParticipants() {
        List<String> participantIds = session.getParticipantIds();
        participantGridView.removeAllViews();
        for (String userId : participantIds) {
            TextView cell = new TextView(requireContext());
            cell.setText(ChatManagerHolder.gChatManager.getUserDisplayName(userId));
            cell.setPadding(32, 32, 32, 32);
            participantGridView.addView(cell);
        }
        manageParticipantTextView.setText(getString(R.string.add_participant_count, participantIds.size()));
    }

    void minimize() {
        // Only closes the screen; the session is not ended, so the call continues.
        requireActivity().finish();
    }

    void addParticipant() {
        List<String> friends = ChatManagerHolder.gChatManager.getMyFriendList(false);
        // Friends already in the call are removed from the list, so only the others can be picked.
        friends.removeAll(session.getParticipantIds());
        WfcUIKit.pickUsers(requireContext(), R.string.add_participant, friends, picked -> {
            session.inviteNewParticipants(picked);
            showParticipants();
        });
    }

    void mute() {
        // Toggles the mute state, then reads it back so the icon shows what the session reports.
        session.muteAudio(!session.isAudioMuted());
        audioImageView.setSelected(session.isAudioMuted());
    }

    void speaker() {
        AudioManager audioManager = audioManager();
        // Toggles the speakerphone, then reads it back so the icon shows the actual state.
        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
        speakerImageView.setSelected(audioManager.isSpeakerphoneOn());
    }

    void hangup() {
        session.endCall();
        requireActivity().finish();
    }
}
