/*
 * Connects RedeemDetailFragment's view fields to views found by id in the inflated layout, and
 * connects the two help buttons to the fragment's click handlers. The constructor requires every
 * view to exist with the expected type; a lookup failure's message names the field, and for
 * buttons also the method. unbind reverses all of this: it nulls the fragment's view fields and
 * detaches both listeners, and it may run only once per binding.
 */
package io.jalvovel.android.ui.redeem.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class RedeemDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear this fragment's fields; set to null by unbind to mark the
   * binding as cleared.
   */
  private RedeemDetailFragment target;

  /**
   * The button views are kept separately so unbind can remove their click listeners after the
   * fragment's fields are nulled.
   */
  private View pendingHelpBtnView;

  private View failedHelpBtnView;

  @UiThread
  public RedeemDetailFragment_ViewBinding(final RedeemDetailFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.pointsLabel = Utils.findRequiredViewAsType(source, R.id.redeem_detail_points_label, "field 'pointsLabel'", TextView.class);
    target.pointAmount = Utils.findRequiredViewAsType(source, R.id.redeem_detail_point_amount, "field 'pointAmount'", TextView.class);
    target.upvoteValue = Utils.findRequiredViewAsType(source, R.id.redeem_detail_upvote_value, "field 'upvoteValue'", TextView.class);
    target.upvoteValueLabel = Utils.findRequiredViewAsType(source, R.id.redeem_detail_upvote_value_label, "field 'upvoteValueLabel'", TextView.class);
    target.postTitle = Utils.findRequiredViewAsType(source, R.id.redeem_detail_post_title, "field 'postTitle'", TextView.class);
    target.postCreatedAt = Utils.findRequiredViewAsType(source, R.id.redeem_detail_post_created_at, "field 'postCreatedAt'", TextView.class);
    target.postImage = Utils.findRequiredViewAsType(source, R.id.redeem_detail_post_image, "field 'postImage'", ImageView.class);
    target.postLayout = Utils.findRequiredViewAsType(source, R.id.redeem_detail_post_layout, "field 'postLayout'", RelativeLayout.class);
    target.upvotePendingHelpText = Utils.findRequiredViewAsType(source, R.id.redeem_detail_pending_help_text, "field 'upvotePendingHelpText'", TextView.class);
    // Found first as a plain View so the same reference serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.redeem_detail_pending_help_btn, "field 'upvotePendingHelpBtn' and method 'onPendingHelpClicked'");
    target.upvotePendingHelpBtn = Utils.castView(view, R.id.redeem_detail_pending_help_btn, "field 'upvotePendingHelpBtn'", TextView.class);
    pendingHelpBtnView = view;
    // The debouncing listener forwards a click to onPendingHelpClicked, which then does its own
    // null checks before opening the email screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPendingHelpClicked();
      }
    });
    target.upvoteValueCard = Utils.findRequiredViewAsType(source, R.id.redeem_detail_upvote_value_card, "field 'upvoteValueCard'", CardView.class);
    target.redeemFailedHelpText = Utils.findRequiredViewAsType(source, R.id.redeem_detail_failed_help_text, "field 'redeemFailedHelpText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.redeem_detail_failed_help_btn, "field 'redeemFailedHelpBtn' and method 'onFailedHelpClicked'");
    target.redeemFailedHelpBtn = Utils.castView(view, R.id.redeem_detail_failed_help_btn, "field 'redeemFailedHelpBtn'", TextView.class);
    failedHelpBtnView = view;
    // Forwards to onFailedHelpClicked, which opens the estimate dialog only when the fragment has
    // everything that dialog needs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFailedHelpClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemDetailFragment target = this.target;
    // A second unbind throws, because target is cleared below before any other work is done.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.pointsLabel = null;
    target.pointAmount = null;
    target.upvoteValue = null;
    target.upvoteValueLabel = null;
    target.postTitle = null;
    target.postCreatedAt = null;
    target.postImage = null;
    target.postLayout = null;
    target.upvotePendingHelpText = null;
    target.upvotePendingHelpBtn = null;
    target.upvoteValueCard = null;
    target.redeemFailedHelpText = null;
    target.redeemFailedHelpBtn = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, through their
    // captured target, from the button views.
    pendingHelpBtnView.setOnClickListener(null);
    pendingHelpBtnView = null;
    failedHelpBtnView.setOnClickListener(null);
    failedHelpBtnView = null;
  }
}
