/*
 * Contract for a list of comments: the vote, reply, editComment and deleteComment methods are the
 * user's requests, and the onVote and onDeleteComment methods report each request's start, success
 * or failure back to the list.
 */
package io.jalvovel.android.ui.post_detail;

import android.support.annotation.NonNull;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.ui.shared.post_list.PostList;

public interface CommentList {
    /**
     * Vote failure and success name the post by its URL, not by the Post passed to onVoteStarted,
     * so an implementation has to match results to rows by URL.
     */
    void onVoteFailed(@NonNull String error, @NonNull PostList.VoteOperation voteOperation, @NonNull String postUrl);

    void onVoteStarted(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation);

    void onVoteSucceeded(@NonNull String postUrl, @NonNull Vote vote, @NonNull PostList.VoteOperation voteOperation);

    void vote(@NonNull Post post, @NonNull PostList.VoteOperation operation);
    void reply(@NonNull Post post);
    void editComment(@NonNull Post post);

    void onDeleteCommentStart(@NonNull Post post);
    void onDeleteCommentSucceeded(@NonNull Post post);
    void onDeleteCommentFailed(@NonNull String error, @NonNull Post post);
    void deleteComment(@NonNull Post post);
}
