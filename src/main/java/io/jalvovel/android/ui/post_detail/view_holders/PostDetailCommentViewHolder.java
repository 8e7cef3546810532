/*
 * Shows one comment of a post's detail list in a reused row: author avatar and name, relative
 * creation time, payout, markdown body, up to three body images, a reply context or conversation
 * link, vote/reply/edit/delete controls and a delete overlay. create inflates the row, and the
 * @BindView fields are the ones PostDetailCommentViewHolder_ViewBinding assigns from that view.
 * onBind runs on every bind and sets each visibility, colour and most listeners on each call, so
 * nothing left from an earlier comment shows through. Taps on reply, votes, edit and delete go
 * back to the CommentList, wrapped in a ClickAction that carries the Tracker and a label.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.ui.base.markdown.MarkdownToken;
import io.jalvovel.android.ui.post_detail.CommentList;
import io.jalvovel.android.ui.shared.image_viewer.ImageViewerActivity;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.shared.text_selector.TextSelectorActivity;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import ru.noties.markwon.Markwon;
import ru.noties.markwon.SpannableConfiguration;

public class PostDetailCommentViewHolder extends BaseViewHolder {
    /**
     * Inflates R.layout.post_detail_comment under parent through UIUtils and wraps it. This is the
     * only way to get an instance, because the constructor is private.
     */
    public static @NonNull
    PostDetailCommentViewHolder create(@NonNull ViewGroup parent) {
        View view = UIUtils.createView(parent, R.layout.post_detail_comment);
        return new PostDetailCommentViewHolder(view);
    }

    private PostDetailCommentViewHolder(View view) {
        super(view);
    }

    @BindView(R.id.post_detail_comment_author_photo) ImageView authorPhoto;
    @BindView(R.id.post_detail_comment_author_name) TextView authorName;
    @BindView(R.id.post_detail_comment_created_at) TextView createdAt;
    @BindView(R.id.post_detail_comment_divider) View divider;

    /**
     * Covers the comment while showDeleteOverlay is true. Its click listener swallows taps so the
     * controls underneath cannot be reached.
     */
    @BindView(R.id.post_detail_comment_delete_overlay) FrameLayout commentDeleteOverlay;
    @BindView(R.id.post_detail_comment_layout) RelativeLayout layout;
    @BindView(R.id.post_detail_comment_body) TextView body;
    @BindView(R.id.post_detail_comment_payout) TextView payoutAmount;
    @BindView(R.id.post_detail_comment_upvote_count) TextView upvoteCount;
    @BindView(R.id.post_detail_comment_upvote_btn) ImageButton upvoteBtn;
    @BindView(R.id.post_detail_comment_upvote_progress) ProgressBar upvoteProgress;
    @BindView(R.id.post_detail_comment_downvote_count) TextView downvoteCount;
    @BindView(R.id.post_detail_comment_downvote_btn) ImageButton downvoteBtn;
    @BindView(R.id.post_detail_comment_downvote_progress) ProgressBar downvoteProgress;
    @BindView(R.id.post_detail_comment_reply_btn) ImageButton replyBtn;
    @BindView(R.id.post_detail_comment_edit_btn) ImageButton editBtn;
    @BindView(R.id.post_detail_comment_delete_btn) ImageButton deleteBtn;

    /**
     * Three fixed slots for images pulled out of the body. Any image tokens past the third are
     * collected but never shown.
     */
    @BindView(R.id.post_detail_comment_img_1) ImageView image1;
    @BindView(R.id.post_detail_comment_img_2) ImageView image2;
    @BindView(R.id.post_detail_comment_img_3) ImageView image3;

    /**
     * When visible, holds either the replying-to label or the view-conversation button, never
     * both.
     */
    @BindView(R.id.post_detail_comment_more_info_layout) LinearLayout moreInfoLayout;
    @BindView(R.id.post_detail_comment_view_conversation_btn) TextView viewConversationBtn;
    @BindView(R.id.post_detail_comment_replying_to_author) TextView replyingToAuthor;

    /**
     * topPost may be null and is only passed on when opening a conversation, together with
     * requestCode. upvoted and downvoted decide whether a tap adds or removes a vote. isUpvoting and
     * isDownvoting swap the matching button for a progress bar.
     */
    public void onBind(
        @NonNull CommentList commentList, @NonNull Fragment fragment, @NonNull Tracker tracker, @NonNull Post post, @Nullable Post topPost,
        boolean upvoted, boolean isUpvoting, boolean downvoted, boolean isDownvoting, boolean hidesDivider,
        boolean canEdit, boolean canDelete, boolean showDeleteOverlay, boolean isInConversation, boolean isHighlighted,
        int requestCode) {

        // Both branches set a colour, so a reused row never keeps the highlight from a previous
        // comment.
        if (isHighlighted) {
            layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.bg_highlighted_comment));
        }
        else {
            layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.bg_body));
        }

        // Glide shows ic_avatar until the author image has loaded, then crops it to a circle.
        GlideApp.with(itemView)
            .load(post.getAuthor().getImageUrl())
            .circleCrop()
            .placeholder(R.drawable.ic_avatar)
            .into(authorPhoto);
        // Opens the author's profile. The label passed to ClickAction tells this avatar tap apart
        // from the name tap below.
        authorPhoto.setOnClickListener((v) -> {
            new ClickAction(
                tracker, v,
                (viewToLog) ->
                    UIUtils.startProfileActivity(viewToLog.getContext(), post.getAuthor()),
                "post_detail->profile/comment_author_img"
            ).perform();
        });

        authorName.setText(post.getAuthor().getDisplayName());
        authorName.setOnClickListener((v) -> {
            new ClickAction(
                tracker, v,
                (viewToLog) ->
                    UIUtils.startProfileActivity(viewToLog.getContext(), post.getAuthor()),
                "post_detail->profile/comment_author_name"
            ).perform();
        });
        // Creation time is shown relative to now, with the formatting done by DateUtils.
        createdAt.setText(DateUtils.dateToStringRelative(itemView.getContext(), post.getCreatedAt()));

        // A declined payout is still shown, but in the tertiary colour and struck through. The
        // else branch clears the strikethrough, so a reused row does not keep it.
        payoutAmount.setText(SteemUtils.formatSBDWithDollarSign(post.getTotalPayout()));
        if (post.isHasDeclinedPayout()) {
            payoutAmount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body_tertiary));
            UIUtils.applyStrikethrough(payoutAmount, true);
        }
        else {
            payoutAmount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body_secondary));
            UIUtils.applyStrikethrough(payoutAmount, false);
        }

        // Decided by the caller through hidesDivider; this holder only applies it.
        if (hidesDivider) {
            divider.setVisibility(View.GONE);
        }
        else {
            divider.setVisibility(View.VISIBLE);
        }

        // The body is split into tokens. Text tokens are rebuilt into one markdown string, image
        // tokens become URLs for the slots, and any other token kind is dropped.
        List<MarkdownToken> tokens = MarkdownParser.stringToTokens(post.getBody());
        StringBuilder contentBuilder = new StringBuilder();
        List<String> images = new ArrayList<>();

        // Text blocks are joined so that each ends with a blank line; images are shown separately
        for (MarkdownToken token : tokens) {
            if (token.isForText()) {
                String md = token.getContent();
                // Examples: "Hello" becomes "Hello\n\n", "Hi\n" becomes "Hi\n\n", and "A\n\n" is
                // kept as it is. Adjacent text blocks therefore always end up separated by a
                // paragraph break once their images are taken out.
                if (md.endsWith("\n\n")) {
                    contentBuilder.append(md);
                }
                else if (md.endsWith("\n")) {
                    contentBuilder.append(md);
                    contentBuilder.append('\n');
                }
                else {
                    contentBuilder.append(md);
                    contentBuilder.append("\n\n");
                }
            }
            else if (token.isForImage()) {
                images.add(token.getContent());
            }
        }

        // The same string is rendered and handed to the long-press selector. The selector
        // therefore gets the markdown source, with images already removed.
        String contentData = contentBuilder.toString();
        // softBreakAddsNewLine(true) makes Markwon render a single newline inside a paragraph as a
        // line break instead of joining the lines.
        SpannableConfiguration config = SpannableConfiguration
            .builder(itemView.getContext())
            .softBreakAddsNewLine(true)
            .build();
        Markwon.setMarkdown(body, config, contentData);
        body.setOnLongClickListener((v) -> {
            TextSelectorActivity.start(v.getContext(), contentData);
            return true;
        });

        // All slots are hidden and their listeners cleared first, so a reused row shows only this
        // comment's images.
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image1.setOnClickListener(null);
        image2.setOnClickListener(null);
        image3.setOnClickListener(null);
        // Each slot is shown only when the list is long enough. With 2 images, slots 1 and 2
        // appear and slot 3 stays hidden; with 5, only the first three appear.
        if (images.size() > 0) {
            image1.setVisibility(View.VISIBLE);
            GlideApp.with(itemView)
                .load(images.get(0))
                .into(image1);
            image1.setOnClickListener((v) -> {
                // The lambda captures this bind's list, so a tap opens the image URL that was
                // loaded into this slot.
                ImageViewerActivity.start(v.getContext(), images.get(0));
            });
        }
        if (images.size() > 1) {
            image2.setVisibility(View.VISIBLE);
            GlideApp.with(itemView)
                .load(images.get(1))
                .into(image2);
            image2.setOnClickListener((v) -> {
                ImageViewerActivity.start(v.getContext(), images.get(1));
            });
        }
        if (images.size() > 2) {
            image3.setVisibility(View.VISIBLE);
            GlideApp.with(itemView)
                .load(images.get(2))
                .into(image3);
            image3.setOnClickListener((v) -> {
                ImageViewerActivity.start(v.getContext(), images.get(2));
            });
        }

        // Hidden unless a branch below shows it. Inside a conversation, the replying-to label
        // appears only for replies deeper than 1 whose parent is loaded. Outside a conversation,
        // the button appears only for top-level comments (depth 1) that have children.
        moreInfoLayout.setVisibility(View.GONE);
        if (isInConversation) {
            if (post.getDepth() > 1 && post.getParent() != null) {
                moreInfoLayout.setVisibility(View.VISIBLE);
                replyingToAuthor.setVisibility(View.VISIBLE);
                viewConversationBtn.setVisibility(View.GONE);
                String replyingTo = itemView.getContext().getString(
                    R.string.post_detail_comment_replying_to_author,
                    post.getParent().getAuthor().getName()
                );
                replyingToAuthor.setText(replyingTo);
            }
        }
        else {
            if (post.getDepth() == 1 && post.getChildrenCount() > 0) {
                moreInfoLayout.setVisibility(View.VISIBLE);
                replyingToAuthor.setVisibility(View.GONE);
                viewConversationBtn.setVisibility(View.VISIBLE);
                // The number passed to the string is childrenCount + 1; for example, 4 children
                // give 5.
                String viewConversation = itemView.getContext().getString(
                    R.string.post_detail_comment_view_conversation,
                    post.getChildrenCount() + 1
                );
                viewConversationBtn.setText(viewConversation);
                viewConversationBtn.setOnClickListener((v) -> {
                    // topPost (possibly null) and requestCode are passed on unchanged to the
                    // conversation screen.
                    UIUtils.startConversationActivityForResult(fragment, post, topPost, requestCode);
                });
            }
        }

        replyBtn.setOnClickListener((v) -> {
            new ClickAction(
                tracker, v,
                (viewToLog) -> commentList.reply(post),
                "post_detail/comment_reply"
            ).perform();
        });

        // While a vote is in flight the button is hidden and the spinner is shown in its place, so
        // the button cannot be tapped again until the row is rebound.
        if (isUpvoting) {
            upvoteBtn.setVisibility(View.GONE);
            upvoteProgress.setVisibility(View.VISIBLE);
        }
        else {
            upvoteBtn.setVisibility(View.VISIBLE);
            upvoteProgress.setVisibility(View.GONE);
        }
        upvoteBtn.setOnClickListener((v) -> {
            new ClickAction(
                tracker, v,
                (viewToLog) -> {
                    // The upvoted value captured at bind time picks the operation: true sends
                    // REMOVE_UPVOTE, false sends UPVOTE. The next tap only toggles the other way
                    // after the row is rebound with the new state.
                    commentList.vote(
                        post,
                        upvoted ? PostList.VoteOperation.REMOVE_UPVOTE : PostList.VoteOperation.UPVOTE
                    );
                },
                "post_detail/comment_upvote"
            ).perform();
        });

        // A red thumb marks the current user's upvote; otherwise a faded black one is used.
        upvoteBtn.setImageResource(upvoted ? R.drawable.ic_thumb_up_red_18dp : R.drawable.ic_thumb_up_black_33_18dp);
        // The count is hidden when zero. Tapping it opens the voter list with getActiveVotes and
        // false, where the downvote count passes true.
        if (post.getUpvoteCount() > 0) {
            upvoteCount.setVisibility(View.VISIBLE);
            upvoteCount.setText(String.valueOf(post.getUpvoteCount()));
            upvoteCount.setOnClickListener((v) -> {
                UIUtils.startVoterListActivity(v.getContext(), post.getActiveVotes(), false);
            });
        }
        else {
            upvoteCount.setVisibility(View.GONE);
        }

        // Same spinner swap as the upvote, driven by isDownvoting.
        if (isDownvoting) {
            downvoteBtn.setVisibility(View.GONE);
            downvoteProgress.setVisibility(View.VISIBLE);
        }
        else {
            downvoteBtn.setVisibility(View.VISIBLE);
            downvoteProgress.setVisibility(View.GONE);
        }
        downvoteBtn.setOnClickListener((v) -> {
            new ClickAction(
                tracker, v,
                (viewToLog) -> {
                    // Mirrors the upvote: a downvoted row sends REMOVE_DOWNVOTE, otherwise
                    // DOWNVOTE.
                    commentList.vote(
                        post,
                        downvoted ? PostList.VoteOperation.REMOVE_DOWNVOTE : PostList.VoteOperation.DOWNVOTE
                    );
                },
                "post_detail/comment_downvote"
            ).perform();
        });

        // A solid black thumb marks the user's downvote, and the faded one means no downvote.
        downvoteBtn.setImageResource(
            downvoted
                ? R.drawable.ic_thumb_down_black_18dp
                : R.drawable.ic_thumb_down_black_33_18dp
        );
        // Same as the upvote count, but the voter list is opened with true.
        if (post.getDownvoteCount() > 0) {
            downvoteCount.setVisibility(View.VISIBLE);
            downvoteCount.setText(String.valueOf(post.getDownvoteCount()));
            downvoteCount.setOnClickListener((v) -> {
                UIUtils.startVoterListActivity(v.getContext(), post.getActiveVotes(), true);
            });
        }
        else {
            downvoteCount.setVisibility(View.GONE);
        }

        // The listener is attached only when the button is shown; a hidden button cannot be
        // tapped.
        if (canEdit) {
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener((v) -> {
                new ClickAction(
                    tracker, v,
                    (viewToLog) -> commentList.editComment(post),
                    "post_detail/comment_edit"
                ).perform();
            });
        }
        else {
            editBtn.setVisibility(View.GONE);
        }

        // Delete follows the same pattern as edit, gated by canDelete and calling
        // commentList.deleteComment.
        if (canDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener((v) -> {
                new ClickAction(
                    tracker, v,
                    (viewToLog) -> commentList.deleteComment(post),
                    "post_detail/comment_delete"
                ).perform();
            });
        }
        else {
            deleteBtn.setVisibility(View.GONE);
        }

        // Consume clicks so the comment underneath can't be used while the overlay is shown
        commentDeleteOverlay.setOnClickListener((view) -> {});
        // The overlay's visibility is set on every bind, so a reused row does not stay covered.
        if (showDeleteOverlay) {
            commentDeleteOverlay.setVisibility(View.VISIBLE);
        }
        else {
            commentDeleteOverlay.setVisibility(View.GONE);
        }
    }

}
