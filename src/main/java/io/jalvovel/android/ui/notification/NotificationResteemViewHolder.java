/*
 * Binds one notification list row (avatar, headline, subtext, relative time and a go-to-post
 * button) for resteem, vote and mention notifications. Each bind method first checks that the
 * notification has the expected type and the data it reads; if not, it returns without touching
 * the row's views. When it proceeds, it sets click listeners for the avatar and button, fills the
 * texts from string resources and loads the avatar image.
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
import io.jalvovel.android.models.Notification;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

public class NotificationResteemViewHolder extends BaseViewHolder {
    @BindView(R.id.notification_list_item_resteem_img) ImageView img;
    @BindView(R.id.notification_list_item_resteem_text) TextView text;
    @BindView(R.id.notification_list_item_resteem_subtext) TextView subtext;
    @BindView(R.id.notification_list_item_resteem_time) TextView time;
    @BindView(R.id.notification_list_item_resteem_go_to_post) TextView gotoPostBtn;

    /**
     * Private so rows are built through create, which inflates the matching layout.
     */
    private NotificationResteemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static @NonNull NotificationResteemViewHolder create(@NonNull ViewGroup parent) {
        View view = UIUtils.createView(parent, R.layout.notification_list_item_resteem);
        return new NotificationResteemViewHolder(view);
    }

    public void onBind(@NonNull final Notification notification) {
        // The size check guards get(0): the first sending account supplies both the avatar and the
        // profile link.
        if (notification.getType().equals(Notification.Type.RESTEEM) && notification.getFromAccounts().size() > 0) {
            img.setOnClickListener(v -> UIUtils.startProfileActivity(v.getContext(), notification.getFromAccounts().get(0)));

            MarkdownParser.loadTextWithUsers(text, notification.getHeadline(itemView.getContext()), true);

            // The resteemed post's title is formatted into the subtext resource string before
            // styling.
            String subtextMessage = itemView.getContext()
                    .getString(R.string.notification_subtext_resteem, notification.getPost().getTitle());
            subtext.setText(StringUtils.applyJalvovelStyle(subtextMessage));

            time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));
            gotoPostBtn.setOnClickListener(v -> UIUtils.startPostDetailActivity(v.getContext(), notification.getPost()));
            // Shows a default avatar until the image arrives and crops it to a circle.
            GlideApp.with(itemView).load(notification.getFromAccounts().get(0).getImageUrl())
                    .placeholder(R.drawable.ic_avatar).circleCrop().into(img);
        }
    }

    public void onBindForVote(@NonNull final Notification notification) {
        // Same guard as onBind, but for vote notifications.
        if (notification.getType().equals(Notification.Type.VOTE) && notification.getFromAccounts().size() > 0) {
            final Post post = notification.getPost();

            img.setOnClickListener(v -> UIUtils.startProfileActivity(v.getContext(), notification.getFromAccounts().get(0)));

            MarkdownParser.loadTextWithUsers(text, notification.getHeadline(itemView.getContext()), true);

            String subtextMessage;
            // A post with no root is a top-level post; otherwise the vote was on a comment and the
            // subtext names the root post's title.
            if (post.getRoot() == null) {
                subtextMessage = itemView.getContext().getString(R.string.notification_subtext_vote_on_post, post.getTitle());
            } else {
                subtextMessage = itemView.getContext()
                        .getString(R.string.notification_subtext_vote_on_comment, post.getRoot().getTitle());
            }

            subtext.setText(StringUtils.applyJalvovelStyle(subtextMessage));

            time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));

            gotoPostBtn.setOnClickListener(v -> {
                // For a comment, opens the root post anchored at the voted comment instead of the
                // comment alone.
                if (post.getRoot() != null) {
                    UIUtils.startPostDetailActivityWithAnchor(v.getContext(), post.getRoot(), post);
                } else {
                    UIUtils.startPostDetailActivity(v.getContext(), post);
                }
            });

            GlideApp.with(itemView).load(notification.getFromAccounts().get(0).getImageUrl())
                    .placeholder(R.drawable.ic_avatar).circleCrop().into(img);
        }
    }

    public void onBindForMentionInPost(@NonNull final Notification notification) {
        // Requires a post because the avatar, profile link and image all come from the post's
        // author, not from the sending accounts.
        if (notification.getType() == Notification.Type.MENTION && notification.getPost() != null) {
            final Post post = notification.getPost();
            final Account author = post.author;

            img.setOnClickListener(v -> UIUtils.startProfileActivity(v.getContext(), author));

            MarkdownParser.loadTextWithUsers(text, notification.getHeadline(itemView.getContext()), true);

            String subtextMessage = itemView.getContext()
                    .getString(R.string.notification_subtext_mention_in_post, post.getTitle());
            subtext.setText(StringUtils.applyJalvovelStyle(subtextMessage));

            time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));
            gotoPostBtn.setOnClickListener(v -> UIUtils.startPostDetailActivity(v.getContext(), post));
            GlideApp.with(itemView).load(author.getImageUrl())
                    .placeholder(R.drawable.ic_avatar).circleCrop().into(img);
        }
    }
}
