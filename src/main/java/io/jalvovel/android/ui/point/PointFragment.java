/*
 * Shows the logged-in user's point info and a paged list of point transactions, and lets the user
 * check in. onViewCreated injects the dependencies, and then one adapter holds both the info and
 * the transactions. Three background tasks fetch point info, fetch a page of transactions, or
 * perform a check-in, and each reports back to the fragment's success callbacks or to
 * onTaskFailed. A refresh reloads both the info and the first transaction page, and a successful
 * check-in triggers that same refresh. When no user is logged in, no adapter is created and the
 * success callbacks change nothing.
 */
package io.jalvovel.android.ui.point;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.jalvovel.android.models.PointTransaction;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

public class PointFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener, PointListActionWizardViewHolder.OnCheckInClickListener {

    /**
     * Stays null when no user is logged in at view creation, which is why the success callbacks
     * check it before use.
     */
    private PointListAdapter adapter;

    @Inject
    Steem steem;

    @Inject
    SteemTaskExecutor steemTaskExecutor;

    @Inject
    JalvovelTaskExecutor jalvovelTaskExecutor;

    @NonNull
    public static PointFragment newInstance() {
        return new PointFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection needs the activity's application. Without an activity the injected fields stay
        // null, which onRefresh and getLoggedInUsername allow for by checking steem for null.
        if (null == getActivity()) return;
        JalvovelUtils.getJalvovelApplication(getActivity())
                .getAppComponent()
                .inject(this);

        if (!steem.isLoggedIn()) return;

        // The adapter starts with an empty info object and an empty transaction list. Only point
        // info is requested here, and its result replaces the empty info in the adapter.
        final Jalvovel.PointInfo pointInfo = Jalvovel.PointInfo.builder().build();
        final ArrayList<PointTransaction> pointTransactions = new ArrayList<>();
        adapter = new PointListAdapter(this, pointInfo, pointTransactions, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);

        jalvovelTaskExecutor.execute(new LoadPointInfoTask(this, steem.getLoggedInAccount().getName()));
    }

    @Override
    public void onLoadMore() {
        // Pages are keyed by date: the adapter reports the date where the next page starts.
        // Because that start date is not null, the task treats the result as a continuation and it
        // is appended.
        final Date nextPointTransactionDate = adapter.getNextPointTransactionDate();
        steemTaskExecutor.execute(new LoadPointTransactionsTask(this, nextPointTransactionDate));
    }

    @Override
    protected void onRefresh() {
        if (steem != null && steem.isLoggedIn()) {
            jalvovelTaskExecutor.execute(new LoadPointInfoTask(this, steem.getLoggedInAccount().getName()));
            // A null start date asks for the first page and makes the result replace the current
            // list instead of extending it.
            steemTaskExecutor.execute(new LoadPointTransactionsTask(this, null));
        } else {
            // Without a login there is nothing to reload, but the pull-to-refresh spinner must
            // still be stopped.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onLoadPointInfoSucceeded(@NonNull Jalvovel.PointInfo pointInfo) {
        // The spinner is stopped by whichever of the two refresh tasks returns first, not only
        // when both are done.
        swipeRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.setInfo(pointInfo);
        }
    }

    @Nullable
    String getLoggedInUsername() {
        return steem == null ? null : steem.getLoggedInAccountName();
    }

    /**
     * refresh is true only when the request had no start date. True replaces the list and false
     * appends the page.
     */
    public void onLoadPointTransactionsSucceeded(@NonNull Pagination<PointTransaction> pagination, boolean refresh) {
        swipeRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            if (refresh)
                adapter.setPointTransactions(pagination);
            else
                adapter.appendPointTransactions(pagination);
        }
    }

    @Override
    public void onCheckInClicked() {
        steemTaskExecutor.execute(new CheckInTask(this));
    }

    /**
     * Reloads point info and the first transaction page so the adapter shows the state after the
     * check-in.
     */
    public void onCheckInSucceeded() {
        onRefresh();
    }

    @Override
    protected boolean enablePullToRefresh() {
        return true;
    }

    /**
     * Fetches one transaction page that starts at startDate, or the first page when startDate is
     * null.
     */
    private static class LoadPointTransactionsTask extends SteemTask<Pagination<PointTransaction>> {

        private final PointFragment pointFragment;

        @Nullable
        private final Date startDate;

        private LoadPointTransactionsTask(@NonNull PointFragment pointFragment,
                                          @Nullable Date startDate) {
            super(pointFragment.getContext());
            this.pointFragment = pointFragment;
            this.startDate = startDate;
        }

        @Override
        protected Pagination<PointTransaction> run() throws JalvovelException {
            return getSteem().getPointTransactions(startDate);
        }

        @Override
        protected void onSucceeded(@NonNull Pagination<PointTransaction> result) {
            // startDate == null is the refresh flag the fragment uses to choose between replacing
            // and appending.
            pointFragment.onLoadPointTransactionsSucceeded(result, startDate == null);
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            pointFragment.onTaskFailed(e.getMessage());
        }
    }

    private static class LoadPointInfoTask extends JalvovelTask<Jalvovel.PointInfo> {

        /**
         * A weak reference, so a pending request does not keep the fragment alive. Once the
         * fragment has been collected, both result callbacks do nothing.
         */
        private final WeakReference<PointFragment> pointFragmentWeakReference;

        /**
         * The account name is captured when the task is created, so this request keeps using the
         * account it started with.
         */
        private final String loggedInAccount;

        private LoadPointInfoTask(@NonNull PointFragment pointFragment,
                                  @NonNull String loggedInAccount) {
            super(pointFragment.getContext());
            this.pointFragmentWeakReference = new WeakReference<>(pointFragment);
            this.loggedInAccount = loggedInAccount;
        }

        @Override
        protected Jalvovel.PointInfo run() throws JalvovelException {
            return getJalvovel().getPointInfo(loggedInAccount);
        }

        @Override
        protected void onSucceeded(@NonNull Jalvovel.PointInfo pointInfo) {
            if (pointFragmentWeakReference.get() != null)
                pointFragmentWeakReference.get().onLoadPointInfoSucceeded(pointInfo);
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (pointFragmentWeakReference.get() != null)
                pointFragmentWeakReference.get().onTaskFailed(e.getMessage());
        }
    }

    /**
     * The Boolean result is not inspected. Any successful return triggers a refresh, and an
     * exception goes to onTaskFailed.
     */
    private static class CheckInTask extends SteemTask<Boolean> {

        private final PointFragment pointFragment;

        private CheckInTask(@NonNull PointFragment pointFragment) {
            super(pointFragment.getContext());
            this.pointFragment = pointFragment;
        }

        @Override
        protected Boolean run() throws JalvovelException {
            return getSteem().checkIn();
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            pointFragment.onCheckInSucceeded();
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            pointFragment.onTaskFailed(e.getMessage());
        }
    }
}
