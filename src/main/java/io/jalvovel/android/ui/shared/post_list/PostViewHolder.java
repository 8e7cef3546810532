/*
 * Fills one post row from a Post and the row's PostState, and wires the row's taps back to the
 * PostList that owns it. onBind first looks up the state by post id. Most parts of the row are
 * then set on both branches of each condition, because the holder is reused for other posts and
 * would otherwise keep old text, colors or spinners. Taps go through ClickAction with the list's
 * tracker and a label. They end in PostList.vote, reply or resteem, or open a detail or profile
 * screen. While a state flag is set, the matching button is replaced by its progress bar.
 */
package io.jalvovel.android.ui.shared.post_list;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

public class PostViewHolder extends BaseViewHolder {

    @BindView(R.id.post_list_item_author_img)
    ImageView authorImg;
    @BindView(R.id.post_list_item_author)
    TextView authorName;
    @BindView(R.id.post_list_item_title)
    TextView title;
    @BindView(R.id.post_list_item_created_at)
    TextView createdAt;
    @BindView(R.id.post_list_item_category)
    TextView category;
    @BindView(R.id.post_list_item_img_layout)
    FrameLayout postImageLayout;
    @BindView(R.id.post_list_item_img)
    ImageView postImage;
    @BindView(R.id.post_list_item_nsfw_label)
    TextView nsfwLabel;

    @BindView(R.id.post_list_item_info_payout_amount)
    TextView payoutAmount;
    @BindView(R.id.post_list_item_info_upvote_count)
    TextView upvoteCount;
    @BindView(R.id.post_list_item_info_downvote_count)
    TextView downvoteCount;

    @BindView(R.id.post_list_item_info_reply_clickable_area)
    LinearLayout replyClickableArea;
    @BindView(R.id.post_list_item_info_reply_count)
    TextView replyCount;

    /**
     * onBind shows either the upvote icon or the progress bar, never both, depending on
     * PostState.isUpvoting.
     */
    @BindView(R.id.post_list_item_info_upvote_clickable_area)
    LinearLayout upvoteClickableArea;
    @BindView(R.id.post_list_item_info_upvote_icon)
    ImageView upvoteIcon;
    @BindView(R.id.post_list_item_info_upvote_progress)
    ProgressBar upvoteProgress;

    @BindView(R.id.post_list_item_info_downvote_clickable_area)
    LinearLayout downvoteClickableArea;
    @BindView(R.id.post_list_item_info_downvote_icon)
    ImageView downvoteIcon;
    @BindView(R.id.post_list_item_info_downvote_progress)
    ProgressBar downvoteProgress;

    /**
     * Hidden together with resteemProgress on posts by the logged-in account.
     */
    @BindView(R.id.post_list_item_info_resteem_btn)
    ImageButton resteemBtn;
    @BindView(R.id.post_list_item_info_resteem_progress)
    ProgressBar resteemProgress;

    @BindView(R.id.post_list_item_resteem_info)
    TextView resteemInfo;
    @BindView(R.id.post_list_item_promoted_label)
    TextView promotedLabel;

    @NonNull
    public static PostViewHolder create(@NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, since RecyclerView adds the row itself when
        // the adapter hands it over.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_item, parent, false);
        return new PostViewHolder(view);
    }

    private PostViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(@NonNull Post post, @NonNull PostList postList, boolean isLast) {
        PostList.PostState state = postList.getPostStates().get(post.getId());
        // Without a state the row cannot show progress, so binding stops and the problem is
        // reported to Crashlytics; the reused views keep whatever they showed for their previous
        // post.
        if (state == null) {
            Crashlytics.logException(new IllegalStateException("Unable to find post state"));
            return;
        }

        title.setText(post.getTitle());
        authorName.setText(post.getAuthor().getDisplayName());
        GlideApp.with(itemView)
                .load(post.author.getImageUrl())
                .circleCrop().placeholder(R.drawable.ic_avatar).into(authorImg);
        createdAt.setText(DateUtils.dateToStringRelative(itemView.getContext(), post.getCreatedAt()));
        category.setText(itemView.getContext().getString(R.string.post_list_item_category,
                post.getParent().getPermlink()));

        // INVISIBLE keeps the date's space in the layout while the promoted label shows; otherwise
        // the label is GONE and takes no space.
        if (post.isPromoted()) {
            createdAt.setVisibility(View.INVISIBLE);
            promotedLabel.setVisibility(View.VISIBLE);
        } else {
            createdAt.setVisibility(View.VISIBLE);
            promotedLabel.setVisibility(View.GONE);
        }


        // The cast relies on the row being a child of a RecyclerView. The last row gets no bottom
        // margin, and every other row gets spacing_medium_small.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isLast) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = itemView.getContext().getResources().
                    getDimensionPixelSize(R.dimen.spacing_medium_small);
        }
        itemView.setLayoutParams(params);

        // Reset first so a reused row never keeps the label; only the masked NSFW branch shows it
        // again.
        nsfwLabel.setVisibility(View.GONE);
        if (TextUtils.isEmpty(post.getImageUrl())) {
            postImageLayout.setVisibility(View.GONE);
        } else {
            // For a masked image, any Glide load still running for this view is cancelled so it
            // cannot replace the placeholder, then the placeholder and the label are shown.
            if (post.isNSFW() && JalvovelUtils.shouldMaskNSFWContent(itemView.getContext())) {
                postImageLayout.setVisibility(View.VISIBLE);
                GlideApp.with(itemView).clear(postImage);
                postImage.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.image_placeholder));
                nsfwLabel.setVisibility(View.VISIBLE);
            } else {
                postImageLayout.setVisibility(View.VISIBLE);
                postImage.setVisibility(View.VISIBLE);
                GlideApp.with(itemView)
                        .load(post.getImageUrl())
                        .placeholder(R.drawable.image_placeholder)
                        .into(postImage);
                nsfwLabel.setVisibility(View.GONE);
            }
        }

        // Declined payouts are greyed and struck through; the else branch undoes both for reused
        // rows.
        payoutAmount.setText(SteemUtils.formatSBDWithDollarSign(post.getTotalPayout()));
        if (post.isHasDeclinedPayout()) {
            payoutAmount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body_tertiary));
            UIUtils.applyStrikethrough(payoutAmount, true);
        } else {
            payoutAmount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body_secondary));
            UIUtils.applyStrikethrough(payoutAmount, false);
        }

        // A row tap opens post detail and an avatar tap opens the author's profile; each is logged
        // through ClickAction under its label.
        itemView.setOnClickListener((v) -> new ClickAction(postList.getTracker(), v,
                view -> UIUtils.startPostDetailActivity(view.getContext(), post),
                "trending->post_detail")
                .perform());
        authorImg.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                view -> UIUtils.startProfileActivity(v.getContext(), post.getAuthor()),
                "trending->profile")
                .perform());

        // A count of zero is hidden rather than shown as 0; downvotes and replies follow the same
        // rule.
        if (post.getUpvoteCount() > 0) {
            upvoteCount.setVisibility(View.VISIBLE);
            upvoteCount.setText(String.valueOf(post.getUpvoteCount()));
        } else {
            upvoteCount.setVisibility(View.GONE);
        }
        // The operation is chosen when the row is bound: a post already upvoted gets
        // REMOVE_UPVOTE, otherwise UPVOTE.
        upvoteClickableArea.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                view -> postList.vote(post, post.isUpvoted() ? PostList.VoteOperation.REMOVE_UPVOTE : PostList.VoteOperation.UPVOTE),
                "trending/upvote")
                .perform());
        upvoteIcon.setImageResource(post.isUpvoted() ? R.drawable.ic_thumb_up_red_18dp : R.drawable.ic_thumb_up_black_33_18dp);
        // While isUpvoting is set, the spinner replaces the icon until the flag is cleared and the
        // row is bound again.
        if (state.isUpvoting()) {
            upvoteIcon.setVisibility(View.GONE);
            upvoteProgress.setVisibility(View.VISIBLE);
        } else {
            upvoteIcon.setVisibility(View.VISIBLE);
            upvoteProgress.setVisibility(View.GONE);
        }

        if (post.getDownvoteCount() > 0) {
            downvoteCount.setVisibility(View.VISIBLE);
            downvoteCount.setText(String.valueOf(post.getDownvoteCount()));
        } else {
            downvoteCount.setVisibility(View.GONE);
        }
        // Mirrors the upvote area: an existing downvote turns the tap into REMOVE_DOWNVOTE.
        downvoteClickableArea.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                view -> postList.vote(post, post.isDownvoted() ? PostList.VoteOperation.REMOVE_DOWNVOTE : PostList.VoteOperation.DOWNVOTE),
                "trending/downvote")
                .perform());
        downvoteIcon.setImageResource(post.isDownvoted() ? R.drawable.ic_thumb_down_black_18dp : R.drawable.ic_thumb_down_black_33_18dp);
        if (state.isDownvoting()) {
            downvoteIcon.setVisibility(View.GONE);
            downvoteProgress.setVisibility(View.VISIBLE);
        } else {
            downvoteIcon.setVisibility(View.VISIBLE);
            downvoteProgress.setVisibility(View.GONE);
        }

        // A null or empty resteeming author hides the repost line.
        if (TextUtils.isEmpty(post.getResteemingAuthor())) {
            resteemInfo.setVisibility(View.GONE);
        } else {
            resteemInfo.setVisibility(View.VISIBLE);
            resteemInfo.setText(resteemInfo.getContext()
                    .getString(R.string.post_list_item_repost, post.resteemingAuthor));
        }

        // When the logged-in account is the post's author, both the resteem button and its spinner
        // are hidden; with no account the button shows.
        if (postList.getLoggedInAccount() != null && postList.getLoggedInAccount().isSameAccount(post.getAuthor())) {
            resteemBtn.setVisibility(View.GONE);
            resteemProgress.setVisibility(View.GONE);
        } else {
            resteemBtn.setVisibility(View.VISIBLE);
            resteemBtn.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                    view -> postList.resteem(post),
                    "trending/resteem")
                    .perform());
            resteemBtn.setImageResource(post.isResteemed() ? R.drawable.ic_resteem_black_99_18dp : R.drawable.ic_resteem_black_33_18dp);

            // A View keeps only its latest click listener, so this choice decides the tap: an
            // already resteemed post only shows a snackbar, and any other post calls
            // PostList.resteem.
            if (post.isResteemed()) {
                resteemBtn.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                        view -> UIUtils.showLongSnackbar(view, R.string.resteemed_already),
                        "trending/resteem")
                        .perform());
            } else {
                resteemBtn.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                        view -> postList.resteem(post),
                        "trending/resteem")
                        .perform());
            }
            // The spinner takes the button's place while a resteem started through
            // onResteemStarted is still running.
            if (state.isResteeming()) {
                resteemBtn.setVisibility(View.GONE);
                resteemProgress.setVisibility(View.VISIBLE);
            } else {
                resteemBtn.setVisibility(View.VISIBLE);
                resteemProgress.setVisibility(View.GONE);
            }
        }

        replyClickableArea.setOnClickListener(v -> new ClickAction(postList.getTracker(), v,
                view -> postList.reply(post),
                "trending/reply")
                .perform());

        if (post.getChildrenCount() > 0) {
            replyCount.setVisibility(View.VISIBLE);
            replyCount.setText(String.valueOf(post.getChildrenCount()));
        } else {
            replyCount.setVisibility(View.GONE);
        }
    }
}
