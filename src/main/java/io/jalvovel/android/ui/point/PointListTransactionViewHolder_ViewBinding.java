/*
 * Connects the six view fields of PointListTransactionViewHolder to views looked up by id in the
 * row, and releases them on unbind. Each lookup throws an exception naming the field if the view
 * is missing or not of the declared type, so a layout lacking any of these ids cannot be bound.
 * unbind may run only once: the first call clears target and sets all six fields back to null, and
 * a second call throws.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PointListTransactionViewHolder_ViewBinding implements Unbinder {
  private PointListTransactionViewHolder target;

  @UiThread
  public PointListTransactionViewHolder_ViewBinding(PointListTransactionViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.point_list_item_transaction_icon, "field 'icon'", ImageView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.point_list_item_transaction_name, "field 'action'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.point_list_item_transaction_description, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.point_list_item_transaction_image, "field 'image'", ImageView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.point_list_item_transaction_created_at, "field 'createdAt'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.point_list_item_transaction_layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointListTransactionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above instead of
    // touching a holder that was already released.
    this.target = null;

    target.icon = null;
    target.action = null;
    target.description = null;
    target.image = null;
    target.createdAt = null;
    target.layout = null;
  }
}
