/*
 * Binds the views under a root view into a ConferenceAudioFragment's fields and routes taps on
 * five controls to its methods; unbind undoes both. The constructor looks up each view by id. It
 * keeps the five clickable views in its own fields so that unbind can later detach their
 * listeners. unbind works once per binding: it clears target first, so a second call throws.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class ConferenceAudioFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so it also marks whether the bindings are still live.
   */
  private ConferenceAudioFragment target;

  /**
   * The clickable views are held here, not on the fragment, only so unbind can remove their
   * listeners.
   */
  private View minimizeView;

  private View manageParticipantView;

  private View muteView;

  private View speakerView;

  private View hangupView;

  public ConferenceAudioFragment_ViewBinding(final ConferenceAudioFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source or the view is not of the given class. The quoted
    // text names the member in that error.
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.manageParticipantTextView = Utils.findRequiredViewAsType(source, R.id.manageParticipantTextView, "field 'manageParticipantTextView'", TextView.class);
    target.participantGridView = Utils.findRequiredViewAsType(source, R.id.audioContainerGridLayout, "field 'participantGridView'", GridLayout.class);
    target.focusAudioContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.focusAudioContainerFrameLayout, "field 'focusAudioContainerFrameLayout'", FrameLayout.class);
    target.speakerImageView = Utils.findRequiredViewAsType(source, R.id.speakerImageView, "field 'speakerImageView'", ImageView.class);
    target.audioImageView = Utils.findRequiredViewAsType(source, R.id.muteImageView, "field 'audioImageView'", ImageView.class);
    // The same lookup without a type check. Only a click handler is attached, and no fragment
    // field is set.
    view = Utils.findRequiredView(source, R.id.minimizeImageView, "method 'minimize'");
    minimizeView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a quick double tap runs minimize once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.minimize();
      }
    });
    view = Utils.findRequiredView(source, R.id.manageParticipantView, "method 'addParticipant'");
    manageParticipantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addParticipant();
      }
    });
    view = Utils.findRequiredView(source, R.id.muteView, "method 'mute'");
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.mute();
      }
    });
    view = Utils.findRequiredView(source, R.id.speakerView, "method 'speaker'");
    speakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.speaker();
      }
    });
    view = Utils.findRequiredView(source, R.id.hangupView, "method 'hangup'");
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hangup();
      }
    });
  }

  @Override
  public void unbind() {
    ConferenceAudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so a repeated unbind fails at the check above instead of
    // touching nulled views.
    this.target = null;

    target.durationTextView = null;
    target.manageParticipantTextView = null;
    target.participantGridView = null;
    target.focusAudioContainerFrameLayout = null;
    target.speakerImageView = null;
    target.audioImageView = null;

    // Removing the listener stops the view from keeping the fragment reachable through the
    // anonymous listener.
    minimizeView.setOnClickListener(null);
    minimizeView = null;
    manageParticipantView.setOnClickListener(null);
    manageParticipantView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    speakerView.setOnClickListener(null);
    speakerView = null;
    hangupView.setOnClickListener(null);
    hangupView = null;
  }
}
