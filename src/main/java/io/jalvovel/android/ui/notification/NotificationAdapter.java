/*
 * Feeds a paged list of notifications to an infinite-scrolling list. getViewType decides each
 * row's kind from the notification's type, and for mentions from whether the post has a root. That
 * same int then picks the holder class in onCreateItemViewHolder and the bind method in
 * onBindItemViewHolder, so the three switches must stay in step. appendDataAndInvalidate and
 * resetDataAndInvalidate take each page, update the loading row and record the cursor that
 * getNextId and getNextTimestamp return. When nothing is loaded and loading has stopped, a single
 * empty-state row is shown.
 */
package io.jalvovel.android.ui.notification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import io.jalvovel.android.models.Notification;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.InvalidViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends InfiniteAdapter {

    /**
     * Row kinds shared by getViewType, onCreateItemViewHolder and onBindItemViewHolder; EMPTY
     * marks the placeholder row and INVALID any notification type without its own layout.
     */
    private static final int VIEW_TYPE_FOLLOW = 0;
    private static final int VIEW_TYPE_VOTE = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final int VIEW_TYPE_RESTEEM = 3;
    private static final int VIEW_TYPE_TRANSFER = 4;
    private static final int VIEW_TYPE_MENTION_IN_POST = 5;
    private static final int VIEW_TYPE_MENTION_IN_COMMENT = 6;
    private static final int VIEW_TYPE_EMPTY = 7;
    private static final int VIEW_TYPE_INVALID = 8;

    private List<Notification> notifications = new ArrayList<>();
    /**
     * Cursor for the next page, parsed from the pagination's next link; both are null once a page
     * arrives with no next page.
     */
    private String nextId;
    private String nextTimestamp;

    @Override
    public void onViewRecycled (@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    NotificationAdapter(@NonNull OnLoadMoreListener onLoadMoreListener) {
        super(onLoadMoreListener);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Several kinds share a layout: follow and transfer use the follow holder; vote, resteem
        // and mention in a post use the resteem holder; comment and mention in a comment use the
        // comment holder.
        switch (viewType) {
            case VIEW_TYPE_FOLLOW:
            case VIEW_TYPE_TRANSFER:
                return NotificationFollowViewHolder.create(parent);
            case VIEW_TYPE_VOTE:
            case VIEW_TYPE_RESTEEM:
            case VIEW_TYPE_MENTION_IN_POST:
                return NotificationResteemViewHolder.create(parent);
            case VIEW_TYPE_COMMENT:
            case VIEW_TYPE_MENTION_IN_COMMENT:
                return NotificationCommentViewHolder.create(parent);
            case VIEW_TYPE_EMPTY:
                return NotificationEmptyViewHolder.create(parent);
            default:
                return InvalidViewHolder.create(parent);
        }
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        // With no notifications the only possible row is the empty placeholder, which has nothing
        // to bind, so this avoids reading from the empty list.
        if (notifications.size() == 0) {
            return;
        }
        Notification notification = notifications.get(position);
        // Each cast holds because onCreateItemViewHolder built this holder from the same view
        // type; the empty and invalid rows fall to default and get no data.
        switch (getViewType(position)) {
            case VIEW_TYPE_FOLLOW:
                ((NotificationFollowViewHolder) holder).onBind(notification);
                break;
            case VIEW_TYPE_TRANSFER:
                ((NotificationFollowViewHolder) holder).onBindForTransfer(notification);
                break;
            case VIEW_TYPE_VOTE:
                ((NotificationResteemViewHolder) holder).onBindForVote(notification);
                break;
            case VIEW_TYPE_RESTEEM:
                ((NotificationResteemViewHolder) holder).onBind(notification);
                break;
            case VIEW_TYPE_MENTION_IN_POST:
                ((NotificationResteemViewHolder) holder).onBindForMentionInPost(notification);
                break;
            case VIEW_TYPE_COMMENT:
                ((NotificationCommentViewHolder) holder).onBind(notification);
                break;
            case VIEW_TYPE_MENTION_IN_COMMENT:
                ((NotificationCommentViewHolder) holder).onBindForMentionInComment(notification);
                break;
            default:
        }
    }

    @Override
    protected int getCount() {
        // Returns one placeholder row when the list is empty and loading has stopped; while
        // loading, an empty list gives zero rows.
        if (notifications.size() == 0 && !getShowLoading()) {
            return 1;
        }
        return notifications.size();
    }

    @Override
    protected int getViewType(int position) {
        if (notifications.size() == 0 && !getShowLoading() && position == 0) {
            return VIEW_TYPE_EMPTY;
        }
        Notification notification = notifications.get(position);
        switch (notification.getType()) {
            case FOLLOW:
                return VIEW_TYPE_FOLLOW;
            case VOTE:
                return VIEW_TYPE_VOTE;
            case COMMENT:
                return VIEW_TYPE_COMMENT;
            case RESTEEM:
                return VIEW_TYPE_RESTEEM;
            case TRANSFER:
                return VIEW_TYPE_TRANSFER;
            case MENTION:
                // A mention whose post has no root is a mention in a top-level post; otherwise it
                // sits in a comment, and the comment holder reads that root's title.
                if (notification.getPost().getRoot() == null) {
                    return VIEW_TYPE_MENTION_IN_POST;
                } else {
                    return VIEW_TYPE_MENTION_IN_COMMENT;
                }
            default:
                return VIEW_TYPE_INVALID;
        }
    }

    // =====================================
    // Utils
    // =====================================

    public void appendDataAndInvalidate(@NonNull Pagination<Notification> pagination) {
        // Builds a fresh list from the old items plus the page instead of adding in place. It
        // assigns the list before setShowLoadingAndInvalidate, so getCount and getViewType read
        // the combined items from then on.
        List<Notification> notifications = new ArrayList<>(this.notifications);
        notifications.addAll(pagination.getData());
        this.notifications = notifications;
        if (pagination.hasNext()) {
            setShowLoadingAndInvalidate(true);
            // The next link must hold an id and a timestamp joined by '#': for example "abc#170"
            // gives nextId "abc" and nextTimestamp "170".
            String[] nextLinkTokens = pagination.getNextLink().split("#");
            nextId = nextLinkTokens[0];
            nextTimestamp = nextLinkTokens[1];
        } else {
            setShowLoadingAndInvalidate(false);
            nextId = null;
            nextTimestamp = null;
        }
    }

    public void resetDataAndInvalidate(@NonNull Pagination<Notification> pagination) {
        // Drops all earlier pages so the given page becomes the whole list, with the cursor and
        // loading row set from it as in appendDataAndInvalidate.
        notifications = new ArrayList<>();
        appendDataAndInvalidate(pagination);
    }

    @Nullable
    public String getNextId() {
        return nextId;
    }

    @Nullable
    public String getNextTimestamp() {
        return nextTimestamp;
    }
}
