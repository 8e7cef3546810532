/*
 * Connects a PostDetailArticleActionPanelViewHolder to the views inside an inflated layout. The
 * constructor looks up each resource id under the source view and stores the result in the
 * holder's matching field. unbind() later clears every field. Each binding works for exactly one
 * unbind(), and it must run on the UI thread.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import io.jalvovel.android.R;

public class PostDetailArticleActionPanelViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind() runs, and then it is null; that null is how a second
   * unbind() is detected.
   */
  private PostDetailArticleActionPanelViewHolder target;

  /**
   * Butterknife's Utils.findRequiredViewAsType searches under source for the id and casts the view
   * to the given class. It throws if the view is absent or has another type, and the quoted field
   * name goes into that error message, so a layout missing any of these ids fails here.
   */
  @UiThread
  public PostDetailArticleActionPanelViewHolder_ViewBinding(PostDetailArticleActionPanelViewHolder target,
      View source) {
    this.target = target;

    target.reward = Utils.findRequiredViewAsType(source, R.id.post_detail_article_reward, "field 'reward'", TextView.class);
    target.upvoteBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_article_upvote_btn, "field 'upvoteBtn'", ImageButton.class);
    target.upvoteProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_article_upvote_progress, "field 'upvoteProgress'", ProgressBar.class);
    target.upvoteCount = Utils.findRequiredViewAsType(source, R.id.post_detail_article_upvote_count, "field 'upvoteCount'", TextView.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_article_reply_btn, "field 'replyBtn'", ImageButton.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.post_detail_article_reply_count, "field 'replyCount'", TextView.class);
    target.resteemBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_article_resteem_btn, "field 'resteemBtn'", ImageButton.class);
    target.resteemProgress = Utils.findRequiredViewAsType(source, R.id.post_detail_article_resteem_progress, "field 'resteemProgress'", ProgressBar.class);
    target.browserBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_article_browser_btn, "field 'browserBtn'", ImageButton.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_article_share_btn, "field 'shareBtn'", ImageButton.class);
    // tagsContainer is a FlexboxLayout, a layout from the flexbox library, so the panel's tag
    // container must be that type in the layout XML.
    target.tagsContainer = Utils.findRequiredViewAsType(source, R.id.post_detail_tag_container, "field 'tagsContainer'", FlexboxLayout.class);
  }

  /**
   * Callers must call super.unbind() when overriding this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostDetailArticleActionPanelViewHolder target = this.target;
    // A second call finds target null and throws, so each binding is released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the check above fails on any later call.
    this.target = null;

    // Setting each field to null drops the holder's references to the views, so the holder no
    // longer keeps the view tree alive.
    target.reward = null;
    target.upvoteBtn = null;
    target.upvoteProgress = null;
    target.upvoteCount = null;
    target.replyBtn = null;
    target.replyCount = null;
    target.resteemBtn = null;
    target.resteemProgress = null;
    target.browserBtn = null;
    target.shareBtn = null;
    target.tagsContainer = null;
  }
}
