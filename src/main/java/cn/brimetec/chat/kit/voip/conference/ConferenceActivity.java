/*
 * Hosts ConferenceAudioFragment for the current call. The fragment is added only on first
 * creation, because a restored activity gets it back from the fragment manager.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 通话界面，显示当前通话的 ConferenceAudioFragment。
 */
public class ConferenceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConferenceAudioFragment()).commit();
        }
    }
}
