/*
 * Drives the action panel under a post: payout, upvote and downvote buttons with counts, a reply
 * button with count, and a resteem button. The panel stays invisible until onBind fills every part
 * from the Post and the state flags. Each button click goes through a tracked ClickAction that
 * calls back into PostDetailFragment. A busy flag swaps a button for its progress spinner. The
 * setters are public so single parts can be refreshed without a full rebind.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.post_detail.PostDetailFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.UIUtils;

public class PostDetailActionPanelViewHolder extends BaseViewHolder
{
  @BindView(R.id.post_detail_payout_amount) TextView payoutAmount;
  @BindView(R.id.post_detail_upvote_btn) ImageButton upvoteBtn;
  @BindView(R.id.post_detail_upvote_progress) ProgressBar upvoteProgress;
  @BindView(R.id.post_detail_upvote_count) TextView upvoteCount;
  @BindView(R.id.post_detail_downvote_btn) ImageButton downvoteBtn;
  @BindView(R.id.post_detail_downvote_progress) ProgressBar downvoteProgress;
  @BindView(R.id.post_detail_downvote_count) TextView downvoteCount;
  @BindView(R.id.post_detail_reply_btn) ImageButton replyBtn;
  @BindView(R.id.post_detail_reply_count) TextView replyCount;
  @BindView(R.id.post_detail_resteem_btn) ImageButton resteemBtn;
  @BindView(R.id.post_detail_article_resteem_progress) ProgressBar resteemProgress;

  public PostDetailActionPanelViewHolder(@NonNull View itemView) {
    super(itemView);
    // Hidden until the first onBind, so a panel with unfilled views is never shown.
    itemView.setVisibility(View.INVISIBLE);
  }

  public void onBind(@NonNull PostDetailFragment postDetailFragment,
                     @NonNull Tracker tracker,
                     @NonNull Post post,
                     boolean hideResteem,
                     boolean isUpvoting,
                     boolean isUpvoted,
                     boolean isDownvoting,
                     boolean isDownvoted,
                     boolean isResteeming)
  {
    itemView.setVisibility(View.VISIBLE);

    replyBtn.setOnClickListener(v -> {
      new ClickAction(tracker, v, v1 -> postDetailFragment.reply(post), "post_detail/post_reply")
        .perform();
    });

    setRewardAndVoteCount(post);
    setChildrenCount(post.getChildrenCount());
    setIsUpvoting(isUpvoting);
    setIsUpvoted(postDetailFragment, tracker, post, isUpvoted);
    setIsDownvoting(isDownvoting);
    setIsDownvoted(postDetailFragment, tracker, post, isDownvoted);

    // When resteem is hidden, both its button and its spinner go, and the resteem state setters
    // are skipped.
    if (hideResteem) {
      resteemBtn.setVisibility(View.GONE);
      resteemProgress.setVisibility(View.GONE);
    } else {
      setIsResteeming(isResteeming);
      setIsResteemed(postDetailFragment, tracker, post);
    }
  }

  /**
   * Exactly one of button and spinner is visible; the same pattern holds for upvote and downvote.
   */
  public void setIsResteeming(boolean isResteeming) {
    if (isResteeming) {
      resteemBtn.setVisibility(View.GONE);
      resteemProgress.setVisibility(View.VISIBLE);
    } else {
      resteemBtn.setVisibility(View.VISIBLE);
      resteemProgress.setVisibility(View.GONE);
    }
  }

  /**
   * Only the icon depends on post.isResteemed; the click always calls resteem whatever the current
   * state.
   */
  public void setIsResteemed(@NonNull PostDetailFragment postDetailFragment,
                             @NonNull Tracker tracker,
                             @NonNull Post post)
  {
    resteemBtn.setImageResource(post.isResteemed() ?
        R.drawable.ic_resteem_black_99_18dp :
        R.drawable.ic_resteem_black_33_18dp);

    resteemBtn.setOnClickListener(v -> {
      new ClickAction(tracker, v, v1 -> postDetailFragment.resteem(post), "post_detail/post_resteem")
        .perform();
    });
  }

  public void setIsUpvoting(boolean isUpvoting) {
    if (isUpvoting) {
      upvoteBtn.setVisibility(View.GONE);
      upvoteProgress.setVisibility(View.VISIBLE);
    } else {
      upvoteBtn.setVisibility(View.VISIBLE);
      upvoteProgress.setVisibility(View.GONE);
    }
  }

  public void setIsDownvoting(boolean isDownvoting) {
    if (isDownvoting) {
      downvoteBtn.setVisibility(View.GONE);
      downvoteProgress.setVisibility(View.VISIBLE);
    } else {
      downvoteBtn.setVisibility(View.VISIBLE);
      downvoteProgress.setVisibility(View.GONE);
    }
  }

  /**
   * The listener captures isUpvoted at bind time: true sends REMOVE_UPVOTE, false sends UPVOTE.
   * After a vote changes, this must be called again, or clicks send the old operation.
   */
  public void setIsUpvoted(@NonNull PostDetailFragment postDetailFragment,
                           @NonNull Tracker tracker,
                           @NonNull Post post,
                           boolean isUpvoted)
  {
    upvoteBtn.setImageResource(isUpvoted ? R.drawable.ic_thumb_up_red_18dp : R.drawable.ic_thumb_up_black_33_18dp);
    upvoteBtn.setOnClickListener(v -> {
      new ClickAction(
        tracker,
        v,
        v1 -> postDetailFragment.vote(post, isUpvoted ? PostList.VoteOperation.REMOVE_UPVOTE : PostList.VoteOperation.UPVOTE),
        "post_detail/post_upvote"
      ).perform();
    });
  }

  /**
   * Same capture rule as setIsUpvoted: true sends REMOVE_DOWNVOTE, false sends DOWNVOTE.
   */
  public void setIsDownvoted(@NonNull PostDetailFragment postDetailFragment,
                             @NonNull Tracker tracker,
                             @NonNull Post post,
                             boolean isDownvoted)
  {
    downvoteBtn.setImageResource(isDownvoted ? R.drawable.ic_thumb_down_black_18dp : R.drawable.ic_thumb_down_black_33_18dp);
    downvoteBtn.setOnClickListener(v -> {
      new ClickAction(
        tracker,
        v,
        v1 -> postDetailFragment.vote(post, isDownvoted ? PostList.VoteOperation.REMOVE_DOWNVOTE : PostList.VoteOperation.DOWNVOTE),
        "post_detail/post_downvote"
      ).perform();
    });
  }

  /**
   * A count of zero or less hides the label instead of showing "0".
   */
  public void setChildrenCount(int childCount) {
    if (childCount > 0) {
      replyCount.setVisibility(View.VISIBLE);
      replyCount.setText(String.valueOf(childCount));
    } else {
      replyCount.setVisibility(View.GONE);
    }
  }

  /**
   * Both colour and strikethrough are set in each branch, so a rebind with a different post never
   * keeps the declined-payout look.
   */
  public void setRewardAndVoteCount(@NonNull Post post) {
    payoutAmount.setText(SteemUtils.formatSBDWithDollarSign(post.getTotalPayout()));

    if (post.isHasDeclinedPayout()) {
      payoutAmount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body_tertiary));
      UIUtils.applyStrikethrough(payoutAmount, true);
    } else {
      payoutAmount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body_secondary));
      UIUtils.applyStrikethrough(payoutAmount, false);
    }

    // The click listener is only attached when the count is positive. Both counts open the same
    // voter list built from the post's active votes; only the boolean argument differs.
    if (post.getUpvoteCount() > 0) {
      upvoteCount.setVisibility(View.VISIBLE);
      upvoteCount.setText(String.valueOf(post.getUpvoteCount()));

      upvoteCount.setOnClickListener(v -> {
        UIUtils.startVoterListActivity(v.getContext(), post.getActiveVotes(), false);
      });
    } else {
      upvoteCount.setVisibility(View.GONE);
    }

    if (post.getDownvoteCount() > 0) {
      downvoteCount.setVisibility(View.VISIBLE);
      downvoteCount.setText(String.valueOf(post.getDownvoteCount()));

      downvoteCount.setOnClickListener(v -> {
        UIUtils.startVoterListActivity(v.getContext(), post.getActiveVotes(), true);
      });
    } else {
      downvoteCount.setVisibility(View.GONE);
    }
  }
}
