/*
 * Lists betting games for a fixed tournament in a one-column grid with pull-to-refresh.
 * onViewCreated injects the executor and tracker, then builds the adapter. The adapter uses the
 * fragment both as its load-more listener and as the source of the tracker for click logging. A
 * refresh and a load-more both run LoadBettingGamesTask on the injected executor. On success the
 * result goes into the adapter's lists and the refresh spinner stops; on failure only the spinner
 * stops. When a detail screen opened from a card returns OK, the returned game replaces its copy
 * in the adapter.
 */
package io.jalvovel.android.ui.betting_game.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.GridSpacingItemDecoration;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailFragment;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BettingGameListFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {

    /**
     * Request code given to each card for starting the detail screen; onActivityResult handles
     * only results that carry it.
     */
    private static final int REQ_CODE_DETAIL_ACTIVITY = 100;

    /**
     * Filled by the injection in onViewCreated, so these fields are null before that call.
     */
    @Inject
    SteemTaskExecutor steemTaskExecutor;
    @Inject
    Tracker tracker;

    private BettingGameListAdapter adapter;

    @NonNull
    public static BettingGameListFragment newInstance() {
        return new BettingGameListFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity the application component can't be reached, so the method returns
        // before injection, leaving the adapter and injected fields unset.
        if (getActivity() == null) {
            return;
        }

        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // The fragment is passed twice: once as host for card clicks and tracking, and once as the
        // listener asked for more items.
        adapter = new BettingGameListAdapter(this, this, REQ_CODE_DETAIL_ACTIVITY);
        recyclerView.setAdapter(adapter);

        // One column with medium spacing; a GridLayoutManager with span count 1 lays items out as
        // a vertical list.
        final GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(1, getResources()
                .getDimensionPixelSize(R.dimen.spacing_medium));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another code, a result other than OK, and an intent from which no game can
        // be parsed are all ignored.
        if (requestCode == REQ_CODE_DETAIL_ACTIVITY && resultCode == Activity.RESULT_OK) {
            BettingGame bettingGame = BettingGameDetailFragment.parseBettingGameFromIntent(data);
            if (bettingGame != null) {
                adapter.updateBettingGame(bettingGame);
            }
        }
    }

    @Override
    protected void onRefresh() {
        // The task loads the complete map of games per list type; onLoadMore starts the same task.
        steemTaskExecutor.execute(new LoadBettingGamesTask(adapter, swipeRefreshLayout));
    }

    @Override
    public void onLoadMore() {
        steemTaskExecutor.execute(new LoadBettingGamesTask(adapter, swipeRefreshLayout));
    }

    @Override
    protected boolean enablePullToRefresh() {
        return true;
    }

    @NonNull
    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Static, so the task keeps no implicit reference to the fragment. The SwipeRefreshLayout is
     * held weakly, so a pending task does not keep that view alive. The adapter is held strongly.
     */
    private static class LoadBettingGamesTask extends SteemTask<Map<BettingGame.ListType, List<BettingGame>>> {

        private final BettingGameListAdapter adapter;
        private final WeakReference<SwipeRefreshLayout> swipeRefreshLayoutWeakReference;

        private LoadBettingGamesTask(@NonNull BettingGameListAdapter adapter, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
            super(swipeRefreshLayout.getContext());

            this.adapter = adapter;
            this.swipeRefreshLayoutWeakReference = new WeakReference<>(swipeRefreshLayout);
        }

        @Override
        protected Map<BettingGame.ListType, List<BettingGame>> run() throws JalvovelException {
            // Fetches the games of a fixed tournament name, already grouped by list type, which
            // matches the adapter's map keys.
            return getSteem().getBettingGamesByTournament("World Cup 2018");
        }

        @Override
        protected void onSucceeded(@NonNull Map<BettingGame.ListType, List<BettingGame>> result) {
            // The layout may have been collected while the task ran; the null check then skips the
            // spinner reset.
            if (swipeRefreshLayoutWeakReference.get() != null) {
                swipeRefreshLayoutWeakReference.get().setRefreshing(false);
            }

            adapter.setBettingGames(result);
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            // The adapter's lists stay as they were; only the spinner is stopped.
            if (swipeRefreshLayoutWeakReference.get() != null) {
                swipeRefreshLayoutWeakReference.get().setRefreshing(false);
            }
        }
    }
}
