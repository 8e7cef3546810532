/*
 * Drives the profile screen list: two account header rows, followed by the user's posts or a
 * single no-post row, with paged loading inherited from InfiniteAdapter. Each page arrives through
 * addMorePostsAndInvalidate, which appends posts, refreshes per-post states and stores the author
 * and permlink cursor for the next page. Follow and claim-reward actions go through started,
 * succeeded and failed callbacks that toggle progress flags, update the account copy held here and
 * redraw the list. As a PostList it maps UI indexes to post indexes with a fixed offset of two,
 * and forwards vote, resteem and reply to the fragment.
 */
package io.jalvovel.android.ui.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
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

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ProfileAdapter extends InfiniteAdapter implements PostList {
    private static final int VIEW_TYPE_HEADER_BASICS = 0;
    private static final int VIEW_TYPE_HEADER_MORE_INFO = 1;
    private static final int VIEW_TYPE_POST = 2;
    private static final int VIEW_TYPE_NO_POST = 3;

    private final ProfileFragment profileFragment;
    private final List<Post> posts;
    private final boolean isSelf;
    private Account account;
    private final Tracker tracker;

    /**
     * Cursor for the next page; both values are null when no further page exists or after
     * rewindForPostRefresh.
     */
    private String nextAuthorName;
    private String nextPermlink;

    /**
     * These flags are handed to the basics header on every bind, so each change is followed by
     * notifyDataSetChanged.
     */
    private boolean isFollowingInProgress;
    private boolean isClaimRewardInProgress;
    /**
     * Vote and resteem updates locate a row through its entry here. The map is replaced each time
     * posts are appended and cleared on reset.
     */
    private Map<String, PostState> postStates;

    ProfileAdapter(
            @NonNull ProfileFragment profileFragment,
            @NonNull List<Post> posts,
            boolean isSelf,
            @NonNull Account account,
            @NonNull OnLoadMoreListener onLoadMoreListener,
            @NonNull Tracker tracker) {
        super(onLoadMoreListener);
        this.profileFragment = profileFragment;
        // Kept by reference and changed in place by appends, resets and vote or resteem updates.
        this.posts = posts;
        this.isSelf = isSelf;
        this.account = account;
        this.tracker = tracker;
        isFollowingInProgress = false;
        isClaimRewardInProgress = false;
        postStates = initPostStates(posts);
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER_BASICS) {
            return ProfileHeaderBasicsViewHolder.create(parent);
        } else if (viewType == VIEW_TYPE_HEADER_MORE_INFO) {
            return ProfileHeaderMoreInfoViewHolder.create(parent);
        } else if (viewType == VIEW_TYPE_POST) {
            return PostViewHolder.create(parent);
        } else {
            // Any other type, in practice VIEW_TYPE_NO_POST, gets a plain holder over the no-post
            // layout and nothing is bound to it.
            return new BaseViewHolder(UIUtils.createView(parent, R.layout.profile_no_post));
        }
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER_BASICS) {
            ((ProfileHeaderBasicsViewHolder) holder).onBind(
                    profileFragment,
                    tracker,
                    account,
                    isSelf,
                    isFollowingInProgress,
                    isClaimRewardInProgress);
        } else if (viewType == VIEW_TYPE_HEADER_MORE_INFO) {
            ((ProfileHeaderMoreInfoViewHolder) holder).onBind(
                    tracker,
                    account,
                    isSelf);
        } else if (viewType == VIEW_TYPE_POST) {
            // With 10 posts, position 11 maps to index 9, which is flagged as the last loaded
            // post.
            int postDataIndex = getPostDataIndex(position);
            ((PostViewHolder) holder).onBind(
                    posts.get(postDataIndex),
                    this,
                    postDataIndex == posts.size() - 1);
        }
    }

    @Override
    protected int getCount() {
        // An empty list that is not loading shows header, header and the no-post row. Otherwise
        // there are two headers plus one row per post, so 10 posts give 12.
        if (posts.size() == 0 && !getShowLoading()) {
            return 3;
        } else {
            return posts.size() + 2;
        }
    }

    @Override
    protected int getViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER_BASICS;
        } else if (position == 1) {
            return VIEW_TYPE_HEADER_MORE_INFO;
        } else {
            // From position 2 on, rows are the no-post row only in the same empty, not-loading
            // case that getCount counts as 3.
            if (posts.size() == 0 && !getShowLoading()) {
                return VIEW_TYPE_NO_POST;
            } else {
                return VIEW_TYPE_POST;
            }
        }
    }

    public void setAccount(@NonNull Account account) {
        this.account = account;
        notifyDataSetChanged();
    }

    @NonNull
    public Account getAccount() {
        return account;
    }

    /**
     * Clears only the cursor; the current posts stay until resetPosts replaces them.
     */
    void rewindForPostRefresh() {
        nextAuthorName = null;
        nextPermlink = null;
    }

    @Nullable
    String getNextAuthorName() {
        return nextAuthorName;
    }

    @Nullable
    String getNextPermlink() {
        return nextPermlink;
    }

    void addMorePostsAndInvalidate(@NonNull Pagination<Post> pagination) {
        posts.addAll(pagination.getData());
        // Runs after addAll so that the states cover the newly added posts.
        postStates = getPostStatesForPosts(postStates, posts);
        if (pagination.hasNext()) {
            // The unwrapped link is read as the author at index 0 and the permlink at index 1.
            String[] authorNameAndPermlink = SteemUtils.unwrapPermlink(pagination.getNextLink());
            nextAuthorName = authorNameAndPermlink[0];
            nextPermlink = authorNameAndPermlink[1];
        } else {
            nextAuthorName = null;
            nextPermlink = null;
        }
        // Keeps the loading row only while another page exists. This also decides whether an empty
        // list shows the no-post row.
        setShowLoadingAndInvalidate(pagination.hasNext());
    }

    void resetPosts(@NonNull Pagination<Post> pagination) {
        // Both are cleared before appending, so no state remains for posts that are no longer
        // listed.
        posts.clear();
        postStates.clear();
        addMorePostsAndInvalidate(pagination);
    }

    void onFollowStarted() {
        isFollowingInProgress = true;
        notifyDataSetChanged();
    }

    void onFollowSucceeded(boolean wasFollowing) {
        isFollowingInProgress = false;
        // Flips the following flag and adjusts the count locally: unfollowing at 120 followers
        // gives 119, and following gives 121.
        account = account.toBuilder()
                .isFollowing(!wasFollowing)
                .followerCount(account.getFollowerCount() + (wasFollowing ? -1 : 1))
                .build();
        notifyDataSetChanged();
    }

    void onFollowFailed() {
        isFollowingInProgress = false;
        notifyDataSetChanged();
    }

    void onClaimRewardStarted() {
        isClaimRewardInProgress = true;
        notifyDataSetChanged();
    }

    void onClaimRewardSucceeded(
            @NonNull BigDecimal claimedSteem,
            @NonNull BigDecimal claimedSteemPower,
            @NonNull BigDecimal claimedSteemDollars) {
        isClaimRewardInProgress = false;
        // Every pending reward field drops to zero and each claimed amount is added to its
        // balance, so steem 10 plus a claim of 1.5 gives 11.5. rewardVests is zeroed with no
        // matching balance added.
        account = account.toBuilder()
                .rewardSteem(BigDecimal.ZERO)
                .rewardSteemDollar(BigDecimal.ZERO)
                .rewardSteemPower(BigDecimal.ZERO)
                .rewardVests(BigDecimal.ZERO)
                .steem(account.getSteem().add(claimedSteem))
                .steemPower(account.getSteemPower().add(claimedSteemPower))
                .steemDollar(account.getSteemDollar().add(claimedSteemDollars))
                .build();
        notifyDataSetChanged();
    }

    void onClaimRewardFailed() {
        isClaimRewardInProgress = false;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Map<String, PostState> getPostStates() {
        return postStates;
    }

    @Override
    public void updatePostListItem(int uiIndex) {
        notifyItemChanged(uiIndex);
    }

    @Override
    public void updatePostForVote(@NonNull String key, @NonNull Vote vote,
                                  @NonNull VoteOperation voteType) {
        if (postStates.containsKey(key)) {
            // Keys absent from postStates are ignored. The stored UI index is turned back into a
            // post index by removing the two header rows.
            int uiIndex = postStates.get(key).getUiIndex();
            int postDataIndex = getPostDataIndex(uiIndex);
            Post post = posts.get(postDataIndex);
            posts.set(postDataIndex, SteemUtils.decoratePostWithVote(post, vote, voteType));
            notifyItemChanged(uiIndex);
        }
    }

    @Override
    public void updatePostForResteem(@NonNull String key) {
        if (postStates.containsKey(key)) {
            int uiIndex = postStates.get(key).getUiIndex();
            int postDataIndex = getPostDataIndex(uiIndex);
            Post post = posts.get(postDataIndex);
            // Only the resteemed flag changes; the rest of the post is copied through its builder.
            posts.set(postDataIndex, post.toBuilder().isResteemed(true).build());
            notifyItemChanged(uiIndex);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Skips the toast when the fragment has no context, for example once it is detached.
        if (profileFragment.getContext() != null) {
            UIUtils.showShortToast(profileFragment.getContext(), message);
        }
    }

    @Override
    public void vote(@NonNull Post post, @NonNull VoteOperation voteOperation) {
        profileFragment.vote(post, voteOperation);
    }

    @Override
    public void resteem(@NonNull Post post) {
        profileFragment.resteem(post);
    }

    @Override
    public void reply(@NonNull Post post) {
        profileFragment.reply(post);
    }

    @Nullable
    @Override
    public Account getLoggedInAccount() {
        return profileFragment.getLoggedInAccount();
    }

    @NonNull
    @Override
    public Tracker getTracker() {
        return tracker;
    }

    @Nullable
    @Override
    public Context getContext() {
        return profileFragment == null ? null : profileFragment.getContext();
    }

    @Override
    public int getPostDataIndex(int uiIndex) {
        // The offset of 2 is the two header rows, and getPostUIIndex is the inverse, so UI index 2
        // corresponds to post 0.
        return uiIndex - 2;
    }

    @Override
    public int getPostUIIndex(int postDataIndex) {
        return postDataIndex + 2;
    }
}
