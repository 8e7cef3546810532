/*
 * Shows one comment thread, a root comment and its replies, in a list and turns user actions on it
 * into dialogs, reply or edit screens and background vote and delete tasks. Each dialog or screen
 * reports back through onActivityResult, keyed by request code. The adapter is told when a task
 * starts, succeeds or fails. Every successful change calls setResult, so the host activity
 * finishes with the adapter's current root comment under KEY_UPDATED_COMMENT, which callers read
 * with parseUpdatedRootCommentFromResultIntent. Injected fields and the adapter are only set in
 * onViewCreated, so every callback assumes that step completed.
 */
package io.jalvovel.android.ui.post_detail.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.post_detail.CommentList;
import io.jalvovel.android.ui.post_detail.DeleteCommentConfirmationDialogFragment;
import io.jalvovel.android.ui.post_detail.PostDetailFragment;
import io.jalvovel.android.ui.reply.ReplyFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.sliding_vote.RemoveVoteConfirmationDialogFragment;
import io.jalvovel.android.ui.sliding_vote.SlidingVoteDialogFragment;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import javax.inject.Inject;

import org.parceler.Parcels;

public class ConversationFragment extends RecyclerViewFragment
    implements CommentList
{
  /**
   * Request codes tell onActivityResult which dialog or activity answered, so all five values must
   * stay distinct.
   */
  private final static int REQ_CODE_SLIDING_VOTE_DIALOG = 100;
  private final static int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 101;
  private final static int REQ_CODE_REPLY_ACTIVITY = 102;
  private final static int REQ_CODE_EDIT_COMMENT_ACTIVITY = 103;
  private final static int REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG = 104;

  /**
   * Argument keys for newInstance, plus the extra key under which setResult returns the updated
   * root comment.
   */
  public static final String KEY_COMMENT_TO_HIGHLIGHT = "comment_to_highlight";
  public static final String KEY_ROOT_COMMENT = "root_comment";
  public static final String KEY_UPDATED_COMMENT = "updated_comment";

  @Inject Steem steem;
  @Inject SteemTaskExecutor steemTaskExecutor;
  @Inject Tracker tracker;

  /**
   * Created in onViewCreated and left null if the activity, the arguments or the root comment is
   * missing; the callbacks below use it directly.
   */
  private ConversationAdapter adapter;

  /**
   * The bundle must hold KEY_ROOT_COMMENT, or no list is built; KEY_COMMENT_TO_HIGHLIGHT is
   * optional.
   */
  @NonNull
  static ConversationFragment newInstance(@NonNull Bundle args) {
    ConversationFragment fragment = new ConversationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reads back the Post that setResult wraps, for the activity that started this conversation.
   */
  @NonNull
  public static Post parseUpdatedRootCommentFromResultIntent(@NonNull Intent intent) {
    return Parcels.unwrap(intent.getParcelableExtra(KEY_UPDATED_COMMENT));
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Returning here skips injection as well as adapter setup, leaving steem, tracker and adapter
    // unset.
    if ((getActivity() == null) || (getArguments() == null)) {
      return;
    }

    JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

    Post rootComment = Parcels.unwrap(getArguments().getParcelable(KEY_ROOT_COMMENT));

    if (rootComment == null) {
      return;
    }

    Post commentToHighlight = Parcels.unwrap(getArguments().getParcelable(KEY_COMMENT_TO_HIGHLIGHT));

    adapter = new ConversationAdapter(this, tracker, steem.getLoggedInAccount(), rootComment, commentToHighlight);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    // Scroll to the top shortly after the list has been set up
    recyclerView.postDelayed(() -> {
      layoutManager.scrollToPositionWithOffset(0, 0);
    }, 50);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every branch also requires RESULT_OK, so cancelled dialogs and screens change nothing.
    if ((requestCode == REQ_CODE_REPLY_ACTIVITY) && (resultCode == Activity.RESULT_OK)) {
      Post post = ReplyFragment.parseCommentFromResultIntent(data);

      adapter.insertComment(post);
      setResult();
    } else if ((requestCode == REQ_CODE_EDIT_COMMENT_ACTIVITY) && (resultCode == Activity.RESULT_OK)) {
      Post updatedPost = ReplyFragment.parseCommentFromResultIntent(data);
      adapter.updateCommentBody(updatedPost);
      setResult();
    } else if ((requestCode == REQ_CODE_SLIDING_VOTE_DIALOG) && (resultCode == Activity.RESULT_OK)) {
      Post post = SlidingVoteDialogFragment.parsePostFromResultIntent(data);
      int votingWeight = SlidingVoteDialogFragment.parseVotingWeightFromResultIntent(data);

      // The sign of the weight picks the operation: 50 gives UPVOTE, while -30 or 0 gives
      // DOWNVOTE.
      executeVoteTask(post, votingWeight > 0 ? PostList.VoteOperation.UPVOTE : PostList.VoteOperation.DOWNVOTE, votingWeight);
    } else if ((requestCode == REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG) && (resultCode == Activity.RESULT_OK)) {
      Post post = RemoveVoteConfirmationDialogFragment.parsePostFromResultIntent(data);
      boolean isForDownvote = RemoveVoteConfirmationDialogFragment.parseIsForDownvoteFromResultIntent(data);

      // Removing a vote sends weight 0; the dialog's flag decides whether the upvote or the
      // downvote is removed.
      executeVoteTask(post, isForDownvote ? PostList.VoteOperation.REMOVE_DOWNVOTE : PostList.VoteOperation.REMOVE_UPVOTE, 0);
    } else if ((requestCode == REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG) && (resultCode == Activity.RESULT_OK)) {
      Post comment = DeleteCommentConfirmationDialogFragment.extraCommentFromResultIntent(data);
      // The adapter is marked first. The task gets this fragment as its callback and later answers
      // through onDeleteCommentSucceeded or onDeleteCommentFailed.
      onDeleteCommentStart(comment);
      steemTaskExecutor.execute(
        new PostDetailFragment.DeleteCommentTask(getContext(), this, comment)
      );
    }
  }

  @Override
  public void vote(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation) {
    // Both request codes are handed on, so whichever dialog this opens answers in
    // onActivityResult.
    UIUtils.voteOrLogin(
      this,
      steem, post,
      voteOperation,
      REQ_CODE_SLIDING_VOTE_DIALOG,
      REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG
    );
  }

  @Override
  public void onVoteStarted(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation) {
    adapter.onVoteStarted(post.getId(), voteOperation);
  }

  @Override
  public void onVoteSucceeded(@NonNull String postId, @NonNull Vote vote, @NonNull PostList.VoteOperation voteOperation) {
    adapter.onVoteSucceeded(postId, vote, voteOperation);
    setResult();
  }

  @Override
  public void onVoteFailed(@NonNull String postId, @NonNull PostList.VoteOperation voteOperation, @NonNull String message) {
    // The error is reported first; then the adapter undoes the in-progress vote state for that
    // post.
    onTaskFailed(message);
    adapter.onVoteFailed(postId, voteOperation);
  }

  @Override
  public void reply(@NonNull Post post) {
    UIUtils.startReplyActivityForResult(post, this, REQ_CODE_REPLY_ACTIVITY, steem.isLoggedIn());
  }

  @Override
  public void editComment(@NonNull Post post) {
    UIUtils.startEditCommentActivityForResult(post, this, REQ_CODE_EDIT_COMMENT_ACTIVITY, steem.isLoggedIn());
  }

  @Override
  public void deleteComment(@NonNull Post post) {
    // There is no fragment manager when the fragment is not attached, so no confirmation dialog
    // can be shown.
    if (getFragmentManager() == null) {
      return;
    }

    DeleteCommentConfirmationDialogFragment.show(getFragmentManager(), this, post, REQ_CODE_DELETE_COMMENT_CONFIRMATION_DIALOG);
  }

  @Override
  public void onDeleteCommentStart(@NonNull Post comment) {
    adapter.onDeleteCommentStart(comment);
  }

  @Override
  public void onDeleteCommentSucceeded(@NonNull Post comment) {
    adapter.onDeleteCommentSucceeded(comment);
    setResult();
  }

  @Override
  public void onDeleteCommentFailed(@NonNull String errorMessage, @NonNull Post comment) {
    // Without a context the fragment is detached, and neither the error nor the adapter is
    // touched.
    if (getContext() == null) {
      return;
    }

    onTaskFailed(errorMessage);
    adapter.onDeleteCommentFailed(comment);
  }

  /**
   * Wraps the adapter's root comment, which already includes replies, edits, votes and deletions
   * made here. Because each success overwrites the result, the last change wins.
   */
  private void setResult() {
    if (getActivity() != null) {
      Intent result = new Intent();
      result.putExtra(KEY_UPDATED_COMMENT, Parcels.wrap(adapter.getRootComment()));
      getActivity().setResult(Activity.RESULT_OK, result);
    }
  }

  /**
   * onVoteStarted runs first so the adapter shows progress before the task is queued. The task
   * signs with the posting-role credential and needs a logged-in account, since getName is called
   * on it directly.
   */
  private void executeVoteTask(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation, int votingWeight) {
    onVoteStarted(post, voteOperation);

    steemTaskExecutor.execute(
      new PostDetailFragment.VoteTask(
        getContext(),
        this,
        steem.getCredential().forRole(SteemCrypto.Role.POSTING),
        steem.getLoggedInAccount().getName(),
        post,
        voteOperation,
        votingWeight
      )
    );
  }
}
