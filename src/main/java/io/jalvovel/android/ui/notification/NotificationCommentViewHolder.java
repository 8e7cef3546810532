/*
 * Fills one notification row that shows a comment: the author's avatar and name, a relative time,
 * a line naming the root post's title, and the comment body rendered as markdown. onBind serves
 * comment notifications and onBindForMentionInComment serves mentions inside a comment. Both set
 * the same views and the same click actions for opening the profile, replying and jumping to the
 * comment within its root post. Each method returns without touching the views when the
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
import io.jalvovel.android.models.Notification;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.ui.shared.text_selector.TextSelectorActivity;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

import ru.noties.markwon.Markwon;
import ru.noties.markwon.SpannableConfiguration;

public class NotificationCommentViewHolder extends BaseViewHolder {

    @BindView(R.id.notification_list_item_comment_img)
    ImageView img;

    @BindView(R.id.notification_list_item_comment_text)
    TextView text;

    @BindView(R.id.notification_list_item_comment_subtext)
    TextView subtext;

    @BindView(R.id.notification_list_item_comment_body)
    TextView body;

    @BindView(R.id.notification_list_item_comment_time)
    TextView time;

    @BindView(R.id.notification_list_item_comment_action_panel_reply)
    TextView replyBtn;

    @BindView(R.id.notification_list_item_comment_action_panel_go_to_post)
    TextView goToPostBtn;

    private NotificationCommentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @NonNull
    public static NotificationCommentViewHolder create(@NonNull ViewGroup parent) {
        // Inflates the comment row layout inside parent; the constructor is private, so rows are
        // built only through here.
        return new NotificationCommentViewHolder(UIUtils.createView(parent, R.layout.notification_list_item_comment));
    }

    public void onBind(@NonNull Notification notification) {
        if (notification.getType() != Notification.Type.COMMENT) {
            return;
        }
        final Post post = notification.getPost();
        // A post with a parent is a reply to another comment, which picks the subtext string;
        // either way the title shown is the root post's.
        final boolean isCommentOnComment = post.getParent() != null;
        // Listeners are set on every bind, so a recycled holder acts on the current post rather
        // than the one it showed before.
        img.setOnClickListener(v -> {
            UIUtils.startProfileActivity(v.getContext(), post.author);
        });
        text.setOnClickListener(v -> {
            UIUtils.startProfileActivity(v.getContext(), post.author);
        });
        text.setText(post.author.getName());
        time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));
        String subtextText = isCommentOnComment ?
                itemView.getContext().getString(R.string.notification_subtext_comment_under_comment, post.getRoot().getTitle()) :
                itemView.getContext().getString(R.string.notification_subtext_comment_under_post, post.getRoot().getTitle());
        subtext.setText(StringUtils.applyJalvovelStyle(subtextText));
        SpannableConfiguration config = SpannableConfiguration.builder(itemView.getContext())
                .softBreakAddsNewLine(true)
                .build();
        // MarkdownParser tokenizes the body and flattens it back to text before Markwon renders
        // it, with soft line breaks kept as new lines.
        String bodyText = MarkdownParser.getText(MarkdownParser.stringToTokens(post.getBody()));
        Markwon.setMarkdown(body, config, bodyText);
        // A long press opens the same text for selection; returning true consumes the event.
        body.setOnLongClickListener(view -> {
            TextSelectorActivity.start(view.getContext(), bodyText);
            return true;
        });
        // Loads the author's avatar cropped to a circle, showing the default avatar until the
        // image arrives.
        GlideApp.with(itemView).load(post.author.getImageUrl()).placeholder(R.drawable.ic_avatar).circleCrop().into(img);
        replyBtn.setOnClickListener(v -> {
            UIUtils.startReplyActivity(v.getContext(), post, true);
        });
        goToPostBtn.setOnClickListener(v -> {
            // Opens the root post anchored at this comment.
            UIUtils.startPostDetailActivityWithAnchor(v.getContext(), post.getRoot(), post);
        });
    }

    public void onBindForMentionInComment(@NonNull Notification notification) {
        if (notification.getType() != Notification.Type.MENTION) {
            return;
        }
        // The adapter sends only mentions with a root here, and this check also keeps
        // post.getRoot().getTitle() below from running on a mention in a top-level post.
        if (notification.getPost() == null || notification.getPost().getRoot() == null) {
            return;
        }
        final Post post = notification.getPost();
        img.setOnClickListener(v -> {
            UIUtils.startProfileActivity(v.getContext(), post.getAuthor());
        });
        text.setOnClickListener(v -> {
            UIUtils.startProfileActivity(v.getContext(), post.getAuthor());
        });
        text.setText(post.getAuthor().getName());
        time.setText(DateUtils.dateToStringRelative(itemView.getContext(), notification.getCreatedAt()));
        String subtextText = itemView.getContext().getString(R.string.notification_subtext_mention_in_comment, post.getRoot().getTitle());
        subtext.setText(StringUtils.applyJalvovelStyle(subtextText));
        SpannableConfiguration config = SpannableConfiguration.builder(itemView.getContext())
                .softBreakAddsNewLine(true)
                .build();
        String bodyText = MarkdownParser.getText(MarkdownParser.stringToTokens(post.getBody()));
        Markwon.setMarkdown(body, config, bodyText);
        body.setOnLongClickListener(view -> {
            TextSelectorActivity.start(view.getContext(), bodyText);
            return true;
        });
        GlideApp.with(itemView).load(post.author.getImageUrl()).placeholder(R.drawable.ic_avatar).circleCrop().into(img);
        replyBtn.setOnClickListener(v -> {
            UIUtils.startReplyActivity(v.getContext(), post, true);
        });
        goToPostBtn.setOnClickListener(v -> {
            UIUtils.startPostDetailActivityWithAnchor(v.getContext(), post.getRoot(), post);
        });
    }
}
