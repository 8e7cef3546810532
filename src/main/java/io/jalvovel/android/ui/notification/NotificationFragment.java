/*
 * Shows a paged list of notifications for the logged-in account, optionally limited to one
 * notification type passed in the fragment arguments. onViewCreated injects dependencies and
 * attaches a NotificationAdapter. A pull-to-refresh or a load-more request runs a
 * LoadNotificationsTask on the injected executor. The task reports back through onLoadSucceeded or
 * onLoadFailed, which clear the shared isLoading flag and the refresh spinner. A task started
 * without a next id is treated as a refresh, so its page replaces the list instead of being
 * appended.
 */
package io.jalvovel.android.ui.notification;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.jalvovel.android.models.Notification;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class NotificationFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {
    /**
     * Bundle key for the optional type filter; when newInstance gets null the key is never written
     * and reading it back yields null.
     */
    private static final String KEY_TYPE = "type";

    /**
     * Set by the app component's inject call in onViewCreated, so it is null until that has run.
     */
    @Inject
    Steem steem;

    @Inject
    SteemTaskExecutor steemTaskExecutor;

    private NotificationAdapter adapter;
    private Notification.Type type;
    /**
     * Set when a refresh or load-more starts and cleared when either callback arrives; only
     * scrollToTopAndRefresh reads it.
     */
    private boolean isLoading;

    public static @NonNull NotificationFragment newInstance(@Nullable Notification.Type type) {
        Bundle bundle = new Bundle();

        // A null type stores nothing, so the task later asks for notifications with a null type.
        if (type != null) {
            bundle.putSerializable(KEY_TYPE, type);
        }

        NotificationFragment f = new NotificationFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity there is no application component to inject from, and without
        // arguments the type cannot be read.
        if (getActivity() == null || getArguments() == null) {
            return;
        }

        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);
        // When not logged in, no adapter or layout manager is attached, so the list stays empty.
        if(!steem.isLoggedIn()) return;

        type = (Notification.Type) getArguments().getSerializable(KEY_TYPE);

        adapter = new NotificationAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRefresh() {
        isLoading = true;
        // Null id and timestamp request the first page; onSucceeded then sees nextId == null and
        // resets the adapter.
        steemTaskExecutor.execute(new LoadNotificationsTask(this, type, null, null));
    }

    @Override
    public void onLoadMore() {
        isLoading = true;
        // The adapter supplies the id and timestamp that continue after its last loaded page.
        steemTaskExecutor.execute(new LoadNotificationsTask(this, type, adapter.getNextId(), adapter.getNextTimestamp()));
    }

    public void scrollToTopAndRefresh() {
        // Ignored while a load is in flight, so repeated taps do not start overlapping requests.
        if (isLoading) return;

        scrollToTop();
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void onLoadSucceeded(@NonNull Pagination<Notification> pagination, boolean reset) {
        // If the fragment is detached nothing is touched, including isLoading.
        if (getContext() == null) return;

        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // reset is true only for requests sent without a next id, that is, refreshes.
        if (reset) {
            adapter.resetDataAndInvalidate(pagination);
        } else {
            adapter.appendDataAndInvalidate(pagination);
        }
    }

    public void onLoadFailed(@NonNull String error) {
        if (getContext() == null) return;

        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        onTaskFailed(error);
    }

    public @Nullable Notification.Type getType() {
        return type;
    }

    @Override
    protected boolean enablePullToRefresh() {
        return true;
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep a destroyed
     * fragment alive; results for a collected fragment are dropped.
     */
    private static class LoadNotificationsTask extends SteemTask<Pagination<Notification>> {
        private final WeakReference<NotificationFragment> notificationFragmentWeakReference;

        private final Notification.Type type;
        private final String nextId;
        private final String nextTimestamp;

        private LoadNotificationsTask(@NonNull NotificationFragment notificationFragment,
                                      @Nullable Notification.Type type,
                                      @Nullable String nextId,
                                      @Nullable String nextTimestamp) {
            // The context is taken once, when the task is built on the fragment.
            super(notificationFragment.getContext());
            this.notificationFragmentWeakReference = new WeakReference<>(notificationFragment);
            this.type = type;
            this.nextId = nextId;
            this.nextTimestamp = nextTimestamp;
        }

        @Override
        protected Pagination<Notification> run() throws JalvovelException {
            // Loads notifications for the name of the account currently logged in, using the type
            // and page cursor captured at construction.
            return getSteem().getNotifications(getSteem().getLoggedInAccount().getName(), type, nextId, nextTimestamp);
        }

        @Override
        protected void onSucceeded(@NonNull Pagination<Notification> notificationPagination) {
            if (notificationFragmentWeakReference.get() != null) {
                // nextId == null marks the first page, which replaces the adapter data.
                notificationFragmentWeakReference.get().onLoadSucceeded(notificationPagination, nextId == null);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (notificationFragmentWeakReference.get() != null) {
                notificationFragmentWeakReference.get().onLoadFailed(exception.getMessage());
            }
        }
    }
}
