/*
 * Shows a scrolling list of posts for a tag, for the logged-in account's feed or for its
 * favorites. The type and tag are stored in the fragment arguments. onViewCreated injects the
 * services, turns the arguments into a FeedParam and hands it to a FeedAdapter. Pull-to-refresh
 * and the adapter's load-more callback each run a LoadFeedTask on the shared executor, which calls
 * back through a weak reference to onRefreshSucceeded (replaces the list) or onLoadSucceeded
 * (appends to it). Vote, resteem and reply actions are delegated to UIUtils, and results from the
 * vote dialogs return through onActivityResult.
 */
package io.jalvovel.android.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.inject.Inject;

public class FeedFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {

    /**
     * Argument keys; KEY_TAG is also read from the launching intent's extras by TagFeedActivity.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TAG_FEED_TYPE = "tag_feed_type";

    /**
     * These codes must stay distinct. Codes 2 and 3 are passed to UIUtils.voteOrLogin and matched
     * again in onActivityResult, while a reply started with code 1 gets no handling there.
     */
    private static final int REQ_CODE_REPLY_ACTIVITY = 1;
    private static final int REQ_CODE_SLIDING_VOTE_DIALOG = 2;
    private static final int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 3;

    /**
     * The tag and tag feed type are saved in the arguments, so onViewCreated can rebuild the same
     * FeedParam whenever it runs.
     */
    @NonNull
    public static FeedFragment newInstance(@NonNull String tag, @NonNull String tagFeedType) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, FeedParam.FEED_TYPE_TAG);
        arguments.putString(KEY_TAG, tag);
        arguments.putString(KEY_TAG_FEED_TYPE, tagFeedType);

        FeedFragment feedFragment = new FeedFragment();
        feedFragment.setArguments(arguments);
        return feedFragment;
    }

    /**
     * Only the type is stored; the account name is looked up at load time.
     */
    @NonNull
    public static FeedFragment newInstanceForFeed() {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, FeedParam.FEED_TYPE_FEED);

        FeedFragment feedFragment = new FeedFragment();
        feedFragment.setArguments(arguments);
        return feedFragment;
    }

    @NonNull
    public static FeedFragment newInstanceForFavorites() {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, FeedParam.FEED_TYPE_FAVORITES);

        FeedFragment feedFragment = new FeedFragment();
        feedFragment.setArguments(arguments);
        return feedFragment;
    }

    @Inject
    Jalvovel jalvovel;

    @Inject
    Steem steem;

    @Inject
    Tracker tracker;

    @Inject
    SteemTaskExecutor steemTaskExecutor;

    /**
     * Stays null until onViewCreated gets past its guard. The load methods check for this, but
     * some other methods assume the adapter exists.
     */
    private FeedAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Without an activity or arguments the method returns before injection, so adapter and the
        // injected services stay null.
        if (getActivity() == null || getArguments() == null) {
            return;
        }

        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // A missing type falls back to a tag feed. The tag FeedParam is built first, with
        // empty-string defaults, and is then replaced for the feed and favorites types.
        int feedType = getArguments().getInt(KEY_TYPE, FeedParam.FEED_TYPE_TAG);
        FeedParam feedParam = FeedParam.newInstanceForTag(
                getArguments().getString(KEY_TAG, ""),
                getArguments().getString(KEY_TAG_FEED_TYPE, "")
        );
        if (feedType == FeedParam.FEED_TYPE_FEED) {
            feedParam = FeedParam.newInstanceForFeed();
        } else if (feedType == FeedParam.FEED_TYPE_FAVORITES) {
            feedParam = FeedParam.newInstanceForFavorites();
        }

        // Starts with an empty list; this fragment is both the adapter's owner and its load-more
        // listener.
        adapter = new FeedAdapter(this, feedParam, new ArrayList<Post>(), this, tracker);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from either vote dialog casts the vote; cancelled dialogs and other codes
        // are ignored.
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
        // The viewer name is read on each call, so a login or logout since the last load takes
        // effect. refresh=true makes the task ignore the stored next link.
        if (adapter != null) {
            String viewer = null;
            if (steem.getLoggedInAccount() != null) {
                viewer = steem.getLoggedInAccount().getName();
            }

            steemTaskExecutor.execute(new LoadFeedTask(jalvovel, this,
                    adapter.getFeedParam(), viewer, true));
        }
    }

    @Override
    public void onLoadMore() {
        // Same as onRefresh but with refresh=false, so the task continues from the next link in
        // the adapter's FeedParam.
        if (adapter != null) {
            String viewer = null;
            if (steem.getLoggedInAccount() != null) {
                viewer = steem.getLoggedInAccount().getName();
            }

            steemTaskExecutor.execute(new LoadFeedTask(jalvovel, this,
                    adapter.getFeedParam(), viewer, false));
        }
    }

    public void onLoadSucceeded(@NonNull Pagination<Post> posts) {

        // The task may finish after the fragment is detached; its result is then dropped.
        if (!isAdded() || getContext() == null) {
            return;
        }

        adapter.appendDataAndInvalidate(posts);
    }

    public void onRefreshSucceeded(@NonNull Pagination<Post> posts) {

        if (!isAdded() || getContext() == null) {
            return;
        }

        // Stops the pull-to-refresh spinner before the contents are replaced.
        swipeRefreshLayout.setRefreshing(false);

        adapter.setDataAndInvalidate(posts);
    }

    /**
     * Writing into the arguments keeps the new tag for the next onViewCreated; an existing adapter
     * is updated at once.
     */
    public void setTag(@NonNull String tag) {
        if (getArguments() != null) {
            getArguments().putString(KEY_TAG, tag);
        }
        if (adapter != null) {
            adapter.setTag(tag);
        }
    }

    /**
     * Requires the adapter, so call this only after onViewCreated has created it.
     */
    @NonNull
    public String getTagFeedType() {
        return adapter.getFeedParam().getTagFeedType();
    }

    public void vote(@NonNull Post post, @NonNull PostList.VoteOperation op) {
        UIUtils.voteOrLogin(this, steem, post, op, REQ_CODE_SLIDING_VOTE_DIALOG, REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG);
    }

    public void resteem(@NonNull Post post) {
        if (getContext() == null) {
            return;
        }
        UIUtils.resteemOrLogin(getContext(), steem, steemTaskExecutor, adapter, post);
    }

    /**
     * Passes a copy of the post whose body is its title; toBuilder leaves the original post
     * unchanged.
     */
    public void reply(@NonNull Post post) {
        UIUtils.startReplyActivityForResult(post.toBuilder().body(post.getTitle()).build(), this, REQ_CODE_REPLY_ACTIVITY, steem.isLoggedIn());
    }

    @Nullable
    public Account getLoggedInAccount() {
        return steem.getLoggedInAccount();
    }

    @Nullable
    public FeedParam getFeedParam() {
        if (adapter == null) {
            return null;
        }
        return adapter.getFeedParam();
    }

    /**
     * Loads one page of posts. It holds the fragment only weakly, so a pending load does not keep
     * a destroyed fragment in memory.
     */
    private static class LoadFeedTask extends SteemTask<Pagination<Post>> {

        private final WeakReference<FeedFragment> feedFragmentWeakReference;

        private final Jalvovel jalvovel;

        private final FeedParam feedParam;

        private final String viewer;

        private final boolean refresh;

        private LoadFeedTask(@NonNull Jalvovel jalvovel, @NonNull FeedFragment feedFragment,
                             @NonNull FeedParam feedParam, @Nullable String viewer,
                             boolean refresh) {
            super(feedFragment.getContext());
            this.jalvovel = jalvovel;
            this.feedFragmentWeakReference = new WeakReference<>(feedFragment);
            this.feedParam = feedParam;
            this.viewer = viewer;
            this.refresh = refresh;
        }

        @Override
        protected Pagination<Post> run() throws JalvovelException {
            // The next link is split into author and permlink only when this is not a refresh and
            // the link is non-empty. If unwrapping does not yield exactly two parts, both stay
            // null.
            String nextAuthor = null;
            String nextPermlink = null;
            if (!refresh && !TextUtils.isEmpty(feedParam.getNextLink())) {
                String[] authorPermlink = SteemUtils.unwrapPermlink(feedParam.getNextLink());
                if (authorPermlink.length == 2) {
                    nextAuthor = authorPermlink[0];
                    nextPermlink = authorPermlink[1];
                }
            }

            // Tag feeds need no login, while feed and favorites require a logged-in account. When
            // no branch matches, run returns null.
            if (feedParam.isForTag()) {
                return getSteem().getPostsByTag(feedParam.getQuery(), feedParam.getTagFeedType(),
                        nextAuthor, nextPermlink, viewer);
            } else if (feedParam.isForFeed() && getSteem().getLoggedInAccount() != null) {
                return getSteem().getAccountFeed(getSteem().getLoggedInAccount().getName(),
                        nextAuthor, nextPermlink);
            } else if (feedParam.isForFavorites() && getSteem().getLoggedInAccount() != null) {
                // Favorites pass the whole next link as a URL instead of splitting it, again only
                // when not refreshing.
                String nextUrl = null;
                if (!refresh) {
                    nextUrl = feedParam.getNextLink();
                }
                return jalvovel.getFavoritePosts(getSteem().getLoggedInAccount().getName(), nextUrl);
            }
            return null;
        }

        @Override
        protected void onSucceeded(@NonNull Pagination<Post> result) {
            // The fragment may already have been collected; in that case the result is discarded.
            if (feedFragmentWeakReference.get() == null) {
                return;
            }

            if (refresh) {
                feedFragmentWeakReference.get().onRefreshSucceeded(result);
            } else {
                feedFragmentWeakReference.get().onLoadSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            // Forwards the error message to the fragment's onTaskFailed while the fragment still
            // exists.
            if (feedFragmentWeakReference.get() == null) {
                return;
            }

            feedFragmentWeakReference.get().onTaskFailed(e.getMessage());
        }
    }
}
