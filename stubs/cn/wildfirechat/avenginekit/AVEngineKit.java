package cn.wildfirechat.avenginekit;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's call engine. No device or media engine can be had here: a call
 * connects as soon as it starts, and its participants and mute state are kept as plain state.
 */
public class AVEngineKit {
    private static final AVEngineKit instance = new AVEngineKit();
    private CallSession currentSession;

    public static AVEngineKit Instance() {
        return instance;
    }

    public CallSession startCall(List<String> participantIds, boolean audioOnly) {
        currentSession = new CallSession(participantIds, audioOnly);
        return currentSession;
    }

    /**
     * The call going on, or null.
     */
    public CallSession getCurrentSession() {
        return currentSession;
    }

    public class CallSession {
        private final List<String> participantIds;
        private final boolean audioOnly;
        private final long connectedTime = SystemClock.elapsedRealtime();
        private boolean audioMuted;

        CallSession(List<String> participantIds, boolean audioOnly) {
            this.participantIds = new ArrayList<>(participantIds);
            this.audioOnly = audioOnly;
        }

        /**
         * The other users in the call.
         */
        public List<String> getParticipantIds() {
            return new ArrayList<>(participantIds);
        }

        public boolean isAudioOnly() {
            return audioOnly;
        }

        /**
         * When the call connected, on the SystemClock.elapsedRealtime() clock.
         */
        public long getConnectedTime() {
            return connectedTime;
        }

        public boolean isAudioMuted() {
            return audioMuted;
        }

        public void muteAudio(boolean mute) {
            audioMuted = mute;
        }

        /**
         * The invited users join at once.
         */
        public void inviteNewParticipants(List<String> userIds) {
            participantIds.addAll(userIds);
        }

        public void endCall() {
            if (currentSession == this) currentSession = null;
        }
    }
}
