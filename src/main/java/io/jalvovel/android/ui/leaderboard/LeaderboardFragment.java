/*
 * Shows the leaderboard in a pull-to-refresh list. A refresh and the adapter's load-more callback
 * both run the same background task, which fetches the leaderboard through the task's Steem
 * object. On success the refresh spinner stops and the adapter gets the new accounts; on failure
 * the message goes to the base fragment's onTaskFailed. Injection happens in onViewCreated before
 * the adapter is created, and both callbacks depend on the injected executor.
 */
package io.jalvovel.android.ui.leaderboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JalvovelUtils;

import javax.inject.Inject;

public class LeaderboardFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {

  @Inject
  SteemTaskExecutor steemTaskExecutor;

  private LeaderboardAdapter adapter;

  @NonNull
  public static LeaderboardFragment newInstance() {
    return new LeaderboardFragment();
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // With no host activity, neither injection nor adapter setup runs, so both the executor and
    // the adapter stay unset.
    if (getActivity() == null) {
      return;
    }

    JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);
    // The fragment passes itself as the load-more listener, so the adapter's paging requests come
    // back to onLoadMore.
    adapter = new LeaderboardAdapter(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onLoadMore() {
    // A new task object is built for every request; the task holds no page position of its own.
    steemTaskExecutor.execute(new LeaderboardFragment.LoadLeaderboardTask(this));
  }

  @Override
  protected void onRefresh() {
    // Runs the same task as load-more; the result goes through setAccountsAndInvalidate just the
    // same.
    steemTaskExecutor.execute(new LeaderboardFragment.LoadLeaderboardTask(this));
  }

  public void onLoadLeaderboardSucceeded(@NonNull final Pagination<Account> accounts) {
    // Stops the spinner whether the load came from a pull-to-refresh or from paging.
    swipeRefreshLayout.setRefreshing(false);
    adapter.setAccountsAndInvalidate(accounts);
  }

  @Override
  protected boolean enablePullToRefresh() {
    return true;
  }

  /**
   * Fetches in run() and routes the outcome back to the fragment through onSucceeded or onFailed.
   * The fragment's context is read once, when the task is constructed.
   */
  private static class LoadLeaderboardTask extends SteemTask<Pagination<Account>> {

    @NonNull
    private final LeaderboardFragment leaderboardFragment;

    private LoadLeaderboardTask(@NonNull final LeaderboardFragment leaderboardFragment) {
      super(leaderboardFragment.getContext());
      this.leaderboardFragment = leaderboardFragment;
    }

    @Override
    protected Pagination<Account> run() throws JalvovelException {
      return getSteem().getLeaderboard();
    }

    @Override
    protected void onSucceeded(@NonNull final Pagination<Account> accounts) {
      leaderboardFragment.onLoadLeaderboardSucceeded(accounts);
    }

    @Override
    protected void onFailed(@NonNull final JalvovelException jalvovelException) {
      // Only the exception message is forwarded; showing it is left to the base fragment.
      leaderboardFragment.onTaskFailed(jalvovelException.getMessage());
    }
  }
}
