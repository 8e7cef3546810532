/*
 * Connects the @BindView fields of PostDetailCommentViewHolder to the views of a row, and later
 * disconnects them. The constructor looks up each id in source and stores the view in the holder's
 * package-visible field. ButterKnife's Utils.findRequiredViewAsType throws when the id is missing
 * or the view has another type, and findRequiredView covers the untyped divider. unbind nulls
 * every field. It must follow the constructor exactly once, because a second call finds target
 * already cleared and throws IllegalStateException.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailCommentViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is non-null from construction until unbind, and null afterwards
   * marks the binding as cleared.
   */
  private PostDetailCommentViewHolder target;

  @UiThread
  public PostDetailCommentViewHolder_ViewBinding(PostDetailCommentViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_layout, "field 'layout'", RelativeLayout.class);
    target.authorPhoto = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_author_photo, "field 'authorPhoto'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_author_name, "field 'authorName'", TextView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_created_at, "field 'createdAt'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_body, "field 'body'", TextView.class);
    target.payoutAmount = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_payout, "field 'payoutAmount'", TextView.class);
    target.upvoteCount = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_upvote_count, "field 'upvoteCount'", TextView.class);
    target.upvoteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_upvote_btn, "field 'upvoteBtn'", ImageButton.class);
    target.upvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_upvote_progress, "field 'upvoteProgress'", ProgressBar.class);
    target.downvoteCount = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_downvote_count, "field 'downvoteCount'", TextView.class);
    target.downvoteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_downvote_btn, "field 'downvoteBtn'", ImageButton.class);
    target.downvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_downvote_progress, "field 'downvoteProgress'", ProgressBar.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_reply_btn, "field 'replyBtn'", ImageButton.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_edit_btn, "field 'editBtn'", ImageButton.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_delete_btn, "field 'deleteBtn'", ImageButton.class);
    // The divider is declared as a plain View, so it is fetched without a type check.
    target.divider = Utils.findRequiredView(source, R.id.post_detail_comment_divider, "field 'divider'");
    target.image1 = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_img_1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_img_2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_img_3, "field 'image3'", ImageView.class);
    target.moreInfoLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_more_info_layout, "field 'moreInfoLayout'", LinearLayout.class);
    target.viewConversationBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_view_conversation_btn, "field 'viewConversationBtn'", TextView.class);
    target.replyingToAuthor = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_replying_to_author, "field 'replyingToAuthor'", TextView.class);
    // Typed as FrameLayout to match the holder's field. A different view class under this id makes
    // the lookup throw.
    target.commentDeleteOverlay = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_delete_overlay, "field 'commentDeleteOverlay'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is cleared before the holder's fields are nulled,
    // so a repeated call hits the guard and throws.
    PostDetailCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views. Using the holder's
    // views after this point gives null.
    target.layout = null;
    target.authorPhoto = null;
    target.authorName = null;
    target.createdAt = null;
    target.body = null;
    target.payoutAmount = null;
    target.upvoteCount = null;
    target.upvoteBtn = null;
    target.upvoteProgress = null;
    target.downvoteCount = null;
    target.downvoteBtn = null;
    target.downvoteProgress = null;
    target.replyBtn = null;
    target.editBtn = null;
    target.deleteBtn = null;
    target.divider = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.moreInfoLayout = null;
    target.viewConversationBtn = null;
    target.replyingToAuthor = null;
    target.commentDeleteOverlay = null;
  }
}
