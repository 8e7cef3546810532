/*
 * Fills a notification row with an avatar, a headline, a subtext and a relative time for two kinds
 * of notification. onBind handles follows, taking the avatar and profile link from the first
 * account in the notification. onBindForTransfer handles transfers, using the sender and a subtext
 * built from the amount, asset and memo. Each method returns without touching the views when the
 * notification has another type.
 */
package io.jalvovel.android.ui.notification;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Amount;
import io.jalvovel.android.models.Notification;
import io.jalvovel.android.models.Transfer;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

public class NotificationFollowViewHolder extends BaseViewHolder {

    @BindView(R.id.notification_list_item_follow_img)
    ImageView img;

    @BindView(R.id.notification_list_item_follow_text)
    TextView text;

    @BindView(R.id.notification_list_item_follow_subtext)
    TextView subtext;

    @BindView(R.id.notification_list_item_follow_time)
    TextView time;

    private NotificationFollowViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @NonNull
    public static NotificationFollowViewHolder create(@NonNull ViewGroup parent) {
        return new NotificationFollowViewHolder(UIUtils.createView(parent, R.layout.notification_list_item_follow));
    }

    public void onBind(@NonNull Notification notification) {
        if (!notification.getType().equals(Notification.Type.FOLLOW)) {
            return;
        }
        // A follow with no source account has no avatar or profile to show, so the row is left as
        // is.
        if (notification.getFromAccounts().size() <= 0) {
            return;
        }
        img.setOnClickListener(v -> {
            UIUtils.startProfileActivity(v.getContext(), notification.getFromAccounts().get(0));
        });
        // The headline goes through MarkdownParser.loadTextWithUsers rather than a plain setText.
        MarkdownParser.loadTextWithUsers(text, notification.getHeadline(itemView.getContext()), true);
        String subtextString = itemView.getContext().getString(R.string.notification_follow_subtext);
        subtext.setText(subtextString);
        time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));
        GlideApp.with(itemView).load(notification.getFromAccounts().get(0).getImageUrl()).placeholder(R.drawable.ic_avatar).circleCrop().into(img);
    }

    public void onBindForTransfer(@NonNull Notification notification) {
        if (!notification.getType().equals(Notification.Type.TRANSFER)) {
            return;
        }
        Transfer transfer = notification.getTransfer();
        // The sender supplies both the avatar and the profile opened on tap.
        Account account = transfer.from;
        img.setOnClickListener(v -> {
            UIUtils.startProfileActivity(v.getContext(), account);
        });
        MarkdownParser.loadTextWithUsers(text, notification.getHeadline(itemView.getContext()), true);
        String memo = transfer.getMemo();
        Amount amount = transfer.getAmount();
        String subtextString;
        // A memo that is empty or only whitespace picks the shorter string with just the amount
        // and asset; any other memo is passed as a third argument.
        if (memo.trim().isEmpty()) {
            subtextString = itemView.getContext().getString(R.string.notification_subtext_transfer_without_memo, amount.amount, amount.asset);
        } else {
            subtextString = itemView.getContext().getString(R.string.notification_subtext_transfer_with_memo, amount.getAmount(), amount.getAsset(), memo);
        }
        subtext.setText(subtextString);
        // Made selectable inside a posted runnable, so it runs after this bind returns; the amount
        // and memo can then be selected.
        subtext.post(() -> subtext.setTextIsSelectable(true));
        time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));
        GlideApp.with(itemView).load(account.getImageUrl()).placeholder(R.drawable.ic_avatar).circleCrop().into(img);
    }
}
