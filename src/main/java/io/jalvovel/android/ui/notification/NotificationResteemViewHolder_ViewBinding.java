/*
 * Finds the five row views by id in an inflated item view and assigns them to a
 * NotificationResteemViewHolder's fields, then clears those fields on unbind. Butter Knife's
 * findRequiredViewAsType throws if an id is absent or the view has a different type, so the layout
 * must contain all five. A binding can be unbound only once.
 */
package io.jalvovel.android.ui.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class NotificationResteemViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the binding as cleared.
   */
  private NotificationResteemViewHolder target;

  @UiThread
  public NotificationResteemViewHolder_ViewBinding(NotificationResteemViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.notification_list_item_resteem_img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.notification_list_item_resteem_text, "field 'text'", TextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.notification_list_item_resteem_subtext, "field 'subtext'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.notification_list_item_resteem_time, "field 'time'", TextView.class);
    target.gotoPostBtn = Utils.findRequiredViewAsType(source, R.id.notification_list_item_resteem_go_to_post, "field 'gotoPostBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationResteemViewHolder target = this.target;
    // A second unbind finds target null and fails instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the holder's views be collected.
    target.img = null;
    target.text = null;
    target.subtext = null;
    target.time = null;
    target.gotoPostBtn = null;
  }
}
