/*
 * Shows an outgoing chat text message through the chatkit outgoing text holder, and adds an error
 * label that is visible only when the message reports hasFailed.
 */
package io.jalvovel.android.ui.chat.detail;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.stfalcon.chatkit.messages.MessageHolders;

import io.jalvovel.android.R;
import io.jalvovel.android.chat.ChatMessage;

public class ConversationDetailOutgoingMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<ChatMessage> {

    @BindView(R.id.messageErrorText)
    TextView messageError;

    public ConversationDetailOutgoingMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        // Binding in the constructor fills messageError before any onBind can use it.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(@NonNull ChatMessage message) {
        super.onBind(message);
        // GONE rather than INVISIBLE, so a message without an error leaves no empty space for the
        // label.
        messageError.setVisibility(message.hasFailed() ? View.VISIBLE : View.GONE);

    }
}
