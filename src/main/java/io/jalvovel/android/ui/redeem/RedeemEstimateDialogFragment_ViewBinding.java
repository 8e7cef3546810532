/*
 * Connects the fragment's view fields to views in an inflated layout and clears them again. The
 * constructor looks up each field's view by id in the source view and assigns it to the target.
 * unbind nulls those fields and forgets the target, so the fragment no longer holds the layout's
 * views.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class RedeemEstimateDialogFragment_ViewBinding implements Unbinder {
  private RedeemEstimateDialogFragment target;

  @UiThread
  public RedeemEstimateDialogFragment_ViewBinding(RedeemEstimateDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: a layout that lacks one of these ids, or holds a view of another
    // type under it, fails during binding, and the error carries the quoted field name.
    target.estimatedUpvoteValueText = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_estimate_upvote_value, "field 'estimatedUpvoteValueText'", TextView.class);
    target.estimatedUpvoteValueProgressBar = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_estimate_upvote_value_progress_bar, "field 'estimatedUpvoteValueProgressBar'", ProgressBar.class);
    target.pointsToUseText = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_point, "field 'pointsToUseText'", TextView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_slider, "field 'slider'", SeekBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_progress_bar_layout, "field 'progressBarLayout'", FrameLayout.class);
    target.pointBalanceText = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_point_balance, "field 'pointBalanceText'", TextView.class);
    target.maxPoints = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_max_points, "field 'maxPoints'", TextView.class);
    target.redeemHelperText = Utils.findRequiredViewAsType(source, R.id.dialog_redeem_helper_text, "field 'redeemHelperText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemEstimateDialogFragment target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks this binding as spent before its fields are released.
    this.target = null;

    // The fields are nulled one by one, matching the assignments in the constructor; a field added
    // there needs a matching line here.
    target.estimatedUpvoteValueText = null;
    target.estimatedUpvoteValueProgressBar = null;
    target.pointsToUseText = null;
    target.slider = null;
    target.progressBar = null;
    target.progressBarLayout = null;
    target.pointBalanceText = null;
    target.maxPoints = null;
    target.redeemHelperText = null;
  }
}
