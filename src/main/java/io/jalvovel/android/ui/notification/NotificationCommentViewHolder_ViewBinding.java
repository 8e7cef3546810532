/*
 * Looks up the seven views of a comment notification row by id and stores them on the holder, then
 * clears them again in unbind, which may run only once.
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

public class NotificationCommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; used to detect a second call.
   */
  private NotificationCommentViewHolder target;

  @UiThread
  public NotificationCommentViewHolder_ViewBinding(NotificationCommentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view is not
    // the requested class.
    target.img = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_text, "field 'text'", TextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_subtext, "field 'subtext'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_body, "field 'body'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_time, "field 'time'", TextView.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_action_panel_reply, "field 'replyBtn'", TextView.class);
    target.goToPostBtn = Utils.findRequiredViewAsType(source, R.id.notification_list_item_comment_action_panel_go_to_post, "field 'goToPostBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check above; no listeners were set here, so
    // only the holder's fields are reset.
    this.target = null;

    target.img = null;
    target.text = null;
    target.subtext = null;
    target.body = null;
    target.time = null;
    target.replyBtn = null;
    target.goToPostBtn = null;
  }
}
