/*
 * Assigns the holder's five view fields from its row view by id and nulls them on unbind.
 */
package io.jalvovel.android.ui.shared.user_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class UserListViewHolder_ViewBinding implements Unbinder {
  private UserListViewHolder target;

  @UiThread
  public UserListViewHolder_ViewBinding(UserListViewHolder target, View source) {
    this.target = target;

    // Each lookup is the required kind, so a missing id fails the bind; every field except divider
    // is cast to its own type.
    target.img = Utils.findRequiredViewAsType(source, R.id.user_list_item_img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_list_item_name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.user_list_item_info, "field 'info'", TextView.class);
    // divider is a plain View field, so no cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.user_list_item_divider, "field 'divider'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.user_list_item_layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.info = null;
    target.divider = null;
    target.layout = null;
  }
}
