/*
 * Looks up the five row views of a ConversationListViewHolder by id in the given root view and
 * stores them in the holder's fields. unbind sets them back to null, so the holder no longer
 * refers to those views.
 */
package io.jalvovel.android.ui.chat.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Binds the five row views of ConversationListViewHolder and clears them on unbind.
 */
public class ConversationListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind and is null afterwards; that null marks the binding as
   * cleared.
   */
  private ConversationListViewHolder target;

  @UiThread
  public ConversationListViewHolder_ViewBinding(ConversationListViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of the wrong type, throws at construction
    // with the quoted field name in the message.
    target.img = Utils.findRequiredViewAsType(source, R.id.conversation_list_item_img, "field 'img'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.conversation_list_item_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.conversation_list_item_time, "field 'time'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.conversation_list_item_message, "field 'message'", TextView.class);
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.conversation_list_item_unread_count, "field 'unreadCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationListViewHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.title = null;
    target.time = null;
    target.message = null;
    target.unreadCount = null;
  }
}
