/*
 * Shows the logged-in account's redeem history as a list with pull-to-refresh and loading of more
 * pages. Once the view exists, the fragment injects its fields, and if an account is logged in it
 * creates an adapter with placeholder info and an empty list. A refresh runs a LoadRedeemTask with
 * no start timestamp, which fetches the redeem info and the first history page. Loading more
 * passes the adapter's next timestamp so only history is fetched. The task reaches the fragment
 * through a weak reference, and on success it calls whichever onLoadRedeemSucceeded overload
 * matches, which either replaces or appends the adapter's data.
 */
package io.jalvovel.android.ui.redeem;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.inject.Inject;

import lombok.Builder;
import lombok.Value;

public class RedeemFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {

    @NonNull
    public static RedeemFragment newInstance() {
        return new RedeemFragment();
    }

    @Inject Steem steem;
    @Inject JalvovelTaskExecutor jalvovelTaskExecutor;

    private RedeemAdapter adapter;

    @Override
    protected boolean enablePullToRefresh() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity the application component can't be reached, so injection and adapter
        // setup are both skipped.
        if (getActivity() == null) return;

        JalvovelUtils.getJalvovelApplication(getActivity())
                .getAppComponent()
                .inject(this);

        // With no logged-in account no adapter is created, and the success callbacks below return
        // early because adapter stays null.
        if (steem.getLoggedInAccount() == null) return;

        // Placeholder info with a zero max estimated upvote value gives the adapter something to
        // hold until the first refresh replaces it through setInfo.
        Jalvovel.RedeemInfo info = Jalvovel.RedeemInfo.builder()
                .maxEstimatedUpvoteValue(BigDecimal.ZERO)
                .build();

        adapter = new RedeemAdapter(this, info, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // The adapter's next timestamp marks where the next history page starts; a non-null value
        // makes the task skip the redeem info.
        jalvovelTaskExecutor.execute(new LoadRedeemTask(this, steem.getLoggedInAccount().getName(), adapter.getNextTimestamp()));
    }

    @Override
    protected void onRefresh() {
        if (steem.getLoggedInAccount() == null) {
            // No load starts here, so the spinner must be stopped or it would keep spinning.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // A null start timestamp asks the task for fresh redeem info together with the first
        // history page.
        jalvovelTaskExecutor.execute(new LoadRedeemTask(this, steem.getLoggedInAccount().getName(), null));
    }

    public void onLoadRedeemSucceeded(@NonNull Jalvovel.RedeemInfo info, @NonNull Pagination<Jalvovel.Redeem> pagination) {
        // The task can finish after the fragment is detached or when no adapter was built, so
        // these guards drop the result instead of touching dead views.
        if (!isAdded()) return;
        if (getContext() == null) return;
        if (adapter == null) return;

        swipeRefreshLayout.setRefreshing(false);
        // First page: the info and list are replaced, not appended.
        adapter.setInfo(info, pagination);
    }

    public void onLoadRedeemSucceeded(@NonNull Pagination<Jalvovel.Redeem> pagination) {
        if (!isAdded()) return;
        if (getContext() == null) return;
        if (adapter == null) return;

        swipeRefreshLayout.setRefreshing(false);
        // Later page: entries are added after those already shown.
        adapter.appendRedeem(pagination);
    }

    /**
     * Immutable pair passed from the task's work to onSucceeded; redeemInfo is null for pages
     * after the first, and that null picks the overload.
     */
    @Value
    @Builder
    private static class LoadRedeemResult {
        Jalvovel.RedeemInfo redeemInfo;
        Pagination<Jalvovel.Redeem> redeemPagination;
    }

    private static class LoadRedeemTask extends JalvovelTask<LoadRedeemResult> {

        /**
         * The weak reference keeps a pending task from holding the fragment alive; callbacks are
         * skipped once it has been collected.
         */
        private final WeakReference<RedeemFragment> redeemFragmentWeakReference;
        private final String account;
        private final String startTimestamp;

        private LoadRedeemTask(@NonNull RedeemFragment fragment, @NonNull String account, @Nullable String startTimestamp) {
            super(fragment.getContext());
            this.redeemFragmentWeakReference = new WeakReference<>(fragment);
            this.account = account;
            this.startTimestamp = startTimestamp;
        }

        @Override
        protected LoadRedeemResult run() throws JalvovelException {
            // The redeem info is only fetched for the first page
            Jalvovel.RedeemInfo redeemInfo = startTimestamp == null ? getJalvovel().getRedeemInfo(account, DateUtils.getTimeZoneOffsetString(), null) : null;
            // History is fetched for every page, starting at startTimestamp, or from the start
            // when it is null.
            Pagination<Jalvovel.Redeem> pagination = getJalvovel().getRedeemHistory(account, startTimestamp);
            return LoadRedeemResult.builder()
                    .redeemInfo(redeemInfo)
                    .redeemPagination(pagination)
                    .build();
        }

        @Override
        protected void onSucceeded(@NonNull LoadRedeemResult result) {
            if (redeemFragmentWeakReference.get() != null) {
                // Null info means a later page, so the append overload is used.
                if (result.getRedeemInfo() == null) {
                    redeemFragmentWeakReference.get().onLoadRedeemSucceeded(result.getRedeemPagination());
                } else {
                    redeemFragmentWeakReference.get().onLoadRedeemSucceeded(result.getRedeemInfo(), result.getRedeemPagination());
                }
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (redeemFragmentWeakReference.get() != null) {
                // Only the exception message reaches the fragment's base-class failure handler.
                redeemFragmentWeakReference.get().onTaskFailed(exception.getMessage());
            }
        }
    }
}
