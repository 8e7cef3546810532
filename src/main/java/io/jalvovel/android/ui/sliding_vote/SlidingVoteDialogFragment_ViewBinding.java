/*
 * Attaches the dialog's seven views to its fields and detaches them again. The constructor looks
 * up each view in the inflated layout by id and casts it to the field's type. A missing view or
 * one of another type fails with the field name in the message. unbind nulls those fields and the
 * stored target, so a second call finds no target and throws.
 */
package io.jalvovel.android.ui.sliding_vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class SlidingVoteDialogFragment_ViewBinding implements Unbinder {
  private SlidingVoteDialogFragment target;

  @UiThread
  public SlidingVoteDialogFragment_ViewBinding(SlidingVoteDialogFragment target, View source) {
    this.target = target;

    target.votingValueText = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_voting_value, "field 'votingValueText'", TextView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_slider, "field 'slider'", AppCompatSeekBar.class);
    target.votingPercentText = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_voting_percent, "field 'votingPercentText'", TextView.class);
    target.votingPowerText = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_voting_power, "field 'votingPowerText'", TextView.class);
    target.fullInText = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_full_in, "field 'fullInText'", TextView.class);
    target.curationRewardText = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_curation_reward, "field 'curationRewardText'", TextView.class);
    target.downvoteWarningLabel = Utils.findRequiredViewAsType(source, R.id.dialog_sliding_vote_downvote_warning_label, "field 'downvoteWarningLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlidingVoteDialogFragment target = this.target;
    // The target is nulled on the first call, so a repeated unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the references means the fragment no longer holds the views after unbinding.
    target.votingValueText = null;
    target.slider = null;
    target.votingPercentText = null;
    target.votingPowerText = null;
    target.fullInText = null;
    target.curationRewardText = null;
    target.downvoteWarningLabel = null;
  }
}
