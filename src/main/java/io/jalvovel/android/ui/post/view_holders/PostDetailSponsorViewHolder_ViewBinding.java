/*
 * Connects a PostDetailSponsorViewHolder to the seven views of the sponsor layout and nulls them
 * again on unbind(). Each id must be present under the source view, and each typed view must match
 * its declared class. A binding can be unbound only once.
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

public class PostDetailSponsorViewHolder_ViewBinding implements Unbinder {
  /**
   * This is non-null between construction and unbind(), and that null check is how a repeated
   * unbind() is detected.
   */
  private PostDetailSponsorViewHolder target;

  @UiThread
  public PostDetailSponsorViewHolder_ViewBinding(PostDetailSponsorViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if its id is missing or of the wrong type.
    target.name = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_name, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_img, "field 'image'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_message, "field 'message'", TextView.class);
    target.sponsorBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_btn, "field 'sponsorBtn'", TextView.class);
    target.sponsorLayoutForNewSponsor = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_layout_for_new_sponsor, "field 'sponsorLayoutForNewSponsor'", LinearLayout.class);
    target.sponsorBtnForNewSponsor = Utils.findRequiredViewAsType(source, R.id.post_detail_sponsor_btn_for_new_sponsor, "field 'sponsorBtnForNewSponsor'", TextView.class);
    // bottomDivider is a plain View, so it is found without a type cast.
    target.bottomDivider = Utils.findRequiredView(source, R.id.post_detail_divider_bottom, "field 'bottomDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailSponsorViewHolder target = this.target;
    // A second unbind() throws here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
    target.message = null;
    target.sponsorBtn = null;
    target.sponsorLayoutForNewSponsor = null;
    target.sponsorBtnForNewSponsor = null;
    target.bottomDivider = null;
  }
}
