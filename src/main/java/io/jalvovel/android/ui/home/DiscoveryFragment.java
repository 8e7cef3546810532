/*
 * Shows the discovery tab's feed for the logged-in account. It uses the post list adapter and the
 * base fragment's pull-to-refresh. Pulling down or reaching the list end starts a LoadFeedTask on
 * the injected executor. The task's result is routed back to onRefreshSucceeded, which prepends
 * the posts and scrolls to the top, or to onLoadSucceeded, which appends them. Votes, resteems and
 * replies raised by the adapter go through UIUtils. The vote confirmation dialogs report back
 * through onActivityResult using the request codes below.
 */
package io.jalvovel.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DiscoveryFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener{

    private DiscoveryAdapter adapter;

    /**
     * These request codes tell results apart in onActivityResult, which handles only the two vote
     * dialog codes; reply results fall through unhandled.
     */
    private static final int REQ_CODE_REPLY_ACTIVITY = 1;
    private static final int REQ_CODE_SLIDING_VOTE_DIALOG = 2;
    private static final int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 3;

    // Inject
    @Inject
    Tracker tracker;
    @Inject
    Steem steem;
    @Inject
    SteemTaskExecutor steemTaskExecutor;
    @Inject
    JalvovelTaskExecutor jalvovelTaskExecutor;

    public DiscoveryFragment() {
    }

    @NonNull
    static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity, no injection happens and all injected fields stay null.
        if (getActivity() == null) {
            return;
        }

        // Injection must come before any use of steem, including the login check just below.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // A logged-out user gets no adapter or layout manager, so the list stays empty.
        if (!steem.isLoggedIn()) {
            return;
        }

        // The list starts empty, and the first posts arrive through a refresh or load-more task.
        adapter = new DiscoveryAdapter(this, new ArrayList<Post>(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed dialogs trigger a vote; cancelled ones are ignored.
        if (requestCode == REQ_CODE_SLIDING_VOTE_DIALOG && resultCode == Activity.RESULT_OK) {
            UIUtils.voteAfterSlidingVoteConfirmation(steem, steemTaskExecutor, adapter, data);

        } else if (requestCode == REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG && resultCode == Activity.RESULT_OK) {
            UIUtils.voteAfterRemoveVoteConfirmation(steem, steemTaskExecutor, adapter, data);
        }
    }

    @Override
    protected boolean enablePullToRefresh() {
        return true;
    }

    @Override
    protected void onRefresh() {
        if (getLoggedInAccount() != null) {
            // The true flag makes the task's result be prepended via onRefreshSucceeded.
            jalvovelTaskExecutor.execute(new LoadFeedTask(this, getLoggedInAccount().getName(), true));
        }
    }

    @Override
    public void onLoadMore() {
        if (getLoggedInAccount() != null) {
            jalvovelTaskExecutor.execute(new LoadFeedTask(this, getLoggedInAccount().getName(), false));
        }
    }

    public void onRefreshSucceeded(@NonNull List<Post> posts) {
        // The task may finish after the fragment was detached, in which case the result is
        // dropped.
        if (getContext() == null || !isAdded()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);

        adapter.prependPosts(posts);

        // The view scrolls to the top so the newly prepended posts are visible.
        scrollToTop();
    }

    public void onLoadSucceeded(@NonNull List<Post> posts) {
        adapter.appendPosts(posts);
    }

    @Nullable
    public Account getLoggedInAccount() {
        // Before injection, steem is null, so this returns null instead of failing.
        if (steem != null) {
            return steem.getLoggedInAccount();
        }
        return null;
    }

    @NonNull
    public Tracker getTracker() {
        return tracker;
    }

    public void vote(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation) {
        UIUtils.voteOrLogin(this, steem, post, voteOperation, REQ_CODE_SLIDING_VOTE_DIALOG, REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG);
    }

    public void resteem(@NonNull Post post) {
        if (getContext() != null) {
            UIUtils.resteemOrLogin(getContext(), steem, steemTaskExecutor, adapter, post);
        }
    }

    public void reply(@NonNull Post post) {
        // The reply screen receives a copy of the post whose body is replaced by its title; the
        // original post object is left unchanged.
        UIUtils.startReplyActivityForResult(post.toBuilder().body(post.getTitle()).build(), this, REQ_CODE_REPLY_ACTIVITY, steem.isLoggedIn());
    }

    /**
     * Fetches the discovery feed in the background and reports back through a weak reference, so a
     * pending task does not keep the fragment in memory.
     */
    private static class LoadFeedTask extends JalvovelTask<List<Post>> {
        @NonNull
        private final WeakReference<DiscoveryFragment> discoveryFragmentWeakReference;
        private final boolean isForRefresh;
        private final String account;

        private LoadFeedTask(@NonNull DiscoveryFragment discoveryFragment, @NonNull String account, boolean isForRefresh) {
            super(discoveryFragment.getContext());
            this.discoveryFragmentWeakReference = new WeakReference<>(discoveryFragment);
            this.account = account;
            this.isForRefresh = isForRefresh;
        }

        @Override
        protected List<Post> run() throws JalvovelException {
            // The account name captured at construction selects whose discovery feed is fetched.
            return getJalvovel().getFeedForDiscoverTab(account);
        }

        @Override
        protected void onSucceeded(@NonNull List<Post> response) {
            // If the fragment has been garbage-collected, the result is discarded.
            if (discoveryFragmentWeakReference.get() != null) {
                if (isForRefresh) {
                    discoveryFragmentWeakReference.get().onRefreshSucceeded(response);
                } else {
                    discoveryFragmentWeakReference.get().onLoadSucceeded(response);
                }
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (discoveryFragmentWeakReference.get() != null) {
                // Failures are passed to the base fragment's onTaskFailed as the exception's
                // message.
                discoveryFragmentWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

}
