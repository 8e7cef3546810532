/*
 * Shows discovery posts in an infinite-scrolling list and passes the user's vote, resteem and
 * reply actions on to the owning DiscoveryFragment. The fragment feeds in pages of posts through
 * prependPosts and appendPosts. Each of these swaps in a new copy of the post list, rebuilds the
 * per-post state map keyed by post URL, and notifies the RecyclerView. When a vote or resteem
 * completes, the post's row is found through that state map, and the post at that index is
 * replaced with an updated copy and redrawn.
 */
package io.jalvovel.android.ui.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.shared.post_list.PostViewHolder;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscoveryAdapter extends InfiniteAdapter implements PostList {
    /**
     * Row position equals index in this list, and the list is replaced rather than edited when
     * pages arrive.
     */
    private List<Post> data;
    private Map<String, PostState> postStates;
    private DiscoveryFragment discoveryFragment;

    DiscoveryAdapter(@NonNull DiscoveryFragment discoveryFragment, @NonNull List<Post> initialData, @NonNull OnLoadMoreListener onLoadMoreListener) {
        super(onLoadMoreListener);
        this.discoveryFragment = discoveryFragment;
        data = initialData;
        postStates = initPostStates(data);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PostViewHolder.create(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        ((PostViewHolder) viewHolder).onBind(data.get(position), this, position == data.size() - 1);
    }

    @Override
    protected int getViewType(int position) {
        // Every row uses the same post layout, so one view type is enough.
        return 0;
    }

    @Override
    protected int getCount() {
        return data.size();
    }

    /**
     * No headers or extra rows exist, so UI and data indices are identical in both directions.
     */
    @Override
    public int getPostDataIndex(int uiIndex) {
        return uiIndex;
    }

    @Override
    public int getPostUIIndex(int dataIndex) {
        return dataIndex;
    }

    @NonNull
    @Override
    public Map<String, PostState> getPostStates() {
        return postStates;
    }

    @Override
    public void updatePostListItem(int uiIndex) {
        notifyItemChanged(uiIndex);
    }

    @Override
    public void updatePostForVote(@NonNull String postUrl, @NonNull Vote vote, @NonNull VoteOperation voteOperation) {
        // A URL with no state entry, such as a post not in this list, is ignored without error.
        if (postStates != null && postStates.containsKey(postUrl)) {
            int uiIndex = postStates.get(postUrl).getUiIndex();
            int dataIndex = getPostDataIndex(uiIndex);
            Post oldPost = data.get(dataIndex);
            // The post is replaced by a vote-decorated copy and only that row is redrawn.
            data.set(dataIndex, SteemUtils.decoratePostWithVote(oldPost, vote, voteOperation));
            notifyItemChanged(uiIndex);
        }
    }

    @Override
    public void updatePostForResteem(@NonNull String postUrl) {
        if (postStates != null && postStates.containsKey(postUrl)) {
            int uiIndex = postStates.get(postUrl).getUiIndex();
            int dataIndex = getPostDataIndex(uiIndex);
            Post oldPost = data.get(dataIndex);
            // Only the resteemed flag changes; every other field is copied from the old post by
            // the builder.
            data.set(dataIndex, oldPost.toBuilder().isResteemed(true).build());
            notifyItemChanged(uiIndex);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // The fragment may be detached, in which case the message is dropped instead of shown.
        if (discoveryFragment.getContext() != null) {
            UIUtils.showShortToast(discoveryFragment.getContext(), message);
        }
    }

    @Override
    public void vote(@NonNull Post post, @NonNull VoteOperation voteOperation) {
        discoveryFragment.vote(post, voteOperation);
    }

    @Override
    public void resteem(@NonNull Post post) {
        discoveryFragment.resteem(post);
    }

    @Override
    public void reply(@NonNull Post post) {
        discoveryFragment.reply(post);
    }

    @Override
    @Nullable
    public Account getLoggedInAccount() {
        return discoveryFragment.getLoggedInAccount();
    }

    @NonNull
    @Override
    public Tracker getTracker() {
        return discoveryFragment.getTracker();
    }

    @Nullable
    @Override
    public Context getContext() {
        return discoveryFragment == null ? null : discoveryFragment.getContext();
    }

    void prependPosts(@NonNull List<Post> posts) {
        // A new list is built before inserting, so the previous list object is left unchanged.
        data = new ArrayList<>(data); // always copy on write
        data.addAll(0, posts);
        postStates = getPostStatesForPosts(postStates, data);
        // Prepending 3 posts to 10 inserts rows 0 to 2 and shifts the old rows to positions 3 to
        // 12.
        notifyItemRangeInserted(0, posts.size());
    }

    void appendPosts(@NonNull List<Post> posts) {
        if (posts.isEmpty()) {
            // An empty page marks the end of the feed, so the loading footer is hidden and nothing
            // is added.
            setShowLoadingAndInvalidate(false);
        } else {
            data = new ArrayList<>(data); // always copy on write
            data.addAll(posts);
            postStates = getPostStatesForPosts(postStates, data);
            notifyDataSetChanged();
        }
    }
}
