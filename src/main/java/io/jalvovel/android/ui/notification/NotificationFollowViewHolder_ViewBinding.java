/*
 * Looks up the four views of the follow and transfer row by id, stores them on the holder, and
 * nulls them in unbind, which throws if called a second time.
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

public class NotificationFollowViewHolder_ViewBinding implements Unbinder {
  private NotificationFollowViewHolder target;

  @UiThread
  public NotificationFollowViewHolder_ViewBinding(NotificationFollowViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from source or the view has
    // another class.
    target.img = Utils.findRequiredViewAsType(source, R.id.notification_list_item_follow_img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.notification_list_item_follow_text, "field 'text'", TextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.notification_list_item_follow_subtext, "field 'subtext'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.notification_list_item_follow_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFollowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the null check above catches repeated calls.
    this.target = null;

    target.img = null;
    target.text = null;
    target.subtext = null;
    target.time = null;
  }
}
