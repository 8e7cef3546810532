/*
 * Lists user accounts that match a search query, one page at a time. newInstance stores the query
 * in the fragment arguments. onViewCreated injects the executor, reads the query back and attaches
 * a UserListAdapter that is given this fragment as its load-more listener. Each onLoadMore call
 * runs a SearchUserTask on the executor. The task fetches the next page from Steem and appends it
 * to the adapter, and swipe-to-refresh stays disabled until the request finishes.
 */
package io.jalvovel.android.ui.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.shared.user_list.UserListAdapter;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class SearchUserFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {
  private static final String KEY_QUERY = "query";

  @NonNull
  static SearchUserFragment newInstance(@NonNull String query) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_QUERY, query);

    SearchUserFragment fragment = new SearchUserFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Inject SteemTaskExecutor steemTaskExecutor;

  private UserListAdapter adapter;
  private String query;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // With no activity there is nothing to inject from, so the view is left without a layout
    // manager or an adapter.
    if (getActivity() == null) return;

    JalvovelUtils.getJalvovelApplication(getActivity()).
        getAppComponent().inject(this);

    query = getArguments().getString(KEY_QUERY);
    adapter = new UserListAdapter(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onLoadMore() {
    // Switched off while the page loads. Both onSucceeded and onFailed switch it back on.
    swipeRefreshLayout.setEnabled(false);

    steemTaskExecutor.execute(new SearchUserTask(adapter, swipeRefreshLayout, query, adapter.getNextPage()));
  }

  private static class SearchUserTask extends SteemTask<Pagination<Account>> {
    /**
     * Page size in accounts. It also scales the page index into the second search argument.
     */
    private static final int ACCOUNT_PER_PAGE = 20;

    private final WeakReference<SwipeRefreshLayout> swipeRefreshLayoutWeakReference;
    private final UserListAdapter adapter;
    private final String query;
    private final int page;

    private SearchUserTask(@NonNull UserListAdapter adapter, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull String query, int page) {
      super(swipeRefreshLayout.getContext());

      this.adapter = adapter;
      // Only the layout is held weakly, so a queued task does not keep it alive after the view is
      // gone. Each callback checks it for null.
      swipeRefreshLayoutWeakReference = new WeakReference<>(swipeRefreshLayout);
      this.query = query;
      this.page = page;
    }

    @Override
    protected Pagination<Account> run() throws JalvovelException {
      // For page 2 this passes 2 * 20 = 40, then 20.
      return getSteem().getSearchAccounts(query, page * ACCOUNT_PER_PAGE, ACCOUNT_PER_PAGE);
    }

    @Override
    protected void onSucceeded(@NonNull Pagination<Account> pagination) {
      if (swipeRefreshLayoutWeakReference.get() != null) {
        swipeRefreshLayoutWeakReference.get().setEnabled(true);
      }

      // The adapter is held strongly, so results are appended even when the layout has already
      // been released.
      adapter.appendAccountsAndInvalidate(pagination);
    }

    @Override
    protected void onFailed(@NonNull JalvovelException e) {
      if (swipeRefreshLayoutWeakReference.get() != null) {
        swipeRefreshLayoutWeakReference.get().setEnabled(true);

        // The error shows as a long toast only when the layout and its context still exist.
        // Otherwise the failure is dropped without notice.
        if (swipeRefreshLayoutWeakReference.get().getContext() != null) {
          Toast.makeText(swipeRefreshLayoutWeakReference.get().getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    }
  }
}
