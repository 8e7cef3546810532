/*
 * Connects PostDetailActionPanelViewHolder's @BindView fields to views in an inflated layout. The
 * constructor looks up each id under source, casts it to the field's type and assigns it on the
 * holder. unbind clears those fields again and may be called only once per binding.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailActionPanelViewHolder_ViewBinding implements Unbinder {
  private PostDetailActionPanelViewHolder target;

  @UiThread
  public PostDetailActionPanelViewHolder_ViewBinding(PostDetailActionPanelViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails right away if the id is absent or has another view type; the
    // quoted field name identifies the field in that error.
    target.payoutAmount = Utils.findRequiredViewAsType(source, R.id.post_detail_payout_amount, "field 'payoutAmount'", TextView.class);
    target.upvoteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_upvote_btn, "field 'upvoteBtn'", ImageButton.class);
    target.upvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_upvote_progress, "field 'upvoteProgress'", ProgressBar.class);
    target.upvoteCount = Utils.findRequiredViewAsType(source, R.id.post_detail_upvote_count, "field 'upvoteCount'", TextView.class);
    target.downvoteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_downvote_btn, "field 'downvoteBtn'", ImageButton.class);
    target.downvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_downvote_progress, "field 'downvoteProgress'", ProgressBar.class);
    target.downvoteCount = Utils.findRequiredViewAsType(source, R.id.post_detail_downvote_count, "field 'downvoteCount'", TextView.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_reply_btn, "field 'replyBtn'", ImageButton.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.post_detail_reply_count, "field 'replyCount'", TextView.class);
    target.resteemBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_resteem_btn, "field 'resteemBtn'", ImageButton.class);
    // The resteem spinner uses a differently prefixed id from its button, so the layout must
    // define exactly this id.
    target.resteemProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_article_resteem_progress, "field 'resteemProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailActionPanelViewHolder target = this.target;
    // A second unbind is refused rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.payoutAmount = null;
    target.upvoteBtn = null;
    target.upvoteProgress = null;
    target.upvoteCount = null;
    target.downvoteBtn = null;
    target.downvoteProgress = null;
    target.downvoteCount = null;
    target.replyBtn = null;
    target.replyCount = null;
    target.resteemBtn = null;
    target.resteemProgress = null;
  }
}
