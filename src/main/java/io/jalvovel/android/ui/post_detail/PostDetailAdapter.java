/*
 * Feeds a RecyclerView showing one post's detail screen: a header row, one row per Markdown token
 * of the body, a tags row, and one row per depth-one comment, in that order. The post first
 * arrives through setRawPost, which shows only a loading header; setPost then parses the body,
 * creates per-comment state, and announces the remaining rows. Later calls from the fragment
 * (comment insert, edit, delete, vote, resteem) change the shared post and commentStates and
 * notify only the affected rows. A separate action panel view holder, outside the list, receives
 * the post's vote, resteem and reply-count changes directly.
 */
package io.jalvovel.android.ui.post_detail;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.markdown.ImageTargetContainer;
import io.jalvovel.android.ui.base.markdown.MarkdownImageViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.ui.base.markdown.MarkdownRenderer;
import io.jalvovel.android.ui.base.markdown.MarkdownTextViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownToken;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailActionPanelViewHolder;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailCommentViewHolder;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailHeaderViewHolder;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailTagsViewHolder;
import io.jalvovel.android.ui.shared.InvalidViewHolder;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

/**
 * Acts both as the list adapter and as the MarkdownRenderer, so the Markdown rows are created and
 * bound through the same token list that decides the row count and view types.
 */
public class PostDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> implements MarkdownRenderer {
    /**
     * Fixed view types use small values; Markdown rows use viewTypeMarkdownStart plus the token
     * index, which sits far above these.
     */
    private static final int VIEW_TYPE_POST_HEADER = 0;
    private static final int VIEW_TYPE_POST_TAGS = 1;
    private static final int VIEW_TYPE_POST_COMMENT = 2;

    @NonNull
    private final PostDetailFragment postDetailFragment;

    @NonNull
    private final PostDetailActionPanelViewHolder actionPanelViewHolder;

    private final Tracker tracker;

    /**
     * Tokens parsed from the post body; a token's index here is both its row offset after the
     * header and its key in imageTargetContainers.
     */
    @NonNull
    private List<MarkdownToken> tokens;

    /**
     * One container per image or clickable-image token, keyed by that token's index in tokens;
     * text tokens have no entry.
     */
    @NonNull
    private SparseArray<ImageTargetContainer> imageTargetContainers;

    /**
     * Keyed by comment id; holds each shown comment's in-progress flags and its adapter position,
     * and a comment with no entry here is bound as nothing.
     */
    @NonNull
    private final Map<String, CommentState> commentStates;

    @Nullable
    private Post commentToHighlight;
    private Post post;
    private boolean isPostLoading;
    /**
     * Raised by the old token count on each body edit, so view types handed out before the edit
     * are never matched to the new tokens.
     */
    private int viewTypeMarkdownStart;

    PostDetailAdapter(@NonNull final PostDetailFragment postDetailFragment,
                      @NonNull final PostDetailActionPanelViewHolder actionPanelViewHolder,
                      @NonNull final Tracker tracker) {
        this.postDetailFragment = postDetailFragment;
        this.actionPanelViewHolder = actionPanelViewHolder;
        this.tracker = tracker;
        tokens = new ArrayList<>();
        commentStates = new HashMap<>();
        imageTargetContainers = new SparseArray<>();
        viewTypeMarkdownStart = 10000;
    }

    /**
     * The header check comes first, then the Markdown range: with a start of 10000, type 10002
     * builds the holder for token 2, while types 1 and 2 stay below the range and fall through to
     * tags and comment.
     */
    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == VIEW_TYPE_POST_HEADER) {
            return PostDetailHeaderViewHolder.create(parent);
        } else if (viewType >= viewTypeMarkdownStart) {
            return onCreateMarkdownViewHolder(parent, viewType - viewTypeMarkdownStart);
        } else if (viewType == VIEW_TYPE_POST_TAGS) {
            return PostDetailTagsViewHolder.create(parent);
        } else if (viewType == VIEW_TYPE_POST_COMMENT) {
            return PostDetailCommentViewHolder.create(parent);
        } else {
            return InvalidViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        // Comment rows are the fallback branch, so any position past the tags row is cast to a
        // comment holder.
        final int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_POST_HEADER) {
            ((PostDetailHeaderViewHolder) holder).onBind(post, tracker, isPostLoading);
        } else if (viewType >= viewTypeMarkdownStart) {
            onBindMarkdownViewHolder(holder, viewType - viewTypeMarkdownStart);
        } else if (viewType == VIEW_TYPE_POST_TAGS) {
            ((PostDetailTagsViewHolder) holder).onBind(post);
        } else {
            bindCommentItem(
                    (PostDetailCommentViewHolder) holder,
                    postDetailFragment.getLoggedInAccount() == null ?
                            null :
                            postDetailFragment.getLoggedInAccount().getName(),
                    position
            );
        }
    }

    /**
     * Maps an adapter position to the n-th depth-one child of the post, then binds it with vote,
     * edit, delete and highlight flags taken from the logged-in account and the comment's
     * CommentState.
     */
    private void bindCommentItem(@NonNull final PostDetailCommentViewHolder holder,
                                 @Nullable final String loggedInAccountName,
                                 final int position) {
        if (post == null) {
            return;
        }

        // A post with no children shows no comment rows, so there is nothing to bind.
        if (post.getChildren() == null || post.getChildren().size() == 0) {
            return;
        }

        // With 3 tokens the tags row is position 4 and the first comment is position 5, so
        // position 6 gives commentPosition 1.
        final int commentPosition = position - getFirstCommentUIIndex();

        int depthOneCount = 0;
        int commentIndex = 0;
        // Only depth-one children are counted: with child depths [1, 2, 1] and commentPosition 1,
        // the loop skips index 1 and stops at index 2.
        for (int i = 0; i < post.getChildren().size(); i++) {
            if (post.getChildren().get(i).getDepth() == 1) {
                if (commentPosition == depthOneCount) {
                    commentIndex = i;
                    break;
                }
                depthOneCount++;
            }
        }

        final Post comment = post.getChildren().get(commentIndex);
        // The state is created by syncCommentStates; until it exists the holder is left as it was.
        final CommentState commentState = commentStates.get(comment.getId());
        if (commentState == null) {
            return;
        }

        // Without a logged-in account both vote flags are false.
        boolean isUpvoted = loggedInAccountName != null
                && comment.containsUpvoter(loggedInAccountName);
        boolean isDownvoted = loggedInAccountName != null
                && comment.containsDownvoter(loggedInAccountName);
        boolean isUpvoting = commentState.isUpvoting();
        boolean isDownvoting = commentState.isDownvoting();
        // Marks the final depth-one comment, compared against the same count getItemCount uses.
        boolean isLastComment = commentPosition == getFirstLevelCommentCount() - 1;
        boolean isEditable = comment.isEditable(postDetailFragment.getLoggedInAccount());
        boolean isDeletable = comment.isDeletable(postDetailFragment.getLoggedInAccount());
        boolean isDeleting = commentState.isDeleting();
        boolean isHighlighted = commentState.isHighlighted();

        holder.onBind(postDetailFragment,
                postDetailFragment,
                tracker,
                comment,
                commentToHighlight,
                isUpvoted,
                isUpvoting,
                isDownvoted,
                isDownvoting,
                isLastComment,
                isEditable,
                isDeletable,
                isDeleting,
                false,
                isHighlighted,
                PostDetailFragment.REQ_CODE_CONVERSATION_ACTIVITY);
    }

    /**
     * Example: 3 tokens and 2 depth-one comments give 1 + 3 + 1 + 2 = 7 rows.
     */
    @Override
    public int getItemCount() {
        if (post == null) {
            return 0;
        }
        // While loading, only the header row exists; setPost later inserts the other rows starting
        // at position 1.
        if (isPostLoading) {
            return 1;
        }

        // Header, markdown items, tags, comments
        return 1 +
                getMarkdownItemCount() +
                1 +
                getFirstLevelCommentCount();
    }

    /**
     * This counts only the children in the list whose depth is one.
     */
    private int getFirstLevelCommentCount() {
        // Rebuilds the filtered list on each call, so the count always reflects the current
        // children.
        return getFirstLevelComments().size();
    }

    @NonNull
    private List<Post> getFirstLevelComments() {
        if (post == null) {
            return new ArrayList<>();
        }

        final List<Post> comments = new ArrayList<>();
        // A null children list is treated as empty.
        for (final Post comment : JavaUtils.ensureNonNullList(post.getChildren())) {
            if (comment.getDepth() == 1) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /**
     * Positions are derived from the token count alone: header at 0, tokens at 1 through the token
     * count, tags right after, comments after that.
     */
    @Override
    public int getItemViewType(final int position) {
        final int tagsUIIndex = getTagsUIIndex();
        if (position == 0) {
            return VIEW_TYPE_POST_HEADER;
        } else if (position < tagsUIIndex) {
            // Subtracting 1 for the header makes position 1 map to token 0, i.e. type
            // viewTypeMarkdownStart.
            return viewTypeMarkdownStart + position - 1;
        } else if (position == tagsUIIndex) {
            return VIEW_TYPE_POST_TAGS;
        } else {
            return VIEW_TYPE_POST_COMMENT;
        }
    }

    @Override
    public int getMarkdownItemCount() {
        return tokens == null ? 0 : tokens.size();
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateMarkdownViewHolder(@NonNull final ViewGroup parent, final int position) {
        final MarkdownToken token = tokens.get(position);

        // Image and clickable-image tokens share one holder type; a token of neither kind gets an
        // invalid placeholder.
        if (token.isForImage() || token.isForClickableImage()) {
            return MarkdownImageViewHolder.create(parent);
        } else if (token.isForText()) {
            return MarkdownTextViewHolder.create(parent);
        }

        return InvalidViewHolder.create(parent);
    }

    @Override
    public void onBindMarkdownViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        // Failures here are logged to Crashlytics and the row is left unbound instead of throwing.
        final MarkdownToken token = tokens.get(position);
        if (token.isForImage() || token.isForClickableImage()) {
            // The container is looked up by the same token index used when setPost or updatePost
            // filled the map.
            if (imageTargetContainers.get(position) == null) {
                Crashlytics.logException(new IllegalStateException("imageTargetContainers.get() returned " +
                        "null for post: " + post.getSteemitUrl() + ", position: " + position));
                return;
            }
            if (!(holder instanceof MarkdownImageViewHolder)) {
                Crashlytics.logException(new IllegalStateException("Markdown image view holder " +
                        "type mismatch for post: " + post.getSteemitUrl()));
                return;
            }
            final MarkdownImageViewHolder imageViewHolder = (MarkdownImageViewHolder) holder;
            imageViewHolder.onBind(
                    token,
                    imageTargetContainers.get(position),
                    post.getVideoInfo(),
                    position == 0
            );
        } else if (token.isForText()) {
            if (!(holder instanceof MarkdownTextViewHolder)) {
                Crashlytics.logException(new IllegalStateException("Markdown text view holder " +
                        "type mismatch for post: " + post.getSteemitUrl()));
                return;
            }
            final MarkdownTextViewHolder textViewHolder = (MarkdownTextViewHolder) holder;
            textViewHolder.onBind(
                    token,
                    position == 0
            );
        }
    }

    /**
     * The tags row directly follows the header and all token rows, so it sits at token count plus
     * one.
     */
    private int getTagsUIIndex() {
        return getMarkdownItemCount() + 1;
    }

    private int getFirstCommentUIIndex() {
        return getTagsUIIndex() + 1;
    }

    /**
     * Shows the post before its full content is ready; getItemCount drops to a single header row
     * while isPostLoading is set.
     */
    void setRawPost(@NonNull final Post rawPost) {
        post = rawPost;
        isPostLoading = true;
        notifyDataSetChanged();
    }

    /**
     * Moves from the loading state to the full list: parse tokens, build image containers, refresh
     * the header, bind the action panel, then insert the remaining rows.
     */
    void setPost(@NonNull final Post post,
                 @Nullable final Post commentToHighlight,
                 @Nullable final Post firstLevelCommentToHighlight) {
        this.post = post;
        this.commentToHighlight = commentToHighlight;

        // The token list is cleared and refilled, not replaced, so the same list object stays in
        // use.
        tokens.clear();
        tokens.addAll(MarkdownParser.stringToTokens(post.getBody()));

        imageTargetContainers.clear();
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).isForImage() || tokens.get(i).isForClickableImage()) {
                // Each image container is sized to the screen width at the moment the post is set.
                final ImageTargetContainer container =
                        new ImageTargetContainer(UIUtils.getScreenWidthInPixels());
                imageTargetContainers.put(i, container);
            }
        }
        // The flag is cleared before any notify call so the adapter already reports the full item
        // count when the inserts are announced.
        isPostLoading = false;
        notifyItemChanged(0);

        // The action panel lives outside the list, so it is bound here directly; the three false
        // values are its in-progress flags, which start cleared.
        actionPanelViewHolder.onBind(
                postDetailFragment,
                tracker,
                post,
                post.isFromAuthor(postDetailFragment.getLoggedInAccount()),
                false,
                post.isUpvoted(),
                false,
                post.isDownvoted(),
                false
        );

        // The comment states must exist before the insert is announced, because binding a comment
        // without a state does nothing. The firstLevelCommentToHighlight argument is the one
        // syncCommentStates marks as highlighted.
        if (getFirstLevelCommentCount() > 0) {
            syncCommentStates(this.post.getChildren(), firstLevelCommentToHighlight);
            // The inserted range begins after the header, at position 1, and spans tokens, tags
            // and comments: 3 tokens and 2 comments insert 6 rows.
            notifyItemRangeInserted(
                    1,
                    getMarkdownItemCount() +
                            1 +
                            getFirstLevelCommentCount()
            );
        } else {
            // Without comments only the token rows and the tags row are inserted.
            notifyItemRangeInserted(
                    1,
                    getMarkdownItemCount() +
                            1
            );
        }
    }

    /**
     * Applies an edit of title, body and tags; the post is rebuilt through its builder, not
     * changed in place.
     */
    void updatePost(@NonNull final String title,
                    @NonNull final String body,
                    @NonNull final List<String> tags) {
        if (post == null) {
            return;
        }

        post = post.toBuilder().title(title).body(body).tags(tags).build();

        // Invalidating tokens
        viewTypeMarkdownStart += tokens.size();
        // Must be read before the clear, since the delta below needs the old count.
        final int oldTokenCount = tokens.size();

        tokens.clear();
        tokens.addAll(MarkdownParser.stringToTokens(body));

        // Comment rows come after every token row, so each stored position moves by the change in
        // token count: going from 3 to 5 tokens moves a comment at 5 to 7.
        final int tokenCountDelta = tokens.size() - oldTokenCount;
        for (final Map.Entry<String, CommentState> entry : commentStates.entrySet()) {
            entry.setValue(entry.getValue().toBuilder()
                    .uiIndex(entry.getValue().getUiIndex() + tokenCountDelta)
                    .build());
        }

        // Containers are rebuilt because their keys are token indexes of the new token list.
        imageTargetContainers.clear();
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).isForImage() || tokens.get(i).isForClickableImage()) {
                final ImageTargetContainer container =
                        new ImageTargetContainer(Resources.getSystem().getDisplayMetrics().widthPixels);
                imageTargetContainers.put(i, container);
            }
        }
        // A full refresh, combined with the new view type offset, recreates every Markdown row.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds commentStates from scratch, giving the i-th comment position firstCommentUIIndex +
     * i and setting isHighlighted only for the one matching toHighlight; any in-progress flags of
     * earlier states are dropped.
     */
    private void syncCommentStates(@NonNull final List<Post> comments, @Nullable final Post toHighlight) {
        commentStates.clear();
        for (int i = 0; i < comments.size(); i++) {
            final Post comment = comments.get(i);
            commentStates.put(
                    comment.getId(),
                    CommentState.builder()
                            .uiIndex(getFirstCommentUIIndex() + i)
                            .isHighlighted(
                                    toHighlight != null && comment.isSamePost(toHighlight)
                            )
                            .build()
            );
        }
    }

    /**
     * Inserts a newly posted comment, either as a top-level reply to the post or as a reply to one
     * of its comments; a comment without a parent is ignored.
     */
    void insertComment(@NonNull final Post comment) {
        if (comment.getParent() == null) {
            return;
        }

        // Replaces a null children list with an empty one so the adds below have a list to work
        // on.
        if (post.getChildren() == null) {
            post = post.toBuilder().children(new ArrayList<>()).build();
        }

        // When inserting a comment to a post
        if (post.isSamePost(comment.getParent())) {
            // New top-level replies go first, so every existing comment row moves down by one and
            // the states are rebuilt.
            this.post.getChildren().add(0, comment);
            post = post.toBuilder().childrenCount(post.getChildrenCount() + 1).build();
            syncCommentStates(getFirstLevelComments(), null);
            // The new row appears at the first comment position, matching its index 0 in the
            // children list.
            notifyItemInserted(getFirstCommentUIIndex());

            // The post's total reply count is kept in the action panel too.
            actionPanelViewHolder.setChildrenCount(post.getChildrenCount());
            return;
        }

        // When inserting a comment to a comment
        int parentCommentIndex = -1;
        // The parent is found by id among the post's direct children only.
        for (int i = 0; i < post.getChildren().size(); i++) {
            if (post.getChildren().get(i).getId().equals(comment.getParent().getId())) {
                parentCommentIndex = i;
                break;
            }
        }

        if (parentCommentIndex == -1) {
            Crashlytics.logException(new IllegalStateException("Cannot find parent comment " +
                    "index when replying a comment"));
            return;
        }

        final Post parentComment = post.getChildren().get(parentCommentIndex);
        // A null child list of the parent becomes an empty list, so the new reply can be added.
        final List<Post> childrenComments = JavaUtils.ensureNonNullList(
                parentComment.getChildren()
        );
        // This inserts the new comment first
        childrenComments.add(0, comment);
        // The parent's reply count is set from its child list size, while the post's own count is
        // simply increased by one.
        final Post parentCommentWithNewChild = parentComment.toBuilder()
                .children(childrenComments)
                .childrenCount(childrenComments.size())
                .build();
        post.getChildren().set(parentCommentIndex, parentCommentWithNewChild);
        post = post.toBuilder().childrenCount(post.getChildrenCount() + 1).build();
        syncCommentStates(getFirstLevelComments(), null);
        // A reply to a comment adds no new row; only the parent's row is redrawn.
        notifyItemChanged(getFirstCommentUIIndex() + parentCommentIndex);

        actionPanelViewHolder.setChildrenCount(post.getChildrenCount());
    }

    /**
     * Replaces the stored comment with the edited one, matched by id, and redraws its row using
     * the position kept in commentStates.
     */
    void updateCommentBody(@NonNull final Post comment) {
        if (post.getChildren() == null || !commentStates.containsKey(comment.getId())) {
            return;
        }

        for (int i = 0; i < post.getChildren().size(); i++) {
            final Post currentComment = post.getChildren().get(i);
            if (currentComment.getId().equals(comment.getId())) {
                post.getChildren().set(i, comment);
                notifyItemChanged(commentStates.get(comment.getId()).getUiIndex());
                break;
            }
        }
    }

    /**
     * Copies body, votes, payout and replies from a comment returned by another screen onto the
     * stored comment, leaving its other fields as they were.
     */
    void updateConversationRootComment(@NonNull final Post updatedComment) {
        if (post.getChildren() == null || !commentStates.containsKey(updatedComment.getId())) {
            return;
        }

        for (int i = 0; i < post.getChildren().size(); i++) {
            final Post currentComment = post.getChildren().get(i);
            if (currentComment.isSamePost(updatedComment)) {
                post.getChildren().set(
                        i,
                        currentComment.toBuilder()
                                .body(updatedComment.getBody())
                                .upvoteCount(updatedComment.getUpvoteCount())
                                .downvoteCount(updatedComment.getDownvoteCount())
                                .activeVotes(updatedComment.getActiveVotes())
                                .pendingPayout(updatedComment.getPendingPayout())
                                .children(updatedComment.getChildren())
                                .childrenCount(JavaUtils.ensureNonNullList(updatedComment.getChildren()).size())
                                .build()
                );
                notifyItemChanged(commentStates.get(updatedComment.getId()).getUiIndex());
                break;
            }
        }
    }

    /**
     * Marks a vote as in progress, either on the post's action panel or on a shown comment; an id
     * matching neither is ignored.
     */
    void onVoteStarted(@NonNull final String postId,
                       @NonNull final PostList.VoteOperation operation) {
        if (post.isSamePost(postId)) {
            if (operation.isForUpvote()) {
                actionPanelViewHolder.setIsUpvoting(true);
            } else {
                actionPanelViewHolder.setIsDownvoting(true);
            }
        } else if (commentStates.containsKey(postId)) {
            // CommentState is immutable, so setVoting returns a new state that must be put back
            // into the map.
            final CommentState commentState = commentStates.get(postId).setVoting(
                    operation.isForUpvote(),
                    true
            );
            commentStates.put(postId, commentState);
            notifyItemChanged(commentState.getUiIndex());
        }
    }

    /**
     * Applies a confirmed vote: the post or the matching child is rebuilt through
     * SteemUtils.decoratePostWithVote and its in-progress flag cleared.
     */
    void onVoteSucceeded(@NonNull final String postId,
                         @NonNull final Vote activeVote,
                         @NonNull final PostList.VoteOperation operation) {
        if (post.isSamePost(postId)) {
            post = SteemUtils.decoratePostWithVote(post, activeVote, operation);
            // Each of these is true for only its own operation, so a new upvote clears the
            // downvoted display and the reverse.
            final boolean isUpvoted = operation == PostList.VoteOperation.UPVOTE;
            final boolean isDownvoted = operation == PostList.VoteOperation.DOWNVOTE;

            // Both in-progress flags are cleared, whichever operation ran.
            actionPanelViewHolder.setIsUpvoting(false);
            actionPanelViewHolder.setIsDownvoting(false);

            actionPanelViewHolder.setIsUpvoted(postDetailFragment, tracker, post, isUpvoted);
            actionPanelViewHolder.setIsDownvoted(postDetailFragment, tracker, post, isDownvoted);
            actionPanelViewHolder.setRewardAndVoteCount(post);
        } else {
            for (int i = 0; i < post.getChildren().size(); i++) {
                final Post comment = post.getChildren().get(i);
                if (comment.isSamePost(postId)) {
                    post.getChildren().set(
                            i,
                            SteemUtils.decoratePostWithVote(comment, activeVote, operation)
                    );
                    break;
                }
            }

            // The child is updated even when no state exists, but only a comment with a state has
            // its row redrawn.
            final CommentState commentState = commentStates.get(postId);
            if (commentState != null) {
                commentStates.put(postId, commentState.setVoting(operation.isForUpvote(), false));
                notifyItemChanged(commentState.getUiIndex());
            }
        }
    }

    /**
     * Only clears the in-progress flags; the stored vote data is left unchanged.
     */
    void onVoteFailed(@NonNull final String postId,
                      @NonNull final PostList.VoteOperation operation) {
        if (post.isSamePost(postId)) {
            actionPanelViewHolder.setIsUpvoting(false);
            actionPanelViewHolder.setIsDownvoting(false);
        } else {
            final CommentState commentState = commentStates.get(postId);
            if (commentState != null) {
                commentStates.put(postId, commentState.setVoting(operation.isForUpvote(), false));
                notifyItemChanged(commentState.getUiIndex());
            }
        }
    }

    /**
     * Resteem applies only to the post itself, so these three methods touch only the action panel
     * and the post.
     */
    void onResteemStarted() {
        actionPanelViewHolder.setIsResteeming(true);
    }

    void onResteemSucceeded() {
        // The post is marked as resteemed only after success, then the panel shows the new state.
        post = post.toBuilder().isResteemed(true).build();
        actionPanelViewHolder.setIsResteeming(false);
        actionPanelViewHolder.setIsResteemed(postDetailFragment, tracker, post);
    }

    void onResteemFailed() {
        actionPanelViewHolder.setIsResteeming(false);
    }

    /**
     * Flags the comment as being deleted and redraws its row; comments without a state are
     * ignored.
     */
    void onDeleteCommentStart(@NonNull final Post commentToDelete) {
        if (commentStates.containsKey(commentToDelete.getId())) {
            final CommentState commentState = commentStates.get(commentToDelete.getId());
            commentStates.put(
                    commentToDelete.getId(),
                    commentState.toBuilder()
                            .isDeleting(true)
                            .build()
            );
            notifyItemChanged(commentState.getUiIndex());
        }
    }

    /**
     * Removes a deleted top-level comment, lowers the post's reply count, and removes its row.
     */
    void onDeleteCommentSucceeded(@NonNull final Post commentToDelete) {
        if (post.getChildren() == null) {
            return;
        }

        for (int i = 0; i < post.getChildren().size(); i++) {
            final Post comment = post.getChildren().get(i);
            // Only depth-one children are matched, since only those have their own rows.
            if (comment.getDepth() == 1 && comment.isSamePost(commentToDelete)) {
                post.getChildren().remove(i);
                post = post.toBuilder().childrenCount(post.getChildrenCount() - 1).build();
                actionPanelViewHolder.setChildrenCount(post.getChildrenCount());

                if (commentStates.containsKey(commentToDelete.getId())) {
                    final CommentState commentState = commentStates.get(commentToDelete.getId());
                    // The row is removed at its old position, read before syncCommentStates
                    // renumbers the later comments down by one.
                    notifyItemRemoved(commentState.getUiIndex());
                    syncCommentStates(getFirstLevelComments(), null);
                }
                break;
            }
        }
    }

    /**
     * Clears the deleting flag so the row shows the comment as normal again.
     */
    void onDeleteCommentFailed(@NonNull final Post commentToDelete) {
        if (commentStates.containsKey(commentToDelete.getId())) {
            final CommentState commentState = commentStates.get(commentToDelete.getId());
            commentStates.put(
                    commentToDelete.getId(),
                    commentState.toBuilder()
                            .isDeleting(false)
                            .build()
            );
            notifyItemChanged(commentState.getUiIndex());
        }
    }

    /**
     * A post whose body is still null is treated as the raw form set through setRawPost.
     */
    boolean isRawPost() {
        return post == null || post.getBody() == null;
    }

    /**
     * Stores the favorite flag on the post without redrawing any row.
     */
    void updateIsFavorited(final boolean isFavorite) {
        post = post.toBuilder().isFavorited(isFavorite).build();
    }

    boolean getIsFavorited() {
        return post != null && post.isFavorited();
    }

    @Nullable
    String getPostTitle() {
        if (post == null) {
            return null;
        }
        return post.getTitle();
    }

    @Nullable
    String getPostBody() {
        if (post == null) {
            return null;
        }
        return post.getBody();
    }

    /**
     * Without a post an empty list is returned instead of null.
     */
    @NonNull
    List<String> getPostTags() {
        if (post == null) {
            return new ArrayList<>();
        }
        return post.getTags();
    }

    /**
     * Lombok makes this an immutable value with getters and a toBuilder copy, so every change
     * creates a new instance that must be stored back in commentStates.
     */
    @Value
    @Builder(toBuilder = true)
    public static class CommentState {
        private final boolean isUpvoting;
        private final boolean isDownvoting;
        private final boolean isDeleting;
        private final boolean isHighlighted;

        /**
         * The comment's adapter position, set by syncCommentStates and shifted by updatePost.
         */
        private final int uiIndex;

        @NonNull
        public CommentState setVoting(final boolean isUpvote, final boolean toSet) {
            if (isUpvote) {
                return this.toBuilder().isUpvoting(toSet).build();
            }
            return this.toBuilder().isDownvoting(toSet).build();
        }
    }
}
