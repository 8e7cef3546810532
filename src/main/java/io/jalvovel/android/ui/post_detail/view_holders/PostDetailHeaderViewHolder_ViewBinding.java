/*
 * Connects the seven @BindView fields of PostDetailHeaderViewHolder to the views of an inflated
 * header, and nulls them in unbind. Each lookup throws when its id is missing or the view has
 * another type. Calling unbind twice throws, because target is cleared on the first call.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostDetailHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private PostDetailHeaderViewHolder target;

  @UiThread
  public PostDetailHeaderViewHolder_ViewBinding(PostDetailHeaderViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.post_detail_title, "field 'title'", TextView.class);
    target.authorImage = Utils.findRequiredViewAsType(source, R.id.post_detail_author_image, "field 'authorImage'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.post_detail_author_name, "field 'authorName'", TextView.class);
    target.authorClickable = Utils.findRequiredViewAsType(source, R.id.post_detail_author_clickable, "field 'authorClickable'", LinearLayout.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.post_detail_created_at, "field 'createdAt'", TextView.class);
    // Fetched without a type check because the field is a plain View.
    target.bottomDivider = Utils.findRequiredView(source, R.id.post_detail_header_bottom_divider, "field 'bottomDivider'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.post_detail_header_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailHeaderViewHolder target = this.target;
    // Guards against a repeated unbind, which would otherwise null fields on an already-released
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.authorImage = null;
    target.authorName = null;
    target.authorClickable = null;
    target.createdAt = null;
    target.bottomDivider = null;
    target.progressBar = null;
  }
}
