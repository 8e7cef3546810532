/*
 * Looks up the five views of a redeem list row by id in the source view and assigns them to the
 * holder's fields. The lookup needs each view to be present and of the expected type. unbind
 * clears all five fields and drops the holder reference, and a second call throws
 * IllegalStateException.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class RedeemViewHolder_ViewBinding implements Unbinder {
  private RedeemViewHolder target;

  @UiThread
  public RedeemViewHolder_ViewBinding(RedeemViewHolder target, View source) {
    // The holder is kept so that unbind can later clear its fields.
    this.target = target;

    // Each lookup names its field in the message so a missing or mistyped view can be traced in
    // the layout.
    target.title = Utils.findRequiredViewAsType(source, R.id.redeem_list_item_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.redeem_list_item_description, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.redeem_list_item_image, "field 'image'", ImageView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.redeem_list_item_created_at, "field 'createdAt'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.redeem_list_item_layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemViewHolder target = this.target;
    // Clearing target on the first unbind makes any repeat call fail here rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.image = null;
    target.createdAt = null;
    target.layout = null;
  }
}
