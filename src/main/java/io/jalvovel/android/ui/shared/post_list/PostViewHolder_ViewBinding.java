/*
 * Connects the view fields of a PostViewHolder to the views of an inflated row, and disconnects
 * them again. The constructor looks up each id under the given root view and assigns the result to
 * the matching field. unbind sets every one of those fields back to null. The two calls must run
 * in that order, and unbind may run only once, because a second call finds no target and throws.
 */
package io.jalvovel.android.ui.shared.post_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind; null afterwards marks the bindings as cleared.
   */
  private PostViewHolder target;

  @UiThread
  public PostViewHolder_ViewBinding(PostViewHolder target, View source) {
    this.target = target;

    target.authorImg = Utils.findRequiredViewAsType(source, R.id.post_list_item_author_img, "field 'authorImg'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.post_list_item_author, "field 'authorName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.post_list_item_title, "field 'title'", TextView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.post_list_item_created_at, "field 'createdAt'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.post_list_item_category, "field 'category'", TextView.class);
    target.postImageLayout = Utils.findRequiredViewAsType(source, R.id.post_list_item_img_layout, "field 'postImageLayout'", FrameLayout.class);
    target.postImage = Utils.findRequiredViewAsType(source, R.id.post_list_item_img, "field 'postImage'", ImageView.class);
    target.nsfwLabel = Utils.findRequiredViewAsType(source, R.id.post_list_item_nsfw_label, "field 'nsfwLabel'", TextView.class);
    target.payoutAmount = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_payout_amount, "field 'payoutAmount'", TextView.class);
    target.upvoteCount = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_upvote_count, "field 'upvoteCount'", TextView.class);
    target.downvoteCount = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_downvote_count, "field 'downvoteCount'", TextView.class);
    target.replyClickableArea = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_reply_clickable_area, "field 'replyClickableArea'", LinearLayout.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_reply_count, "field 'replyCount'", TextView.class);
    target.upvoteClickableArea = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_upvote_clickable_area, "field 'upvoteClickableArea'", LinearLayout.class);
    target.upvoteIcon = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_upvote_icon, "field 'upvoteIcon'", ImageView.class);
    target.upvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_upvote_progress, "field 'upvoteProgress'", ProgressBar.class);
    target.downvoteClickableArea = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_downvote_clickable_area, "field 'downvoteClickableArea'", LinearLayout.class);
    target.downvoteIcon = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_downvote_icon, "field 'downvoteIcon'", ImageView.class);
    target.downvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_downvote_progress, "field 'downvoteProgress'", ProgressBar.class);
    target.resteemBtn = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_resteem_btn, "field 'resteemBtn'", ImageButton.class);
    target.resteemProgress = Utils.findRequiredViewAsType(source, R.id.post_list_item_info_resteem_progress, "field 'resteemProgress'", ProgressBar.class);
    target.resteemInfo = Utils.findRequiredViewAsType(source, R.id.post_list_item_resteem_info, "field 'resteemInfo'", TextView.class);
    target.promotedLabel = Utils.findRequiredViewAsType(source, R.id.post_list_item_promoted_label, "field 'promotedLabel'", TextView.class);
  }

  /**
   * CallSuper makes any subclass overriding unbind call this version too.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer keeps the
    // holder reachable.
    this.target = null;

    // Nulling the fields releases the row's views from the holder; any use of them through the
    // holder after this finds null.
    target.authorImg = null;
    target.authorName = null;
    target.title = null;
    target.createdAt = null;
    target.category = null;
    target.postImageLayout = null;
    target.postImage = null;
    target.nsfwLabel = null;
    target.payoutAmount = null;
    target.upvoteCount = null;
    target.downvoteCount = null;
    target.replyClickableArea = null;
    target.replyCount = null;
    target.upvoteClickableArea = null;
    target.upvoteIcon = null;
    target.upvoteProgress = null;
    target.downvoteClickableArea = null;
    target.downvoteIcon = null;
    target.downvoteProgress = null;
    target.resteemBtn = null;
    target.resteemProgress = null;
    target.resteemInfo = null;
    target.promotedLabel = null;
  }
}
