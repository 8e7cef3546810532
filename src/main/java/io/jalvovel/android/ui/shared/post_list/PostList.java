/*
 * Tracks progress flags for each post in a list and routes vote and resteem results back to the
 * screen that implements this interface. The screen keeps a map from post id to an immutable
 * PostState. The map is built by initPostStates or rebuilt by getPostStatesForPosts when the list
 * changes, and is handed out through getPostStates. Each started, succeeded or failed callback
 * looks up the post and writes back a copy with one flag changed. It then either redraws the row
 * through updatePostListItem or applies the result through updatePostForVote or
 * updatePostForResteem. A post id missing from the map is ignored, apart from any failure message.
 */
package io.jalvovel.android.ui.shared.post_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public interface PostList {

    @Nullable
    Context getContext();

    int getPostDataIndex(int index);

    int getPostUIIndex(int index);

    void vote(@NonNull Post post, @NonNull VoteOperation operation);

    void reply(@NonNull Post post);

    void resteem(@NonNull Post post);

    void updatePostListItem(int postUIIndex);

    void updatePostForVote(@NonNull String postId, @NonNull Vote vote,
                           @NonNull VoteOperation voteOperation);

    void updatePostForResteem(@NonNull String postId);

    @Nullable
    Account getLoggedInAccount();

    @NonNull
    Tracker getTracker();

    void showMessage(@NonNull String message);

    /**
     * The default callbacks put replacement states into the map returned here, so it has to be the
     * one mutable map the screen keeps; a fresh copy on each call would drop every flag change.
     */
    @NonNull
    Map<String, PostState> getPostStates();

    @NonNull
    default Map<String, PostState> initPostStates(@NonNull List<Post> posts) {
        Map<String, PostState> postStates = new HashMap<>();
        for (int i = 0; i < posts.size(); i++) {
            postStates.put(
                    posts.get(i).getId(),
                    PostState.builder().uiIndex(getPostUIIndex(i)).build()
            );
        }

        return postStates;
    }

    @NonNull
    default Map<String, PostState> getPostStatesForPosts(@NonNull Map<String, PostState> existingPostStates,
                                                @NonNull List<Post> posts) {
        Map<String, PostState> postStates = new HashMap<>();
        for (int i = 0; i < posts.size(); i++) {
            postStates.put(
                    posts.get(i).getId(),
                    PostState.builder().uiIndex(getPostUIIndex(i)).build()
            );
        }

        // Carry over in-progress flags for posts that are still in the list
        for (String postId : existingPostStates.keySet()) {
            if (postStates.containsKey(postId)) {
                // Despite the names, oldState is the entry just built, holding the new row index,
                // and newState is the earlier entry, which supplies the flags. For example, a post
                // that was at row 3 with isUpvoting true and now sits at position 0 ends up with
                // uiIndex getPostUIIndex(0) and isUpvoting still true.
                PostState oldState = Objects.requireNonNull(postStates.get(postId));
                PostState newState = Objects.requireNonNull(existingPostStates.get(postId));

                postStates.put(postId, oldState.toBuilder()
                        .isUpvoting(newState.isUpvoting())
                        .isDownvoting(newState.isDownvoting())
                        .isResteeming(newState.isResteeming())
                        .build());
            }
        }

        return postStates;
    }

    /**
     * UPVOTE and REMOVE_UPVOTE set the upvoting flag, and the other two operations set the
     * downvoting flag, so the row shows a spinner once redrawn. The old state's uiIndex is safe to
     * use because toBuilder copies it unchanged.
     */
    default void onVoteStarted(@NonNull String postId, @NonNull VoteOperation voteOperation) {
        PostState state = getPostStates().get(postId);
        if (state == null) return;

        PostState newState;
        if (voteOperation.isForUpvote()) {
            newState = state.toBuilder().isUpvoting(true).build();
        } else {
            newState = state.toBuilder().isDownvoting(true).build();
        }

        getPostStates().put(postId, newState);

        updatePostListItem(state.getUiIndex());
    }

    /**
     * Clears the same flag onVoteStarted set, then hands the vote to updatePostForVote instead of
     * redrawing here, so refreshing the row is left to the implementer.
     */
    default void onVoteSucceeded(@NonNull String postId, @NonNull Vote vote,
                         @NonNull VoteOperation voteOperation) {
        PostState state = getPostStates().get(postId);
        if (state == null) return;

        PostState newState;
        if (voteOperation.isForUpvote()) {
            newState = state.toBuilder().isUpvoting(false).build();
        } else {
            newState = state.toBuilder().isDownvoting(false).build();
        }

        getPostStates().put(postId, newState);

        updatePostForVote(postId, vote, voteOperation);
    }

    default void onVoteFailed(@NonNull String postId, @NonNull VoteOperation voteOperation, @NonNull String reason) {
        // The message is shown before the lookup, so it appears even when the post is no longer in
        // the map.
        showMessage(reason);

        PostState state = getPostStates().get(postId);
        if (state == null) return;

        PostState newState;
        // This test selects the same two operations as VoteOperation.isForUpvote.
        if (voteOperation == VoteOperation.UPVOTE || voteOperation == VoteOperation.REMOVE_UPVOTE) {
            newState = state.toBuilder().isUpvoting(false).build();
        } else {
            newState = state.toBuilder().isDownvoting(false).build();
        }

        getPostStates().put(postId, newState);

        updatePostListItem(state.getUiIndex());
    }

    /**
     * Follows the vote pattern with the single resteem flag: set and redraw on start, clear and
     * pass to updatePostForResteem on success, clear and redraw on failure.
     */
    default void onResteemStarted(@NonNull String postId) {
        PostState state = getPostStates().get(postId);
        if (state == null) return;

        getPostStates().put(postId, state.toBuilder().isResteeming(true).build());

        updatePostListItem(state.getUiIndex());
    }

    default void onResteemSucceeded(@NonNull String postId) {
        PostState state = getPostStates().get(postId);
        if (state == null) return;

        getPostStates().put(postId, state.toBuilder().isResteeming(false).build());

        updatePostForResteem(postId);
    }

    default void onResteemFailed(@NonNull String postId, @NonNull String reason) {
        showMessage(reason);

        PostState state = getPostStates().get(postId);
        if (state == null) return;

        getPostStates().put(postId, state.toBuilder().isResteeming(false).build());

        updatePostListItem(state.uiIndex);
    }

    /**
     * Each upvote or downvote operation drives one progress flag in PostState; isForRemove
     * separates undoing a vote from casting one.
     */
    enum VoteOperation {
        UPVOTE, DOWNVOTE, REMOVE_UPVOTE, REMOVE_DOWNVOTE;

        public boolean isForUpvote() {
            return this == UPVOTE || this == REMOVE_UPVOTE;
        }

        public boolean isForRemove() {
            return this == REMOVE_UPVOTE || this == REMOVE_DOWNVOTE;
        }
    }

    final class PostState {
        public final boolean isUpvoting;
        public final boolean isDownvoting;
        public final boolean isResteeming;
        public final int uiIndex;

        PostState(boolean isUpvoting, boolean isDownvoting, boolean isResteeming, int uiIndex) {
            this.isUpvoting = isUpvoting;
            this.isDownvoting = isDownvoting;
            this.isResteeming = isResteeming;
            this.uiIndex = uiIndex;
        }

        /**
         * A fresh builder starts with every flag false and uiIndex 0.
         */
        public static PostStateBuilder builder() {
            return new PostStateBuilder();
        }

        public PostStateBuilder toBuilder() {
            return new PostStateBuilder()
                    .isUpvoting(isUpvoting)
                    .isDownvoting(isDownvoting)
                    .isResteeming(isResteeming)
                    .uiIndex(uiIndex);
        }

        public boolean isUpvoting() {
            return isUpvoting;
        }

        public boolean isDownvoting() {
            return isDownvoting;
        }

        public boolean isResteeming() {
            return isResteeming;
        }

        public int getUiIndex() {
            return uiIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof PostState)) return false;
            PostState other = (PostState) o;
            if (isUpvoting() != other.isUpvoting()) return false;
            if (isDownvoting() != other.isDownvoting()) return false;
            if (isResteeming() != other.isResteeming()) return false;
            return getUiIndex() == other.getUiIndex();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = result * 59 + (isUpvoting() ? 79 : 97);
            result = result * 59 + (isDownvoting() ? 79 : 97);
            result = result * 59 + (isResteeming() ? 79 : 97);
            result = result * 59 + getUiIndex();
            return result;
        }

        @Override
        public String toString() {
            return "PostList.PostState(isUpvoting=" + isUpvoting() + ", isDownvoting=" + isDownvoting()
                    + ", isResteeming=" + isResteeming() + ", uiIndex=" + getUiIndex() + ")";
        }

        public static class PostStateBuilder {
            private boolean isUpvoting;
            private boolean isDownvoting;
            private boolean isResteeming;
            private int uiIndex;

            PostStateBuilder() {
            }

            public PostStateBuilder isUpvoting(boolean isUpvoting) {
                this.isUpvoting = isUpvoting;
                return this;
            }

            public PostStateBuilder isDownvoting(boolean isDownvoting) {
                this.isDownvoting = isDownvoting;
                return this;
            }

            public PostStateBuilder isResteeming(boolean isResteeming) {
                this.isResteeming = isResteeming;
                return this;
            }

            public PostStateBuilder uiIndex(int uiIndex) {
                this.uiIndex = uiIndex;
                return this;
            }

            public PostState build() {
                return new PostState(isUpvoting, isDownvoting, isResteeming, uiIndex);
            }

            @Override
            public String toString() {
                return "PostList.PostState.PostStateBuilder(isUpvoting=" + isUpvoting + ", isDownvoting="
                        + isDownvoting + ", isResteeming=" + isResteeming + ", uiIndex=" + uiIndex + ")";
            }
        }
    }
}
