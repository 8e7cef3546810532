/*
 * Finds the error label of an outgoing message row by id and stores it in the holder's
 * messageError field; unbind clears that field and the held target, and a second unbind throws
 * IllegalStateException.
 */
package io.jalvovel.android.ui.chat.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class ConversationDetailOutgoingMessageViewHolder_ViewBinding implements Unbinder {
  private ConversationDetailOutgoingMessageViewHolder target;

  @UiThread
  public ConversationDetailOutgoingMessageViewHolder_ViewBinding(
      ConversationDetailOutgoingMessageViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks messageErrorText or that view is not a TextView.
    target.messageError = Utils.findRequiredViewAsType(source, R.id.messageErrorText, "field 'messageError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationDetailOutgoingMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageError = null;
  }
}
