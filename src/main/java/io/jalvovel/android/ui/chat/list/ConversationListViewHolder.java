/*
 * Shows one conversation in a list row. create inflates the row layout under the parent. onBind
 * puts the other user's name and avatar, the last message with its relative time, and the unread
 * count into the five @BindView fields, and sets the row's tap handler. Those fields must be set
 * before onBind runs.
 */
package io.jalvovel.android.ui.chat.list;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.UIUtils;

/**
 * Row showing the other user of a conversation, its last message and its unread count. Tapping
 * the row opens the conversation.
 */
public class ConversationListViewHolder extends BaseViewHolder {

    @BindView(R.id.conversation_list_item_img) ImageView img;
    @BindView(R.id.conversation_list_item_title) TextView title;
    @BindView(R.id.conversation_list_item_time) TextView time;
    @BindView(R.id.conversation_list_item_message) TextView message;
    @BindView(R.id.conversation_list_item_unread_count) TextView unreadCount;

    @NonNull
    static ConversationListViewHolder create(@NonNull final ViewGroup parent) {
        return new ConversationListViewHolder(UIUtils.createView(parent, R.layout.conversation_list_item));
    }

    private ConversationListViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    void onBind(@NonNull final Conversation conversation, @NonNull final Steem steem) {
        // The title is computed against the logged-in account name, which goes through
        // ensureNonNull first. The same string is then both the row title and the source of the
        // avatar URL.
        final String otherUser = conversation.getTitle(JavaUtils.ensureNonNull(steem.getLoggedInAccountName()));
        title.setText(otherUser);
        // Glide shows the avatar placeholder while the image loads and crops the result to a
        // circle.
        GlideApp.with(itemView)
                .load(Account.fromName(otherUser).getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .circleCrop()
                .into(img);

        final Message lastMessage = conversation.getLastMessage();
        // With no last message both the text and the time are cleared, which also wipes values
        // left over from a recycled row.
        message.setText(lastMessage != null ? lastMessage.getMessage() : "");
        // A message without a creation date also gets an empty time rather than a relative string.
        time.setText(lastMessage != null && lastMessage.getCreatedAt() != null
                ? DateUtils.dateToStringRelative(itemView.getContext(), lastMessage.getCreatedAt())
                : "");

        unreadCount.setText(String.valueOf(conversation.getUnreadMessageCount()));
        // The count is always written but shown only above zero. For 0 the badge is GONE and takes
        // no space; for 3 it shows "3".
        unreadCount.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);

        // The listener is reset on every bind so a recycled row opens the current conversation.
        itemView.setOnClickListener(v -> UIUtils.startConversationDetailActivityWithLoginGate(
                v.getContext(), conversation.getType(), conversation.getChannelUrl(), steem.isLoggedIn()));
    }
}
