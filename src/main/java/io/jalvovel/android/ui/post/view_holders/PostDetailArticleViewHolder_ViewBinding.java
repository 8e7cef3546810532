/*
 * Fills the single articleLayout field of a PostDetailArticleViewHolder from a source view, and
 * clears it again on unbind(). A binding can be unbound only once.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailArticleViewHolder_ViewBinding implements Unbinder {
  private PostDetailArticleViewHolder target;

  @UiThread
  public PostDetailArticleViewHolder_ViewBinding(PostDetailArticleViewHolder target, View source) {
    this.target = target;

    // This throws if source has no view with that id, or if that view is not a LinearLayout.
    target.articleLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_article_layout, "field 'articleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailArticleViewHolder target = this.target;
    // target is read into a local and then nulled, so a repeated unbind() throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleLayout = null;
  }
}
