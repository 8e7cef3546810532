/*
 * Shows one comment in a post's comment thread. create() inflates the row layout and onBind()
 * fills it from a Post. onBind() draws the avatar indented by comment depth and renders the body
 * as markdown. Up to three inline images are pulled out into their own ImageViews, and the vote,
 * reply and edit buttons are wired to the PostDetailFragment. Each click listener goes through
 * ClickAction with the analytics Tracker and a label. onBind() resets all the state it controls,
 * so a recycled row shows none of the previous comment.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import io.jalvovel.android.ui.base.MarkdownParser;
import io.jalvovel.android.ui.post.PostDetailFragment;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import ru.noties.markwon.Markwon;

public class PostDetailCommentViewHolder extends BaseViewHolder {
    @BindView(R.id.post_detail_comment_author_img) public ImageView authorImg;
    @BindView(R.id.post_detail_comment_author_name) public TextView authorName;
    @BindView(R.id.post_detail_comment_created_at) public TextView createdAt;
    @BindView(R.id.post_detail_comment_body) public TextView body;
    @BindView(R.id.post_detail_comment_payout) public TextView payoutAmount;
    @BindView(R.id.post_detail_comment_upvote_count) public TextView upvoteCount;
    @BindView(R.id.post_detail_comment_upvote_btn) public ImageButton upvoteBtn;
    @BindView(R.id.post_detail_comment_upvote_progress) public ProgressBar upvoteProgress;
    @BindView(R.id.post_detail_comment_reply_count) public TextView replyCount;
    @BindView(R.id.post_detail_comment_reply_btn) public ImageButton replyBtn;
    @BindView(R.id.post_detail_comment_edit_btn) public ImageButton editBtn;
    @BindView(R.id.post_detail_comment_collapse_btn) public ImageButton collapseBtn;
    @BindView(R.id.post_detail_comment_divider) public View divider;
    @BindView(R.id.post_detail_comment_img_1) public ImageView img1;
    @BindView(R.id.post_detail_comment_img_2) public ImageView img2;
    @BindView(R.id.post_detail_comment_img_3) public ImageView img3;
    
    /**
     * The constructor is private, so create() is the only way to obtain a holder.
     */
    private PostDetailCommentViewHolder(View itemView) {
        super(itemView);
    }
    
    /**
     * The row is inflated with parent as the source of layout params but is not attached to it
     * (attachToRoot false); the caller that owns parent attaches it.
     */
    @NonNull
    public static PostDetailCommentViewHolder create(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_detail_comment, parent, false);
        return new PostDetailCommentViewHolder(itemView);
    }
    
    /**
     * The isUpvoted and isVoting flags come from the caller and decide how the upvote button looks
     * and what a click sends. iconSize, margin and padding are pixel values used for the avatar's
     * size and indentation.
     */
    public void onBind(@NonNull final PostDetailFragment fragment, @NonNull final Tracker tracker, @NonNull final Post post, boolean isUpvoted, boolean isVoting, boolean hideDivider, int iconSize, int margin, int padding) {
        GlideApp.with(itemView)
              .load(post.author.getImageUrl())
              .circleCrop()
              .placeholder(R.drawable.ic_avatar)
              .into(authorImg);
        // The avatar gets fresh square layout params on each bind; the left margin grows by
        // padding for each level below depth 1. Example: depth 3, padding 16, margin 8 gives a
        // left margin of (3-1)*16+8 = 40 and a top margin of 8; depth 1 gives a left margin of
        // just 8.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        layoutParams.setMargins((post.depth - 1) * padding + margin, margin, 0, 0);
        authorImg.setLayoutParams(layoutParams);
        authorImg.setOnClickListener(view -> {
            new ClickAction(
                  tracker,
                  view,
                  (View v) -> UIUtils.startProfileActivity(v.getContext(), post.author),
                  "post_detail->profile/comment_author_img"
            ).perform();
        });
        
        authorName.setText(post.author.getDisplayName());
        authorName.setOnClickListener(view -> {
            new ClickAction(
                  tracker,
                  view,
                  (View v) -> UIUtils.startProfileActivity(v.getContext(), post.author),
                  "post_detail->profile/comment_author_name"
            ).perform();
        });
        
        // The date is rendered relative to now, so it is computed again on each bind.
        createdAt.setText(DateUtils.dateToStringRelative(itemView.getContext(), post.createdAt));
        payoutAmount.setText(SteemUtils.formatSBDWithDollarSign(post.getTotalPayout()));
        // Visibility is set both ways because the row may be reused from a comment with a
        // different hideDivider value.
        divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        
        // The body is split into tokens: text tokens are joined in order into one markdown string,
        // and image tokens supply URLs. Any token that is neither is dropped. Example: tokens text
        // "Hi ", image U, text "there" give the markdown "Hi there" and the URL list [U].
        List<MarkdownParser.Token> contentTokens = MarkdownParser.stringToTokens(post.body);
        StringBuilder markdownBuilder = new StringBuilder();
        List<String> imgUrls = new ArrayList<>();
        for (MarkdownParser.Token token : contentTokens) {
            if (token.isForText()) {
                markdownBuilder.append(token.getContent());
            } else if (token.isForImage()) {
                imgUrls.add(token.getContent());
            }
        }
        
        // Markwon parses the joined text and sets the styled result on the body TextView.
        Markwon.setMarkdown(body, markdownBuilder.toString());
        
        // All three image views are hidden first, so a reused row that had images but now has
        // fewer does not keep showing the old ones.
        img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        // Only the first three image URLs are displayed. Example: five URLs fill img1 to img3 with
        // URLs 0 to 2, and URLs 3 and 4 are not shown.
        if (imgUrls.size() > 0) {
            img1.setVisibility(View.VISIBLE);
            GlideApp.with(itemView).load(imgUrls.get(0)).into(img1);
        }
        if (imgUrls.size() > 1) {
            img2.setVisibility(View.VISIBLE);
            GlideApp.with(itemView).load(imgUrls.get(1)).into(img2);
        }
        if (imgUrls.size() > 2) {
            img3.setVisibility(View.VISIBLE);
            GlideApp.with(itemView).load(imgUrls.get(2)).into(img3);
        }
        
        // With no votes the count is hidden; otherwise tapping it opens the voter list built from
        // post.activeVotes.
        if (post.upvoteCount > 0) {
            upvoteCount.setVisibility(View.VISIBLE);
            upvoteCount.setText(String.valueOf(post.upvoteCount));
            upvoteCount.setOnClickListener(view -> UIUtils.startVoterListActivity(view.getContext(), post.activeVotes));
        } else {
            upvoteCount.setVisibility(View.GONE);
        }
        
        // The reply count is shown only when the comment has children, but the reply button is
        // wired either way.
        if (post.childrenCount > 0) {
            replyCount.setVisibility(View.VISIBLE);
            replyCount.setText(String.valueOf(post.childrenCount));
        } else {
            replyCount.setVisibility(View.GONE);
        }
        replyBtn.setOnClickListener(view -> {
            new ClickAction(
                  tracker,
                  view,
                  ( View v) -> fragment.startReplyActivity(post),
                  "post_detail/comment_reply"
            ).perform();
        });
        
        // The collapse button is always hidden here.
        collapseBtn.setVisibility(View.GONE);
        
        // While a vote is in progress the spinner takes the place of the button, so the same
        // comment cannot be voted on again until the caller rebinds with isVoting false.
        if (isVoting) {
            upvoteBtn.setVisibility(View.GONE);
            upvoteProgress.setVisibility(View.VISIBLE);
        } else {
            upvoteBtn.setVisibility(View.VISIBLE);
            upvoteProgress.setVisibility(View.GONE);
        }
        // The lambda captures isUpvoted from this bind, so fragment.vote receives the state the
        // row was drawn with; a new state needs a new onBind().
        upvoteBtn.setOnClickListener(view -> {
            new ClickAction(
                  tracker,
                  view,
                  (View v) -> fragment.vote(post, isUpvoted),
                  "post_detail/comment_upvote"
            ).perform();
        });
        // The dark thumb icon marks a comment already upvoted, and the same flag is passed to
        // vote().
        upvoteBtn.setImageResource(isUpvoted ? R.drawable.ic_thumb_up_dark_18dp : R.drawable.ic_thumb_up_18dp);
        
        // Edit is offered only when an account is logged in, the comment has not cashed out, and
        // the comment author's name equals that account's name. The null check comes first so the
        // later getLoggedInAccount().getName() call does not run on a null account.
        if (fragment.getLoggedInAccount() != null && !post.isHasCashedOut() && post.getAuthor().getName().equals(fragment.getLoggedInAccount().getName())) {
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(view -> {
                new ClickAction(
                      tracker,
                      view,
                      (View v) -> fragment.editComment(post),
                      "post_detail/comment_edit"
                ).perform();
            });
        } else {
            editBtn.setVisibility(View.GONE);
        }
    }
}
