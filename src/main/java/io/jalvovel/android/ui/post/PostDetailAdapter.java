/*
 * Drives a RecyclerView that shows one post in a fixed order: a header row, the Markdown article,
 * an action panel, an optional sponsor row, then the flattened comment list. The post object and a
 * map of per-comment PostState values keyed by comment id are the shared state. The fragment
 * pushes data in through setPostInfo, setSponsor, setComments, insertComment and the vote and
 * resteem callbacks, and each of these swaps in a rebuilt Post or state and then refreshes the
 * affected rows. Button taps go back to the fragment, mostly wrapped in ClickAction with a
 * tracking label.
 */
package io.jalvovel.android.ui.post;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Sponsor;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.MarkdownParser;
import io.jalvovel.android.ui.post.view_holders.PostDetailArticleActionPanelViewHolder;
import io.jalvovel.android.ui.post.view_holders.PostDetailArticleViewHolder;
import io.jalvovel.android.ui.post.view_holders.PostDetailCommentViewHolder;
import io.jalvovel.android.ui.post.view_holders.PostDetailHeaderViewHolder;
import io.jalvovel.android.ui.post.view_holders.PostDetailSponsorViewHolder;
import io.jalvovel.android.ui.shared.InvalidViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

public class PostDetailAdapter extends RecyclerView.Adapter {

    /**
     * These view-type values also equal the adapter positions of the three fixed rows, so the code
     * passes them directly to notifyItemChanged as positions.
     */
    private static final int VIEW_TYPE_POST_HEADER = 0;
    private static final int VIEW_TYPE_POST_ARTICLE = 1;
    private static final int VIEW_TYPE_POST_ARTICLE_ACTION_PANEL = 2;
    private static final int VIEW_TYPE_POST_SPONSOR = 3;
    private static final int VIEW_TYPE_POST_COMMENT = 4;

    /**
     * Because this is false, position 3 is the first comment, getItemCount adds 3 rather than 4,
     * the sponsor view type is never created, and setSponsor returns at once.
     */
    private final boolean sponsorEnabled = false;

    private final PostDetailFragment postDetailFragment;
    private final Tracker tracker;
    private final int commentAuthorPictureSizeOuterPx;
    private final int spacingMediumSmallPx;
    private final int commentIndentPx;

    /**
     * Replaced with a rebuilt copy by most updates, so any lambda that reads post at click time
     * sees the latest version.
     */
    private Post post;
    /**
     * State of the article itself; only its isVoting and isUpvoted fields are read.
     */
    private PostState postState;
    /**
     * While true, the action panel shows a progress view instead of the resteem button.
     */
    private boolean isResteeming;

    /**
     * One entry per comment id; uiIndex is that comment's adapter position and must be kept in
     * step whenever comments are inserted.
     */
    private final Map<String, PostState> commentStates;

    PostDetailAdapter(
            @NonNull PostDetailFragment postDetailFragment,
            @NonNull Post post,
            @NonNull Tracker tracker
    ) {
        this.postDetailFragment = postDetailFragment;
        this.tracker = tracker;
        this.post = post;
        this.commentStates = new HashMap<>();
        // The article state starts visible and not upvoted; its uiIndex is set to the article
        // row's position.
        this.postState = PostState.builder()
                .isVisible(true)
                .uiIndex(VIEW_TYPE_POST_ARTICLE)
                .build();

        // Each initial comment starts visible and not upvoted, and its uiIndex is its list index
        // offset by the fixed rows (comment 0 at position 3 while sponsorEnabled is false).
        if (post.children != null) {
            for (int i = 0; i < post.children.size(); i++) {
                commentStates.put(post.children.get(i).getId(),
                        PostState.builder().isVisible(true).uiIndex(getFirstCommentIndex() + i).build());
            }
        }

        Resources resources = postDetailFragment.getResources();
        this.commentAuthorPictureSizeOuterPx =
                resources.getDimensionPixelSize(R.dimen.post_detail_comment_author_img_outer_size);
        this.spacingMediumSmallPx =
                resources.getDimensionPixelSize(R.dimen.spacing_medium_small);
        // Horizontal indent per nesting level: half the author-picture size plus the small
        // spacing, handed to each comment holder.
        this.commentIndentPx =
                postDetailFragment.getResources().getDimensionPixelSize(R.dimen.post_detail_comment_author_img_size) / 2
                        + postDetailFragment.getResources().getDimensionPixelSize(R.dimen.spacing_small);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_POST_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_detail_header, parent, false);
            return new PostDetailHeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_POST_ARTICLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_detail_article, parent, false);
            return new PostDetailArticleViewHolder(view);
        } else if (viewType == VIEW_TYPE_POST_ARTICLE_ACTION_PANEL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_detail_article_action_panel, parent, false);
            return new PostDetailArticleActionPanelViewHolder(view);
        } else if (viewType == VIEW_TYPE_POST_SPONSOR && sponsorEnabled) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_detail_sponsor, parent, false);
            return new PostDetailSponsorViewHolder(view);
        } else if (viewType == VIEW_TYPE_POST_COMMENT) {
            return PostDetailCommentViewHolder.create(parent);
        } else {
            return InvalidViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Any position that is not one of the fixed row types is bound as a comment, and the
        // holder is cast to the comment type without a check.
        if (viewType == VIEW_TYPE_POST_HEADER) {
            bindHeaderItem((PostDetailHeaderViewHolder) holder);
        } else if (viewType == VIEW_TYPE_POST_ARTICLE) {
            bindArticleItem((PostDetailArticleViewHolder) holder);
        } else if (viewType == VIEW_TYPE_POST_ARTICLE_ACTION_PANEL) {
            bindArticleActionPanelItem((PostDetailArticleActionPanelViewHolder) holder);
        } else if (viewType == VIEW_TYPE_POST_SPONSOR) {
            bindSponsorItem((PostDetailSponsorViewHolder) holder);
        } else {
            bindCommentItem((PostDetailCommentViewHolder) holder, position);
        }
    }

    private void bindHeaderItem(@NonNull PostDetailHeaderViewHolder holder) {
        holder.title.setText(post.title);
        // The author's avatar and name open that author's profile; that click is logged through
        // ClickAction with the given label.
        holder.authorName.setText(post.author.getDisplayName());

        holder.authorClickable.setOnClickListener(view ->
                new ClickAction(tracker, view, (v) ->
                        UIUtils.startProfileActivity(v.getContext(), post.author),
                        "post_detail->profile/post_author").perform());

        GlideApp.with(holder.itemView)
                .load(post.author.getImageUrl())
                .circleCrop()
                .placeholder(R.drawable.ic_avatar)
                .into(holder.authorImg);

        // createdAt is only filled in once setPostInfo has run, so the date field is left
        // untouched while it is null.
        if (post.createdAt != null) {
            holder.createdAt.setText(DateUtils.dateToStringRelative(holder.itemView.getContext(), post.createdAt));
        }

        // The sponsor label and avatar appear only when both the sponsor record and its sponsoring
        // account are present; otherwise both are hidden so a reused holder does not keep old
        // values.
        if (post.sponsor != null && post.sponsor.sponsor != null) {
            holder.sponsorLabel.setVisibility(View.VISIBLE);
            holder.sponsorImg.setVisibility(View.VISIBLE);

            GlideApp.with(holder.itemView)
                    .load(post.sponsor.sponsor.getImageUrl())
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .into(holder.sponsorImg);

            holder.sponsorImg.setOnClickListener(view ->
                    UIUtils.startProfileActivity(view.getContext(), post.sponsor.sponsor));
        } else {
            holder.sponsorLabel.setVisibility(View.GONE);
            holder.sponsorImg.setVisibility(View.GONE);
        }
    }

    private void bindArticleItem(@NonNull PostDetailArticleViewHolder holder) {
        // The child-count check stops a reused holder from parsing the Markdown again and stacking
        // a second copy of the article views.
        if (!TextUtils.isEmpty(post.body) && holder.articleLayout.getChildCount() == 0) {
            MarkdownParser.loadMarkdownText(holder.itemView.getContext(), holder.articleLayout, post.body);
        }
    }

    private void bindArticleActionPanelItem(@NonNull PostDetailArticleActionPanelViewHolder holder) {
        // Every binding sets both the visible and the gone branch for each view, because holders
        // are reused and would otherwise keep an earlier visibility.
        holder.reward.setText(SteemUtils.formatSBDWithDollarSign(post.getTotalPayout()));

        if (post.upvoteCount > 0) {
            holder.upvoteCount.setVisibility(View.VISIBLE);
            holder.upvoteCount.setText(String.valueOf(post.upvoteCount));
            holder.upvoteCount.setOnClickListener(clickedView ->
                    UIUtils.startVoterListActivity(clickedView.getContext(), post.activeVotes));
        } else {
            holder.upvoteCount.setVisibility(View.GONE);
        }

        if (post.childrenCount > 0) {
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyCount.setText(String.valueOf(post.childrenCount));
        } else {
            holder.replyCount.setVisibility(View.GONE);
        }

        // The current isUpvoted flag goes to the fragment's vote call, and it is read when the tap
        // happens, not at bind time.
        holder.upvoteBtn.setOnClickListener(clickedView ->
                new ClickAction(tracker, clickedView, v -> postDetailFragment.vote(post, postState.isUpvoted), "post_detail/post_upvote").perform());
        holder.replyBtn.setOnClickListener(clickedView ->
                new ClickAction(tracker, clickedView, v -> postDetailFragment.startReplyActivity(post), "post_detail/post_reply").perform());
        holder.resteemBtn.setOnClickListener(clickedView ->
                new ClickAction(tracker, clickedView, this::onResteem, "post_detail/post_resteem").perform());
        holder.browserBtn.setOnClickListener(clickedView ->
                new ClickAction(tracker, clickedView, v -> UIUtils.startWebViewActivity(v.getContext(), post.getSteemitUrl()), "post_detail/post_open_browser").perform());
        holder.shareBtn.setOnClickListener(clickedView ->
                new ClickAction(tracker, clickedView, v -> onShare(), "post_detail/post_share").perform());

        // During a vote the upvote button is swapped for a progress view; onVoteStarted and
        // onVoteFinished flip isVoting and refresh this row.
        if (postState.isVoting) {
            holder.upvoteBtn.setVisibility(View.GONE);
            holder.upvoteProgress.setVisibility(View.VISIBLE);
        } else {
            holder.upvoteBtn.setVisibility(View.VISIBLE);
            holder.upvoteProgress.setVisibility(View.GONE);
        }
        holder.upvoteBtn.setImageResource(postState.isUpvoted ? R.drawable.ic_thumb_up_dark_18dp : R.drawable.ic_thumb_up_18dp);

        if (isResteeming) {
            holder.resteemBtn.setVisibility(View.GONE);
            holder.resteemProgress.setVisibility(View.VISIBLE);
        } else {
            holder.resteemBtn.setVisibility(View.VISIBLE);
            holder.resteemProgress.setVisibility(View.GONE);
        }

        holder.resteemBtn.setImageResource(post.isResteemed ? R.drawable.ic_resteem_dark_18dp : R.drawable.ic_resteem_18dp);

        // Tag chips are rebuilt from scratch on each bind; removeAllViews first prevents
        // duplicates when the panel is rebound.
        if (post.tags != null && post.tags.size() != 0) {
            holder.tagsContainer.setVisibility(View.VISIBLE);
            holder.tagsContainer.removeAllViews();

            int marginPx =holder.tagsContainer.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_small);
            // One LayoutParams instance is shared by all chips, with right and bottom margins of
            // the small spacing so wrapped rows stay apart.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, marginPx, marginPx);

            for (String tag : post.tags) {
                TextView tagView = new TextView(holder.tagsContainer.getContext());
                tagView.setText(tag);
                tagView.setBackgroundResource(R.drawable.bg_tag);
                tagView.setLayoutParams(layoutParams);
                // Each lambda captures its own loop variable, so every chip opens the feed of its
                // own tag.
                tagView.setOnClickListener(clickedView -> UIUtils.startTagFeedActivity(clickedView.getContext(), tag));
                tagView.setFocusable(true);
                holder.tagsContainer.addView(tagView);
            }
        } else {
            holder.tagsContainer.setVisibility(View.GONE);
        }
    }

    private void bindSponsorItem(@NonNull PostDetailSponsorViewHolder holder) {
        // With a sponsor, the sponsor details are shown and the empty-state layout is hidden;
        // without one, the reverse, and both states' buttons call onSponsor.
        if (post.sponsor != null) {
            holder.sponsorLayoutForNewSponsor.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.sponsorBtn.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);

            holder.image.setOnClickListener(view ->
                    UIUtils.startProfileActivity(view.getContext(), post.sponsor.sponsor));

            // The name line is formatted from a string resource using the sponsoring account's
            // name and the price as text.
            holder.name.setText(holder.itemView.getContext().getString(R.string.sponsor_detail_name,
                    post.sponsor.sponsor.getName(),
                    post.sponsor.price.toString()));
            holder.message.setText(TextUtils.isEmpty(post.sponsor.message) ? postDetailFragment.getString(R.string.sponsor_message_placeholder) : post.sponsor.message);

            GlideApp.with(holder.itemView)
                    .load(post.sponsor.sponsor.getImageUrl())
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .into(holder.image);

            holder.sponsorBtn.setOnClickListener(view -> onSponsor());
        } else {
            holder.sponsorLayoutForNewSponsor.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.sponsorBtn.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);

            holder.sponsorBtnForNewSponsor.setOnClickListener(view -> onSponsor());
        }
    }

    private void bindCommentItem(@NonNull PostDetailCommentViewHolder holder, int position) {
        // Converts the adapter position into an index in post.children by counting visible
        // comments. With all comments visible and position 5, currentIndex is 2, and the loop
        // stops at i = 2 when visibleIndex reaches 3.
        int currentIndex = position - getFirstCommentIndex();
        int visibleIndex = 0;
        // Stays 0 if the loop finds no match, so the first comment is bound in that case.
        int actualIndex = 0;

        for (int i = 0; i < post.getChildren().size(); i++) {
            if (commentStates.get(post.getChildren().get(i).getId()).isVisible) {
                visibleIndex++;
            }
            if (visibleIndex - 1 == currentIndex) {
                actualIndex = i;
                break;
            }
        }

        Post postComment = post.getChildren().get(actualIndex);
        // Shadows the article's postState field; from here on this name refers to the comment's
        // state.
        PostState postState = commentStates.get(postComment.getId());
        Post parent = post;

        // Children form a flattened depth-first list, so the parent is the nearest earlier comment
        // exactly one level shallower. With depths [1, 2, 2] and actualIndex 2, i = 1 has depth 2
        // and is skipped, and i = 0 at depth 1 becomes the parent. If none is found the article is
        // the parent.
        for (int i = actualIndex - 1; i >= 0; i--) {
            if (post.getChildren().get(i).getDepth() == postComment.getDepth() - 1) {
                parent = post.getChildren().get(i);
                break;
            }
        }

        // The parent is attached to a copy, so the stored child list keeps its own objects.
        Post postCommentWithParent = postComment.toBuilder().parent(parent).build();

        // The "last" flag is true when actualIndex equals the post's childrenCount minus one.
        holder.onBind(
            postDetailFragment,
            tracker,
            postCommentWithParent,
            postState.isUpvoted,
            postState.isVoting,
            actualIndex == post.getChildrenCount() - 1,
            commentAuthorPictureSizeOuterPx,
            spacingMediumSmallPx,
            commentIndentPx
        );
    }

    @Override
    public int getItemCount() {
        // Only comments whose state is visible count, which matches the counting in
        // bindCommentItem.
        int visibleCount = 0;
        for (String id : commentStates.keySet()) {
            if (commentStates.get(id).isVisible) {
                visibleCount += 1;
            }
        }

        return sponsorEnabled ? visibleCount + 4 : visibleCount + 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_POST_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_POST_ARTICLE;
        } else if (position == 2) {
            return VIEW_TYPE_POST_ARTICLE_ACTION_PANEL;
        } else if (position == 3) {
            return sponsorEnabled ? VIEW_TYPE_POST_SPONSOR : VIEW_TYPE_POST_COMMENT;
        } else {
            return VIEW_TYPE_POST_COMMENT;
        }
    }

    /**
     * Adapter position of the first comment row: 3 fixed rows, or 4 when the sponsor row exists.
     */
    private int getFirstCommentIndex() {
        return sponsorEnabled ? 4 : 3;
    }

    /**
     * A matching post id means the article, whose panel row is refreshed; any other id must
     * already be a key in commentStates, and its row is refreshed through its stored uiIndex.
     */
    public void onVoteStarted(@NonNull String postId) {
        if (TextUtils.equals(postId, post.getId())) {
            this.postState = this.postState.toBuilder().isVoting(true).build();
            notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
        } else {
            commentStates.put(postId, commentStates.get(postId).toBuilder().isVoting(true).build());
            notifyItemChanged(commentStates.get(postId).uiIndex);
        }
    }

    public void onVoteFinished(@NonNull String postId, @Nullable Vote activeVote, boolean wasUpvoted, boolean succeed) {
        boolean isArticlePost = TextUtils.equals(postId, post.getId());

        // Only a successful vote with a returned Vote changes data; in every other case the
        // spinner is cleared and the upvote state stays as it was.
        if (succeed && activeVote != null) {
            if (!isArticlePost) {

                for (int i = 0; i < post.children.size(); i++) {
                    // This local shadows the field, which is why the list is reached through
                    // this.post.
                    Post post = this.post.children.get(i);
                    if (TextUtils.equals(post.getId(), postId)) {
                        // The decorated comment replaces the old one at the same index, so
                        // positions and uiIndex values stay valid.
                        this.post.children.set(i, SteemUtils.decoratePostWithVote(post, activeVote, wasUpvoted));
                        break;
                    }
                }

                PostState postState = commentStates.get(postId);
                // The upvote flag flips relative to the state before the vote: true before means
                // false after, and false before means true after.
                commentStates.put(postId, postState.toBuilder().isVoting(false).isUpvoted(!wasUpvoted).build());

                // The old state object is reused here only for its uiIndex, which the rebuild does
                // not change.
                notifyItemChanged(postState.uiIndex);
            } else {
                // For the article, the whole post is replaced by a copy decorated with the vote,
                // so payout and count are read from it on the next bind.
                this.post = SteemUtils.decoratePostWithVote(post, activeVote, wasUpvoted);
                this.postState = this.postState.toBuilder().isVoting(false).isUpvoted(!wasUpvoted).build();

                notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
            }
        } else {
            if (isArticlePost) {
                this.postState = this.postState.toBuilder().isVoting(false).build();
                notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
            } else {
                PostState postState = commentStates.get(postId);
                commentStates.put(postId, postState.toBuilder().isVoting(false).build());
                notifyItemChanged(postState.uiIndex);
            }
        }
    }

    private void onSponsor() {
        postDetailFragment.startSponsorActivity(post);
    }

    public void onError(@Nullable String error) {
        // getContext returns null once the fragment is detached, and in that case the error is not
        // shown.
        if (postDetailFragment.getContext() != null) {
            Toast.makeText(postDetailFragment.getContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    private void onShare() {
        postDetailFragment.share(post);
    }

    void setPostInfo(
            @NonNull Account author,
            @NonNull String title,
            @NonNull String body,
            @NonNull List<String> tags,
            @NonNull List<Vote> activeVotes,
            @NonNull BigDecimal pendingPayoutValue,
            @NonNull BigDecimal authorPayoutValue,
            @NonNull BigDecimal curationPayoutValue,
            @NonNull Date createdAt,
            int upvoteCount,
            int childrenCount,
            boolean isUpvoted
    ) {
        // Worked out before post is rebuilt: the header is refreshed only when title or date were
        // missing before this call.
        boolean shouldNotifyHeader = post.title == null || post.createdAt == null;

        // All fields except createdAt are overwritten; an existing createdAt is kept and the
        // argument is used only when none was set.
        post = post.toBuilder()
                .author(author)
                .title(title)
                .body(body)
                .tags(tags)
                .activeVotes(activeVotes)
                .pendingPayout(pendingPayoutValue)
                .authorPayout(authorPayoutValue)
                .curatorPayout(curationPayoutValue)
                .createdAt(post.createdAt == null ? createdAt : post.createdAt)
                .upvoteCount(upvoteCount)
                .childrenCount(childrenCount)
                .build();

        postState = postState.toBuilder().isUpvoted(isUpvoted).build();

        if (shouldNotifyHeader) {
            notifyItemChanged(VIEW_TYPE_POST_HEADER);
        }
        notifyItemChanged(VIEW_TYPE_POST_ARTICLE);
        // The article and panel rows are always refreshed; because the article holder skips
        // parsing when it already has views, a rebind does not add a second copy.
        notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
    }

    void setSponsor(@NonNull Sponsor sponsor) {
        if (!sponsorEnabled) {
            return;
        }

        // Position 3 is refreshed as the sponsor row, and the header is refreshed too because it
        // shows the sponsor's avatar.
        this.post = post.toBuilder().sponsor(sponsor).build();

        notifyItemChanged(VIEW_TYPE_POST_HEADER);
        notifyItemChanged(VIEW_TYPE_POST_SPONSOR);
    }

    void setComments(@NonNull List<Post> comments, @Nullable String userName) {
        this.post = post.toBuilder().children(comments).build();
        // All old states are dropped, so visibility, vote and spinner flags start over for every
        // comment.
        commentStates.clear();

        for (int i = 0; i < comments.size(); i++) {
            Post comment = comments.get(i);
            this.commentStates.put(comment.getId(), PostState.builder()
                    .isVisible(true)
                    .uiIndex(getFirstCommentIndex() + i)
                    .isUpvoted(userName != null && comment.containsVoter(userName))
                    .build());
        }

        // Refreshes every row, since positions and the item count may all have changed.
        notifyDataSetChanged();
    }

    public void insertComment(@NonNull Post comment) {
        // A comment with no parent is ignored.
        if (comment.parent == null) {
            return;
        }

        // Ensures a child list exists so the first comment can be added.
        if (this.post.children == null) {
            this.post = this.post.toBuilder().children(new ArrayList<>()).build();
        }

        // A direct reply to the article goes to the top of the list: every existing comment's
        // uiIndex moves up by one first, then the new comment takes the first comment position.
        if (this.post.getId().equals(comment.parent.getId())) {
            for (Post postComment : this.post.children) {
                PostState postState = this.commentStates.get(postComment.getId());
                this.commentStates.put(postComment.getId(), postState.toBuilder().uiIndex(postState.uiIndex + 1).build());
            }

            this.commentStates.put(comment.getId(),
                    PostState.builder().isVisible(true).uiIndex(getFirstCommentIndex()).build());

            // Added to the list only after the shift loop, so the new comment's own uiIndex is not
            // moved.
            this.post.children.add(0, comment);
            // The post's reply count goes up, and the panel row is refreshed so the count shows.
            this.post = this.post.toBuilder().childrenCount(this.post.childrenCount + 1).build();

            notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
            notifyItemInserted(getFirstCommentIndex());
        } else {
            // A reply to a comment is placed right after its parent. For example, with the parent
            // at index 2 the new comment gets index 3 and uiIndex 6, and comments from index 3 on
            // move up one position.
            int parentIndex = -1;
            int insertIndex = -1;

            for (int i = 0; i < this.post.children.size(); i++) {
                if (this.post.children.get(i).getId().equals(comment.parent.getId())) {
                    parentIndex = i;
                    insertIndex = i + 1;
                    break;
                }
            }

            // When the parent is not among the loaded comments, nothing is inserted.
            if (parentIndex == -1) {
                return;
            }

            Post parent = this.post.children.get(parentIndex);

            // The parent's own reply count goes up and its row is refreshed below, because the
            // comment holder receives that data.
            this.post.children.set(parentIndex, parent.toBuilder().childrenCount(parent.childrenCount + 1).build());

            // The shift covers the comments that will come after the new one, and runs before the
            // add so the new comment is not shifted.
            for (int i = insertIndex; i < this.post.children.size(); i++) {
                PostState postState = this.commentStates.get(this.post.children.get(i).getId());
                this.commentStates.put(this.post.children.get(i).getId(), postState.toBuilder().uiIndex(postState.uiIndex + 1).build());
            }

            this.commentStates.put(comment.getId(),
                    PostState.builder().isVisible(true).uiIndex(getFirstCommentIndex() + insertIndex).build());

            this.post.children.add(insertIndex, comment);
            this.post = this.post.toBuilder().childrenCount(this.post.childrenCount + 1).build();

            notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
            notifyItemChanged(getFirstCommentIndex() + parentIndex);
            // Notifying the insertion at that exact position lets the RecyclerView animate it, not
            // rebind everything.
            notifyItemInserted(getFirstCommentIndex() + insertIndex);
        }
    }

    /**
     * The comment with the same id is replaced in full with the given object, and its row is
     * refreshed through its stored uiIndex. If the id is not found, nothing happens.
     */
    public void updateCommentBody(@NonNull Post comment) {
        if (this.post.getChildren() == null) {
            return;
        }

        for (int i = 0; i < this.post.getChildren().size(); i++) {
            if (this.post.getChildren().get(i).getId().equals(comment.getId())) {
                this.post.getChildren().set(i, comment);
                notifyItemChanged(this.commentStates.get(comment.getId()).uiIndex);
                break;
            }
        }
    }

    private void onResteem(@NonNull View view) {
        // A post that is already resteemed only gets a message and is not sent again.
        if (post.isResteemed) {
            Snackbar.make(view, R.string.resteemed_already, Snackbar.LENGTH_LONG).show();
        } else {
            postDetailFragment.resteem(post);
        }
    }

    /**
     * Shows the resteem spinner in the panel until onResteemSucceeded or onResteemFailed clears
     * the flag.
     */
    public void onResteemStarted() {
        isResteeming = true;
        notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
    }

    public void onResteemSucceeded() {
        isResteeming = false;
        // Marking the post resteemed swaps the icon to its dark form and makes later taps show the
        // "already" message.
        post = post.toBuilder().isResteemed(true).build();
        notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);
    }

    public void onResteemFailed(@NonNull String error) {
        isResteeming = false;
        notifyItemChanged(VIEW_TYPE_POST_ARTICLE_ACTION_PANEL);

        if (postDetailFragment.getContext() != null) {
            Toast.makeText(postDetailFragment.getContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Immutable per-item UI state; changes are made by copying through toBuilder and putting the
     * copy back. isVisible decides what is counted and bound as a comment row, uiIndex is the
     * adapter position used for row refreshes, isVoting swaps in the spinner, and isUpvoted picks
     * the icon and goes to the vote call.
     */
    @Builder(toBuilder = true)
    @Data
    private static final class PostState {

        private final boolean isVisible;
        private final boolean isVoting;
        private final boolean isUpvoted;
        private final int uiIndex;
    }
}
