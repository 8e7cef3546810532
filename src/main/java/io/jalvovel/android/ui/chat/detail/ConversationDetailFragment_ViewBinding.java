/*
 * Connects a ConversationDetailFragment to its layout. The constructor finds the message list,
 * message input, alert bar and alert text by id and stores them in the fragment, and routes clicks
 * on the alert close button to onCloseAlert. unbind nulls those fields and removes the click
 * listener, and works only once per binding.
 */
package io.jalvovel.android.ui.chat.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import io.jalvovel.android.R;

public class ConversationDetailFragment_ViewBinding implements Unbinder {
  private ConversationDetailFragment target;

  private View view2131296359;

  @UiThread
  public ConversationDetailFragment_ViewBinding(final ConversationDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has another type;
    // the quoted string names the field in that error.
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messages_list, "field 'messagesList'", MessagesList.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", MessageInput.class);
    target.alertLayout = Utils.findRequiredViewAsType(source, R.id.conversation_detail_alert_layout, "field 'alertLayout'", AppBarLayout.class);
    target.alertText = Utils.findRequiredViewAsType(source, R.id.conversation_detail_alert_text, "field 'alertText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.conversation_detail_alert_close_button, "method 'onCloseAlert'");
    // The close button is kept here so unbind can detach its listener later.
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAlert();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationDetailFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesList = null;
    target.messageInput = null;
    target.alertLayout = null;
    target.alertText = null;

    view2131296359.setOnClickListener(null);
    view2131296359 = null;
  }
}
