/*
 * RecyclerView adapter for a paged feed of posts that extends InfiniteAdapter for its loading row
 * and implements PostList so PostViewHolder can act on rows. It keeps the post list, a postStates
 * map keyed by permlink, and a FeedParam whose nextLink moves forward with each page. Pages come
 * in through setDataAndInvalidate, which replaces the data, or appendDataAndInvalidate, which adds
 * to it; both rebuild postStates and tell the base class whether to keep showing the loading row.
 * Vote and resteem updates find a post's row through postStates, swap in an updated copy and
 * refresh that row, while user actions go to FeedFragment.
 */
package io.jalvovel.android.ui.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.shared.post_list.PostViewHolder;
import io.jalvovel.android.utils.UIUtils;

import java.util.List;
import java.util.Map;

class FeedAdapter extends InfiniteAdapter implements PostList {
    private final FeedFragment feedFragment;

    /**
     * Replaced with modified copies through toBuilder rather than changed in place; nextLink
     * carries the cursor for the next page.
     */
    private FeedParam feedParam;
    private List<Post> data;
    /**
     * Maps a permlink to its PostState, whose uiIndex is the row of that post; it must match data,
     * or the vote and resteem updates would change the wrong row.
     */
    private Map<String, PostList.PostState> postStates;
    private final Tracker tracker;

    FeedAdapter(@NonNull FeedFragment feedFragment, @NonNull FeedParam feedParam,
                @NonNull List<Post> data, @NonNull OnLoadMoreListener onLoadMoreListener,
                @NonNull Tracker tracker) {
        super(onLoadMoreListener);
        this.feedFragment = feedFragment;
        this.feedParam = feedParam;
        this.data = data;
        this.tracker = tracker;
        // Built from the initial data so vote and resteem lookups work before the first page
        // arrives.
        this.postStates = initPostStates(data);
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PostViewHolder.create(parent);
    }

    @Override
    protected int getViewType(int position) {
        // Every row is a post, so one view type is enough.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder holder, final int position) {
        PostViewHolder postViewHolder = (PostViewHolder) holder;
        // The last argument is true only for the final row; for 20 posts that is position 19.
        postViewHolder.onBind(data.get(position), this, position == getCount() - 1);
    }

    @Override
    protected int getCount() {
        return data.size();
    }

    @NonNull
    FeedParam getFeedParam() {
        return feedParam;
    }

    void setDataAndInvalidate(@NonNull Pagination<Post> firstPage) {
        // Both collections are emptied first so the indices in the rebuilt postStates start from
        // zero again: 20 old posts plus a new 10-post page leave 10 rows, not 30.
        data.clear();
        postStates.clear();
        appendDataAndInvalidate(firstPage);
    }

    void appendDataAndInvalidate(@NonNull Pagination<Post> pagination) {
        data.addAll(pagination.getData());
        // The states are recomputed over the whole list, with the existing map passed in, so
        // entries for every loaded post stay available.
        postStates = getPostStatesForPosts(postStates, data);
        // Only nextLink changes here; the other FeedParam fields are carried over in the copy.
        feedParam = feedParam.toBuilder().nextLink(pagination.getNextLink()).build();
        // The loading row stays only while the pagination reports further pages, which lets the
        // base adapter ask for more.
        setShowLoadingAndInvalidate(pagination.hasNext());
    }

    public void setTag(@NonNull String tag) {
        // Only tag feeds react; clearing nextLink makes the next load start again from the first
        // page with the new query, and the loading row is shown over the empty list.
        if (feedParam.isForTag()) {
            feedParam = feedParam.toBuilder().query(tag).nextLink(null).build();
            data.clear();
            postStates.clear();
            setShowLoadingAndInvalidate(true);
        }
    }

    @Override
    public int getPostUIIndex(int dataIndex) {
        return dataIndex;
    }

    @Override
    public int getPostDataIndex(int positionIndex) {
        return positionIndex;
    }

    @Override
    @NonNull
    public Map<String, PostState> getPostStates() {
        return postStates;
    }

    @Override
    public void updatePostListItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void updatePostForVote(@NonNull String permlink, @NonNull Vote vote, @NonNull VoteOperation op) {
        // Permlinks that are not in the map are ignored, for example when a reset has cleared the
        // list before the vote result arrives.
        if (postStates == null || !postStates.containsKey(permlink)) {
            return;
        }
        int positionIndex = postStates.get(permlink).uiIndex;
        int dataIndex = getPostDataIndex(positionIndex);
        Post post = data.get(dataIndex);
        // The list entry is replaced by the decorated copy before the row is refreshed, so the
        // view holder binds the new vote state.
        data.set(dataIndex, SteemUtils.decoratePostWithVote(post, vote, op));
        updatePostListItem(positionIndex);
    }

    @Override
    public void updatePostForResteem(@NonNull String permlink) {
        if (postStates == null || !postStates.containsKey(permlink)) {
            return;
        }
        int postPosition = postStates.get(permlink).uiIndex;
        int postDataPosition = getPostDataIndex(postPosition);
        Post post = data.get(postDataPosition);
        // A copy with isResteemed set to true replaces the post, and every other field is kept.
        data.set(postDataPosition, post.toBuilder().isResteemed(true).build());
        updatePostListItem(postPosition);
    }

    @Override
    public void showMessage(@NonNull String message) {
        // The fragment can be detached, which makes its context null, and then the message is
        // dropped.
        if (feedFragment.getContext() == null) {
            return;
        }
        UIUtils.showShortToast(feedFragment.getContext(), message);
    }

    @Override
    public void vote(@NonNull Post post, @NonNull VoteOperation op) {
        feedFragment.vote(post, op);
    }

    @Override
    public void resteem(@NonNull Post post) {
        feedFragment.resteem(post);
    }

    @Override
    public void reply(@NonNull Post post) {
        feedFragment.reply(post);
    }

    @Override
    @Nullable
    public Account getLoggedInAccount() {
        return feedFragment.getLoggedInAccount();
    }

    @Override
    @NonNull
    public Tracker getTracker() {
        return tracker;
    }

    @Nullable
    @Override
    public Context getContext() {
        return feedFragment == null ? null : feedFragment.getContext();
    }
}
