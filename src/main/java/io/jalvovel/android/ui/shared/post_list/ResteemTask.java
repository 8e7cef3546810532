/*
 * Runs a resteem of one post for one account as a SteemTask and reports the outcome to the owning
 * PostList by post id. run makes the Steem call, and onSucceeded and onFailed pass the post id
 * back to the list, with the error message on failure.
 */
package io.jalvovel.android.ui.shared.post_list;

import android.support.annotation.NonNull;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemTask;

public class ResteemTask extends SteemTask<Boolean> {

    @NonNull private final PostList postList;
    @NonNull private final SteemCredential credential;
    @NonNull private final String account;
    @NonNull private final Post post;

    public ResteemTask(@NonNull final PostList postList,
                       @NonNull final SteemCredential credential,
                       @NonNull final String account,
                       @NonNull final Post post) {

        // The task's context comes from the list it reports to.
        super(postList.getContext());

        this.postList = postList;
        this.credential = credential;
        this.account = account;
        this.post = post;
    }

    @Override
    protected Boolean run() throws JalvovelException {
        getSteem().resteem(credential, account, post);
        // The Boolean carries no information, since a failed resteem surfaces as a thrown
        // JalvovelException, so a normal return is always true.
        return true;
    }

    @Override
    protected void onSucceeded(@NonNull Boolean result) {
        postList.onResteemSucceeded(post.getId());
    }

    @Override
    protected void onFailed(@NonNull JalvovelException e) {
        postList.onResteemFailed(post.getId(), e.getMessage());
    }
}
