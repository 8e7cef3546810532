// Stand-in for ChatKit's MessageHolders (com.stfalcon.chatkit, 0.3.x API), which is not served
// here: makes the view holders of the message list, an incoming text holder of its own (layout
// item_chatkit_incoming_text_message) and the outgoing text holder class and layout the app sets.
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.models.IMessage;

import io.jalvovel.android.R;

public class MessageHolders {

    static final int VIEW_TYPE_INCOMING = 1;
    static final int VIEW_TYPE_OUTCOMING = 2;

    private Class<? extends BaseMessageViewHolder<?>> outcomingTextHolder;
    private int outcomingTextLayout;

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<?>> holder, int layout) {
        this.outcomingTextHolder = holder;
        this.outcomingTextLayout = layout;
        return this;
    }

    @SuppressWarnings("unchecked")
    <MESSAGE extends IMessage> BaseMessageViewHolder<MESSAGE> create(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType != VIEW_TYPE_OUTCOMING) {
            return new TextMessageViewHolder<>(
                    inflater.inflate(R.layout.item_chatkit_incoming_text_message, parent, false));
        }
        View view = inflater.inflate(outcomingTextLayout, parent, false);
        try {
            return (BaseMessageViewHolder<MESSAGE>) outcomingTextHolder.getConstructor(View.class, Object.class).newInstance(view, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + outcomingTextHolder, e);
        }
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    /**
     * Shows the text (R.id.messageText) and time (R.id.messageTime) of a message; as it is, the
     * holder of incoming messages.
     */
    private static class TextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        private final TextView text;
        private final TextView time;

        TextMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(MESSAGE message) {
            text.setText(message.getText());
            time.setText(DateFormat.getTimeFormat(itemView.getContext()).format(message.getCreatedAt()));
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends TextMessageViewHolder<MESSAGE> {

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView);
        }
    }
}
