/*
 * Connects MarkdownImageViewHolder's four view fields to the views in its layout and later
 * releases them. The constructor looks each view up by id and type and fails if one is absent.
 * unbind nulls all four fields and the holder reference.
 */
package io.jalvovel.android.ui.base.markdown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class MarkdownImageViewHolder_ViewBinding implements Unbinder {
  private MarkdownImageViewHolder target;

  @UiThread
  public MarkdownImageViewHolder_ViewBinding(MarkdownImageViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // field name appears in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.markdown_item_image, "field 'image'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.markdown_item_image_layout, "field 'layout'", FrameLayout.class);
    target.videoPlayIcon = Utils.findRequiredViewAsType(source, R.id.markdown_item_image_video_play_icon, "field 'videoPlayIcon'", ImageView.class);
    target.videoLengthLabel = Utils.findRequiredViewAsType(source, R.id.markdown_item_image_video_length_label, "field 'videoLengthLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkdownImageViewHolder target = this.target;
    // A second unbind throws, since the first already cleared the holder reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.layout = null;
    target.videoPlayIcon = null;
    target.videoLengthLabel = null;
  }
}
