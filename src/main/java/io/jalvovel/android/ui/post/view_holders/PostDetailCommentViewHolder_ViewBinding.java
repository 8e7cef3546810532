/*
 * Connects a PostDetailCommentViewHolder to the sixteen views of a comment row. The constructor
 * looks up each id under the source view and writes it into the holder's public field. unbind()
 * nulls them all. Every lookup is required, so the layout must contain each id with the right view
 * type. A binding can be unbound only once, and it must run on the UI thread.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailCommentViewHolder_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind(), and unbind() uses it to detect being
   * called twice.
   */
  private PostDetailCommentViewHolder target;

  @UiThread
  public PostDetailCommentViewHolder_ViewBinding(PostDetailCommentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing under source or the view
    // is not the requested class.
    target.authorImg = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_author_img, "field 'authorImg'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_author_name, "field 'authorName'", TextView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_created_at, "field 'createdAt'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_body, "field 'body'", TextView.class);
    target.payoutAmount = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_payout, "field 'payoutAmount'", TextView.class);
    target.upvoteCount = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_upvote_count, "field 'upvoteCount'", TextView.class);
    target.upvoteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_upvote_btn, "field 'upvoteBtn'", ImageButton.class);
    target.upvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_upvote_progress, "field 'upvoteProgress'", ProgressBar.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_reply_count, "field 'replyCount'", TextView.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_reply_btn, "field 'replyBtn'", ImageButton.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_edit_btn, "field 'editBtn'", ImageButton.class);
    target.collapseBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_collapse_btn, "field 'collapseBtn'", ImageButton.class);
    // divider is declared as a plain View, so findRequiredView is used with no cast and any view
    // type with that id is accepted.
    target.divider = Utils.findRequiredView(source, R.id.post_detail_comment_divider, "field 'divider'");
    target.img1 = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_img_3, "field 'img3'", ImageView.class);
  }

  /**
   * Callers must call super.unbind() when overriding this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostDetailCommentViewHolder target = this.target;
    // Once target has been cleared, a second call throws IllegalStateException instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views alive; onBind() must not
    // run on the holder after this.
    target.authorImg = null;
    target.authorName = null;
    target.createdAt = null;
    target.body = null;
    target.payoutAmount = null;
    target.upvoteCount = null;
    target.upvoteBtn = null;
    target.upvoteProgress = null;
    target.replyCount = null;
    target.replyBtn = null;
    target.editBtn = null;
    target.collapseBtn = null;
    target.divider = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
  }
}
