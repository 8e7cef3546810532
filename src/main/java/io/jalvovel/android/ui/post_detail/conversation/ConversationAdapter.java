/*
 * Lists a conversation in a RecyclerView, with the root comment at row 0 and the root's flat
 * `children` list at rows 1 to n. Per-comment UI state (row index, voting, deleting, highlighted)
 * lives in `commentStates`, keyed by comment id. `syncCommentStates` rebuilds that map from
 * `rootComment` whenever rows are added or removed, so each `uiIndex` matches an adapter position.
 * The vote, edit, insert and delete callbacks change the children list in place or rebuild
 * `rootComment` with `toBuilder`. They then update the affected state entry and notify only the
 * rows that changed.
 */
package io.jalvovel.android.ui.post_detail.conversation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.post_detail.CommentList;
import io.jalvovel.android.ui.post_detail.PostDetailAdapter;
import io.jalvovel.android.ui.post_detail.PostDetailAdapter.CommentState;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailCommentViewHolder;
import io.jalvovel.android.ui.shared.post_list.PostList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends RecyclerView.Adapter {
    /**
     * Also cast to `Fragment` in `onBindViewHolder`, so the object passed in must be a `Fragment`
     * as well as a `CommentList`.
     */
    private final CommentList commentList;
    private final Tracker tracker;

    private Post rootComment;
    private final Account loggedInAccount;
    private Post commentToHighlight;
    /**
     * Map from comment id to `CommentState`; `uiIndex` is the row that comment occupies, with 0
     * for the root and i + 1 for `children.get(i)`.
     */
    private final Map<String, PostDetailAdapter.CommentState> commentStates;

    ConversationAdapter(@NonNull CommentList commentList,
                        @NonNull Tracker tracker,
                        @Nullable Account loggedInAccount,
                        @NonNull Post rootComment,
                        @Nullable Post commentToHighlight) {
        this.commentList = commentList;
        this.tracker = tracker;
        this.rootComment = rootComment;
        this.loggedInAccount = loggedInAccount;
        this.commentToHighlight = commentToHighlight;
        this.commentStates = new HashMap<>();
        // Must run after `rootComment` and `commentToHighlight` are assigned, because it reads
        // both and dereferences `rootComment`.
        syncCommentStates();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PostDetailCommentViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row 0 is the root; row k maps to `children.get(k - 1)`. For example, row 3 shows
        // `children.get(2)`.
        final Post comment = position == 0 ?
                rootComment :
                rootComment.getChildren().get(position - 1);

        final PostDetailAdapter.CommentState commentState = commentStates.get(comment.getId());
        // With no state, the holder is left unbound and keeps whatever it showed before.
        if (commentState == null) {
            // commentState shouldn't be null
            return;
        }
        final boolean upvoted = comment.isUpvoted();
        final boolean upvoting = commentState.isUpvoting();
        final boolean downvoted = comment.isDownvoted();
        final boolean downvoting = commentState.isDownvoting();

        // With no children, row 0 is both the root row and the last row.
        final boolean isLast = position == (getItemCount() - 1);
        final boolean isEditable = comment.isEditable(loggedInAccount);
        // The root row is never offered for deletion here, whatever `comment.isDeletable` returns.
        final boolean isDeletable = position != 0 && comment.isDeletable(loggedInAccount);
        final boolean isDeleting = commentState.isDeleting();
        final boolean isHighlighted = commentState.isHighlighted();

        ((PostDetailCommentViewHolder) holder).onBind(
                commentList,
                (Fragment) commentList,
                tracker,
                comment,
                null,
                upvoted,
                upvoting,
                downvoted,
                downvoting,
                isLast,
                isEditable,
                isDeletable,
                isDeleting,
                true,
                isHighlighted,
                0);
    }

    @Override
    public int getItemCount() {
        if (rootComment == null) {
            return 0;
        }
        // One extra row for the root, so 4 children give 5 rows.
        return rootComment.getChildren().size() + 1;
    }

    @Nullable
    Post getRootComment() {
        return rootComment;
    }

    void onVoteStarted(@NonNull String id,
                       @NonNull PostList.VoteOperation voteOperation) {
        PostDetailAdapter.CommentState commentState = commentStates.get(id);
        if (commentState == null) {
            return;
        }
        // `setVoting` receives `isForUpvote()`, so it can flag the upvote or downvote side; the
        // state it returns replaces the stored entry.
        commentStates.put(id, commentState.setVoting(voteOperation.isForUpvote(), true));
        notifyItemChanged(commentState.getUiIndex());
    }

    void onVoteSucceeded(@NonNull String id,
                         @NonNull Vote vote,
                         @NonNull PostList.VoteOperation voteOperation) {
        // Any id other than the root's is looked up among the children by id. If no child matches,
        // the list is left as is, but the voting flag below is still cleared.
        if (!TextUtils.equals(id, rootComment.getId())) {
            List<Post> children = rootComment.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Post item = children.get(i);
                if (TextUtils.equals(item.getId(), id)) {
                    Post votedPost = SteemUtils.decoratePostWithVote(item, vote, voteOperation);
                    rootComment.getChildren().set(i, votedPost);
                    break;
                }
            }
        } else {
            rootComment = SteemUtils.decoratePostWithVote(rootComment, vote, voteOperation);
        }

        CommentState commentState = commentStates.get(id);
        if (commentState == null) {
            return;
        }
        // Clears the in-progress flag set by `onVoteStarted` and redraws that row.
        commentStates.put(id, commentState.setVoting(voteOperation.isForUpvote(), false));
        notifyItemChanged(commentState.getUiIndex());
    }

    void onVoteFailed(@NonNull String id,
                      @NonNull PostList.VoteOperation voteOperation) {
        CommentState commentState = commentStates.get(id);
        if (commentState == null) {
            return;
        }
        // On failure only the flag is cleared; the post's vote data stays as it was.
        commentStates.put(id, commentState.setVoting(voteOperation.isForUpvote(), false));
        notifyItemChanged(commentState.getUiIndex());
    }

    void insertComment(@NonNull Post comment) {
        // Any parent other than the root is looked up among the root's children by id.
        if (!comment.getParent().isSamePost(rootComment)) {
            // The comment is a reply to a comment
            int position = -1;

            for (int i = 0; i < rootComment.getChildren().size(); i++) {
                Post child = rootComment.getChildren().get(i);
                if (child.getId().equals(comment.getParent().getId())) {
                    position = i;
                    break;
                }
            }

            if (position == -1) {
                // Logs to Crashlytics and returns with nothing changed when the parent is not in
                // the list.
                Crashlytics.logException(new IllegalStateException("Cannot find parent comment index when replying a comment on conversation page"));
                return;
            }

            Post parentComment = rootComment.getChildren().get(position);

            CommentState parentCommentState = commentStates.get(parentComment.getId());
            if (parentCommentState == null) {
                return;
            }

            // The parent's row is `position + 1`; the reply goes to children index `position + 1`,
            // which is row `parentUiIndex + 1`. For example, a parent at index 2 is row 3, and its
            // reply lands at row 4.
            int parentUiIndex = parentCommentState.getUiIndex();

            // Bumps both the parent's and the root's `childrenCount`, so both rows show the new
            // reply count.
            rootComment.getChildren().set(position, parentComment.toBuilder()
                    .childrenCount(parentComment.getChildrenCount() + 1)
                    .build());
            // The reply is placed directly after its parent, ahead of any earlier replies to that
            // parent.
            rootComment.getChildren().add(position + 1, comment);
            rootComment = rootComment.toBuilder()
                    .childrenCount(rootComment.getChildrenCount() + 1)
                    .build();
            notifyItemInserted(parentUiIndex + 1);
            notifyItemChanged(parentUiIndex);
            notifyItemChanged(0);

            // Rebuilding shifts every later row's `uiIndex` up by one so it matches the inserted
            // row.
            syncCommentStates();
        } else {
            // Index 0 in children is adapter row 1. This branch sets the root's childrenCount to
            // the list size.
            rootComment.getChildren().add(0, comment);
            rootComment = rootComment.toBuilder()
                    .childrenCount(rootComment.getChildren().size())
                    .build();

            // Row 0 is redrawn for the new count, and the new comment appears as row 1, pushing
            // existing rows down.
            notifyItemChanged(0);
            notifyItemInserted(1);

            syncCommentStates();
        }
    }

    void updateCommentBody(@NonNull Post comment) {
        // A matching child is replaced by the whole given post, while the root only takes the new
        // body and keeps its other fields.
        if (!rootComment.isSamePost(comment)) {
            List<Post> children = rootComment.getChildren();

            for (int i = 0; i < children.size(); i++) {
                Post item = children.get(i);
                if (item.isSamePost(comment)) {
                    rootComment.getChildren().set(i, comment);
                    break;
                }
            }
        } else {
            rootComment = rootComment.toBuilder()
                    .body(comment.getBody())
                    .build();
        }

        // Redraws using the existing row index; the row count is unchanged, so no rebuild is
        // needed.
        CommentState commentState = commentStates.get(comment.getId());
        if (commentState != null) {
            notifyItemChanged(commentState.getUiIndex());
        }
    }

    /**
     * Marks the row as deleting and redraws it; nothing is removed until
     * `onDeleteCommentSucceeded`.
     */
    void onDeleteCommentStart(@NonNull Post comment) {
        CommentState commentState = commentStates.get(comment.getId());
        if (commentState != null) {
            commentStates.put(comment.getId(),
                    commentState.toBuilder()
                            .isDeleting(true)
                            .build());
            notifyItemChanged(commentState.getUiIndex());
        }
    }

    void onDeleteCommentSucceeded(@NonNull Post comment) {
        // Returns silently when there is no children list, the comment has no parent, or either
        // the comment or its parent has no state entry.
        if (rootComment.getChildren() == null
                || comment.getParent() == null
                || !commentStates.containsKey(comment.getId())
                || !commentStates.containsKey(comment.getParent().getId())) {
            return;
        }

        // Stays -1 when the parent is the root itself, since the root is not in `children`; in
        // that case only the root's count is decremented below.
        int parentIndex = -1;
        for (int i = 0; i < rootComment.getChildren().size(); i++) {
            Post parent = rootComment.getChildren().get(i);
            if (parent.isSamePost(comment.getParent())) {
                parentIndex = i;
                break;
            }
        }

        for (int i = 0; i < rootComment.getChildren().size(); i++) {
            Post child = rootComment.getChildren().get(i);
            if (child.isSamePost(comment)) {
                rootComment.getChildren().remove(i);
                // `commentStates` still holds the pre-removal indexes here, which is the row that
                // must be reported as removed.
                notifyItemRemoved(commentStates.get(comment.getId()).getUiIndex());

                rootComment = rootComment.toBuilder()
                        .childrenCount(rootComment.getChildrenCount() - 1)
                        .build();

                notifyItemChanged(commentStates.get(rootComment.getId()).getUiIndex());

                if (parentIndex != -1) {
                    // `parentIndex` was found before the removal, so it still points at the parent
                    // when the parent sits before the deleted comment, as replies added by
                    // `insertComment` do.
                    Post parent = rootComment.getChildren().get(parentIndex);
                    Post newParent = parent.toBuilder()
                            .childrenCount(parent.getChildrenCount() - 1)
                            .build();

                    rootComment.getChildren().set(parentIndex, newParent);
                    notifyItemChanged(commentStates.get(newParent.getId()).getUiIndex());
                }

                // Re-indexes every row after the removal; `break` stops the loop, whose index is
                // no longer valid once an element is gone.
                syncCommentStates();
                break;
            }
        }
    }

    void onDeleteCommentFailed(@NonNull Post comment) {
        CommentState commentState = commentStates.get(comment.getId());
        if (commentState != null) {
            // Clears the deleting flag so the row shows as a normal comment again.
            commentStates.put(comment.getId(), commentState.toBuilder()
                    .isDeleting(false)
                    .build());
            notifyItemChanged(commentState.getUiIndex());
        }
    }

    /**
     * Builds every state fresh, so voting or deleting flags set earlier are not carried over. Only
     * the highlight is recomputed, by matching each child against `commentToHighlight` with
     * `isSamePost`.
     */
    private void syncCommentStates() {
        // Cleared first so ids of removed comments do not keep stale row indexes.
        this.commentStates.clear();
        this.commentStates.put(rootComment.getId(), PostDetailAdapter.CommentState.builder()
                .uiIndex(0)
                .build());

        for (int i = 0; i < rootComment.getChildren().size(); i++) {
            Post child = rootComment.getChildren().get(i);
            boolean highlighted = commentToHighlight != null
                    && child.isSamePost(commentToHighlight);
            this.commentStates.put(child.getId(), PostDetailAdapter.CommentState.builder()
                    .uiIndex(i + 1)
                    .isHighlighted(highlighted)
                    .build());
        }
    }
}
