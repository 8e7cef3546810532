/*
 * Fills the seven header fields of a PostDetailHeaderViewHolder from a source view and clears them
 * on unbind(). Every lookup is required, so the header layout must provide each id with the
 * declared type. The binding is single-use: after unbind() it cannot be unbound again.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * This is non-null until unbind(), and unbind() relies on that to reject a second call.
   */
  private PostDetailHeaderViewHolder target;

  @UiThread
  public PostDetailHeaderViewHolder_ViewBinding(PostDetailHeaderViewHolder target, View source) {
    this.target = target;

    // Each call fails with the quoted field name if the id is absent or has the wrong view type,
    // so a mismatch shows up at bind time rather than on later use.
    target.title = Utils.findRequiredViewAsType(source, R.id.post_detail_title, "field 'title'", TextView.class);
    target.authorImg = Utils.findRequiredViewAsType(source, R.id.post_detail_author_img, "field 'authorImg'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.post_detail_author_name, "field 'authorName'", TextView.class);
    target.authorClickable = Utils.findRequiredViewAsType(source, R.id.post_detail_author_clickable, "field 'authorClickable'", LinearLayout.class);
    target.sponsorImg = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_img, "field 'sponsorImg'", ImageView.class);
    target.sponsorLabel = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_label, "field 'sponsorLabel'", TextView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.post_detail_created_at, "field 'createdAt'", TextView.class);
  }

  /**
   * Callers must call super.unbind() when overriding this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostDetailHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a later call hits the check above and throws.
    this.target = null;

    target.title = null;
    target.authorImg = null;
    target.authorName = null;
    target.authorClickable = null;
    target.sponsorImg = null;
    target.sponsorLabel = null;
    target.createdAt = null;
  }
}
