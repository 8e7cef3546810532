/*
 * Casts a weighted vote on a post as a SteemTask and reports the resulting Vote, or the error
 * message, back to the PostList by post id. The VoteOperation is never sent to Steem; it only
 * rides along so the list's callbacks can tell which kind of vote request finished.
 */
package io.jalvovel.android.ui.shared.post_list;

import android.support.annotation.NonNull;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemTask;

public class VoteTask extends SteemTask<Vote> {
    @NonNull private final PostList postList;
    @NonNull private final SteemCredential credential;
    @NonNull private final String voter;
    @NonNull private final Post post;
    @NonNull private final PostList.VoteOperation voteOperation;
    /**
     * Passed unchanged to the vote call, with no range check made here.
     */
    private final int weight;

    public VoteTask(@NonNull final PostList postList,
                    @NonNull final SteemCredential credential,
                    @NonNull final String voter,
                    @NonNull final Post post,
                    @NonNull final PostList.VoteOperation voteOperation,
                    final int weight) {

        super(postList.getContext());

        this.postList = postList;
        this.credential = credential;
        this.voter = voter;
        this.post = post;
        this.voteOperation = voteOperation;
        this.weight = weight;
    }

    @Override
    protected Vote run() throws JalvovelException {
        return getSteem().vote(credential, voter, post, weight);
    }

    @Override
    protected void onSucceeded(@NonNull Vote result) {
        // The Vote returned by run is forwarded as is, along with the same operation the task was
        // built with.
        postList.onVoteSucceeded(post.getId(), result, voteOperation);
    }

    @Override
    protected void onFailed(@NonNull JalvovelException e) {
        postList.onVoteFailed(post.getId(), voteOperation, e.getMessage());
    }
}
