/*
 * Shows one post and its comments in a list, and lets the user vote, resteem, sponsor, reply, edit
 * comments and share. On view creation it injects its services, seeds a PostDetailAdapter with the
 * post from the arguments, and starts two background SteemTasks that fetch the full post and its
 * comments. User actions enter through the public methods, which either open a screen or dialog
 * whose answer comes back in onActivityResult, or submit a task directly. Every task reports to
 * the same adapter, which onActivityResult and doVote also use, so both rely on onViewCreated
 * having created it.
 */
package io.jalvovel.android.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.BiceApplication;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Sponsor;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.steem.SteemException;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.sliding_vote.RemoveVoteConfirmationDialogFragment;
import io.jalvovel.android.ui.sliding_vote.SlidingVoteDialogFragment;
import io.jalvovel.android.ui.sponsor.SponsorActivity;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

public class PostDetailFragment extends RecyclerViewFragment {
    /**
     * Argument and result-extra keys: KEY_POST holds a Parcels-wrapped Post, KEY_COMMENT carries
     * the comment returned by the reply and edit screens, and KEY_FROM_PUBLISH is a one-shot flag
     * read in onViewCreated.
     */
    public static final String KEY_POST = "post";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_FROM_PUBLISH = "from_publish";
    /**
     * Request codes tell onActivityResult which started screen or dialog is returning, so each
     * value must stay distinct from the others.
     */
    private static final int REQ_CODE_SPONSOR_ACTIVITY = 1;
    private static final int REQ_CODE_REPLY_ACTIVITY = 2;
    private static final int REQ_CODE_EDIT_COMMENT_ACTIVITY = 3;
    public static final int REQ_CODE_SLIDING_VOTE_DIALOG = 4;
    public static final int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 5;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Injected fields are null until the app component's inject call in onViewCreated runs.
     */
    @Inject
    Tracker tracker;
    @Inject
    Steem steem;
    @Inject
    SteemTaskExecutor steemTaskExecutor;

    /**
     * Created in onViewCreated; it holds the displayed post and comment state, and every
     * background task writes its results or errors to it.
     */
    private PostDetailAdapter adapter;

    /**
     * The bundle is used as is; if it is null, onViewCreated returns early and nothing loads, and
     * otherwise it is expected to hold a Post under KEY_POST.
     */
    @NonNull
    public static PostDetailFragment newInstance(@Nullable Bundle args) {
        PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static PostDetailFragment newInstance(@NonNull Post post) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_POST, Parcels.wrap(post));

        PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PostDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a host activity there is no Application to inject from, and without arguments
        // there is no post, so the view is left empty.
        if (getActivity() == null || getArguments() == null) {
            return;
        }

        // Show the celebration message only once after publishing.
        if (getArguments() != null && getArguments().getBoolean(KEY_FROM_PUBLISH, false)) {
            Snackbar.make(view, R.string.publish_celebration_message, Snackbar.LENGTH_LONG).show();
            // The flag is cleared in the arguments Bundle itself, so a later onViewCreated on the
            // same fragment instance sees false and skips the snackbar.
            getArguments().putBoolean(KEY_FROM_PUBLISH, false);

        }

        ((BiceApplication) getActivity().getApplication())
                .getAppComponent()
                .inject(this);

        // The injection just above must run first, because tracker is handed to the adapter and
        // steemTaskExecutor starts the loads. The post is copied with an empty body, so no body
        // shows until LoadPostTask passes the fetched one to setPostInfo.
        Post post = ((Post) Parcels.unwrap(getArguments().getParcelable(KEY_POST)))
                .toBuilder()
                .body("")
                .build();
        adapter = new PostDetailAdapter(this, post, tracker);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The two loads are submitted separately, and this code imposes no order on when their
        // results reach the adapter.
        steemTaskExecutor.execute(new LoadPostTask(adapter, post.author.getName(), post.permlink));
        steemTaskExecutor.execute(new LoadCommentsTask(adapter, post.author.getName(), post.permlink));
    }

    /**
     * Dispatches on request code, and every branch also requires RESULT_OK, so a cancelled screen
     * or dialog changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_SPONSOR_ACTIVITY
                && resultCode == Activity.RESULT_OK) {
            // The sponsor screen returns its result under the literal key "sponsor" rather than
            // one of the constants above.
            Sponsor sponsor = Parcels.unwrap(data.getParcelableExtra("sponsor"));
            adapter.setSponsor(sponsor);
        } else if (requestCode == REQ_CODE_REPLY_ACTIVITY
                && resultCode == Activity.RESULT_OK) {

            Post comment = Parcels.unwrap(data.getParcelableExtra(PostDetailFragment.KEY_COMMENT));
            adapter.insertComment(comment);
        } else if (requestCode == REQ_CODE_EDIT_COMMENT_ACTIVITY
                && resultCode == Activity.RESULT_OK) {

            Post comment = Parcels.unwrap(data.getParcelableExtra(PostDetailFragment.KEY_COMMENT));
            adapter.updateCommentBody(comment);
        } else if (requestCode == REQ_CODE_SLIDING_VOTE_DIALOG
                && resultCode == Activity.RESULT_OK) {
            // The sliding dialog's result intent carries both the target post and the weight the
            // user picked.
            final Post post = SlidingVoteDialogFragment.parsePostFromResultIntent(data);
            final int votingWeight = SlidingVoteDialogFragment.parseVotingWeightFromResultIntent(data);

            doVote(post, votingWeight);
        } else if (requestCode == REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG
                && resultCode == Activity.RESULT_OK) {
            final Post post = RemoveVoteConfirmationDialogFragment.parsePostFromResultIntent(data);
            // A weight of zero withdraws the vote; VoteTask later passes votingWeight == 0 to the
            // adapter as the removal flag.
            final int votingWeight = 0;

            doVote(post, votingWeight);
        }
    }

    /**
     * Passes the current login state to the gate helper; a successful result comes back in the
     * REQ_CODE_SPONSOR_ACTIVITY branch of onActivityResult.
     */
    public void startSponsorActivity(@NonNull Post post) {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getContext(), SponsorActivity.class);
        intent.putExtra(KEY_POST, Parcels.wrap(post));

        UIUtils.startActivityForResultWithLoginGate(this, intent, REQ_CODE_SPONSOR_ACTIVITY, steem.isLoggedIn());
    }

    /**
     * Like editComment, it delegates to UIUtils with the login state and a request code, so the
     * new comment arrives through onActivityResult and is inserted there.
     */
    public void startReplyActivity(@NonNull Post post) {
        UIUtils.startReplyActivityForResult(post, this, REQ_CODE_REPLY_ACTIVITY, steem.isLoggedIn());
    }

    /**
     * No vote is cast here: both dialogs get this fragment and a request code, and the choice
     * returns through onActivityResult to doVote. cancel picks the remove-vote confirmation over
     * the weight slider.
     */
    public void vote(@NonNull Post post, boolean cancel) {
        // A missing fragment manager is handled like being logged out: the login screen opens if a
        // context exists, and otherwise the call does nothing.
        if (!steem.isLoggedIn()
                || getFragmentManager() == null) {
            if (getContext() != null) {
                UIUtils.startLoginActivity(getContext());
            }
            return;
        }

        if (cancel) {
            RemoveVoteConfirmationDialogFragment.show(
                    getFragmentManager(),
                    this,
                    post,
                    REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG);
        } else {
            // The slider is seeded from the logged-in account's voting value, voting power and
            // last fetch time, which goes through JavaUtils.ensureNonNull before it is passed on.
            SlidingVoteDialogFragment.show(
                    getFragmentManager(),
                    this,
                    post,
                    steem.getLoggedInAccount().getVotingValue(),
                    steem.getLoggedInAccount().getVotingPower(),
                    JavaUtils.ensureNonNull(steem.getLoggedInAccount().getLastFetchedAt()),
                    steem.getSlidingVoteMax(),
                    REQ_CODE_SLIDING_VOTE_DIALOG);
        }
    }

    /**
     * Marks the post as voting in the adapter before the task is submitted, and VoteTask calls
     * onVoteFinished with the same post id on success and on failure. The vote is signed with the
     * posting-role credential.
     */
    private void doVote(@NonNull Post post, int votingWeight) {
        adapter.onVoteStarted(post.getId());
        steemTaskExecutor.execute(new VoteTask(
                adapter,
                steem.getCredential().forRole(SteemCrypto.Role.POSTING),
                steem.getLoggedInAccount().name,
                post,
                votingWeight));
    }

    /**
     * Sends the post's Steemit URL as plain text through the system chooser, and needs no login.
     */
    public void share(@NonNull Post post) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, post.getSteemitUrl());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Logged-in users must confirm first: only the positive button marks the resteem as started
     * and submits ResteemTask, while the negative button just closes the dialog. Logged-out users
     * are sent to login.
     */
    public void resteem(@NonNull Post post) {
        if (getContext() == null) {
            return;
        }

        if (steem.isLoggedIn()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.resteem_confirm_dialog_title)
                    .setMessage(R.string.resteem_confirm_dialog_message)
                    .setPositiveButton(R.string.resteem_confirm_dialog_yes, (dialog, which) -> {
                        adapter.onResteemStarted();
                        steemTaskExecutor.execute(new ResteemTask(
                                adapter,
                                steem.getCredential(),
                                steem.getLoggedInAccount().getName(),
                                post));
                    })
                    .setNegativeButton(R.string.resteem_confirm_dialog_no, null)
                    .show();

        } else {
            UIUtils.startLoginActivity(getContext());
        }
    }

    public void editComment(@NonNull Post comment) {
        UIUtils.startEditCommentActivityForResult(comment, this, REQ_CODE_EDIT_COMMENT_ACTIVITY, steem.isLoggedIn());
    }

    /**
     * May be null when nobody is logged in, so callers must check before using it.
     */
    @Nullable
    public Account getLoggedInAccount() {
        return steem.getLoggedInAccount();
    }

    /**
     * Static nested class holding only the adapter and the post's author and permlink, so the task
     * keeps no reference to the fragment.
     */
    private static class LoadPostTask extends SteemTask<Post> {
        final PostDetailAdapter adapter;
        final String author;
        final String permlink;

        LoadPostTask(@NonNull PostDetailAdapter adapter,
                     @NonNull String author,
                     @NonNull String permlink) {
            this.adapter = adapter;
            this.author = author;
            this.permlink = permlink;
        }

        @Nullable
        @Override
        protected Post run() throws SteemException {
            // The third argument is the logged-in account name, or null when logged out.
            return getSteem().getPost(
                    author,
                    permlink,
                    getSteem().isLoggedIn() ? getSteem().getLoggedInAccount().getName() : null);
        }

        @Override
        protected void onSucceeded(@NonNull Post result) {
            // upvoted becomes true only if the logged-in user has an active vote with a positive
            // percent; for example, that user's vote at percent 0 leaves it false, and so does
            // being logged out.
            boolean upvoted = false;
            if (getSteem().isLoggedIn()) {
                for (Vote vote : result.activeVotes) {
                    if (vote.percent > 0 && vote.voter.getName().equals(getSteem().getLoggedInAccount().getName())) {
                        upvoted = true;
                        break;
                    }
                }
            }
            adapter.setPostInfo(result.author, result.title, result.body, result.tags, result.activeVotes, result.pendingPayout, result.authorPayout, result.curatorPayout, result.createdAt, result.upvoteCount, result.childrenCount, upvoted);
        }

        @Override
        protected void onFailed(@NonNull SteemException exception) {
            adapter.onError(exception.getMessage());
        }
    }

    private static class LoadCommentsTask extends SteemTask<List<Post>> {
        private final PostDetailAdapter adapter;
        private final String author;
        private final String permlink;

        private LoadCommentsTask(@NonNull PostDetailAdapter adapter, @NonNull String author, @NonNull String permlink) {
            this.adapter = adapter;
            this.author = author;
            this.permlink = permlink;
        }

        @Nullable
        @Override
        protected List<Post> run() throws SteemException {
            return getSteem().getPostComments(author, permlink);
        }

        @Override
        protected void onSucceeded(@NonNull List<Post> result) {
            // The name stays null when no account is logged in, and the adapter receives it along
            // with the comment list.
            String loggedInAccountName = null;
            if (getSteem().getLoggedInAccount() != null) {
                loggedInAccountName = getSteem().getLoggedInAccount().getName();
            }

            adapter.setComments(result, loggedInAccountName);
        }

        @Override
        protected void onFailed(@NonNull SteemException exception) {
            adapter.onError(exception.getMessage());
        }
    }

    /**
     * Runs with the full credential from steem, unlike VoteTask, which uses the posting-role
     * credential.
     */
    private static class ResteemTask extends SteemTask<Boolean> {
        private final PostDetailAdapter adapter;
        private final SteemCredential credential;
        private final String account;
        private final Post post;

        private ResteemTask(@NonNull PostDetailAdapter adapter,
                            @NonNull SteemCredential credential,
                            @NonNull String account,
                            @NonNull Post post) {
            this.adapter = adapter;
            this.credential = credential;
            this.account = account;
            this.post = post;
        }

        @Override
        @Nullable
        protected Boolean run() throws SteemException {
            // The true result only signals completion; a failure comes out of resteem as a
            // SteemException and goes to onFailed instead.
            getSteem().resteem(credential, account, post);
            return true;
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            adapter.onResteemSucceeded();
        }

        @Override
        protected void onFailed(@NonNull SteemException exception) {
            adapter.onResteemFailed(exception.getMessage());
        }
    }

    private static class VoteTask extends SteemTask<Vote> {
        private final PostDetailAdapter adapter;
        private final SteemCredential credential;
        private final String voter;
        private final Post post;
        private final int votingWeight;

        private VoteTask(@NonNull PostDetailAdapter adapter,
                         @NonNull SteemCredential credential,
                         @NonNull String voter,
                         @NonNull Post post,
                         int votingWeight) {
            this.adapter = adapter;
            this.credential = credential;
            this.voter = voter;
            this.post = post;
            this.votingWeight = votingWeight;
        }

        @Override
        @Nullable
        protected Vote run() throws SteemException {
            return getSteem().vote(credential, voter, post, votingWeight);
        }

        @Override
        protected void onSucceeded(@NonNull Vote vote) {
            // votingWeight == 0 tells the adapter this was a removal, and the last argument marks
            // the vote as successful.
            adapter.onVoteFinished(post.getId(), vote, votingWeight == 0, true);
        }

        @Override
        protected void onFailed(@NonNull SteemException exception) {
            // The pending vote started in doVote is closed with no Vote and success false before
            // onError gets the message.
            adapter.onVoteFinished(post.getId(), null, votingWeight == 0, false);
            adapter.onError(exception.getMessage());
        }
    }
}
