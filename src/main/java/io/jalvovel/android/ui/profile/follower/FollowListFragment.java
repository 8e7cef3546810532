/*
 * Shows an account's followers or followed accounts as a paged list. onViewCreated reads the
 * arguments, injects the executor and attaches a UserListAdapter that reports back to this
 * fragment. Each onLoadMore call runs a LoadFollowInfoTask with the adapter's next link, and a
 * successful page is appended to the adapter. The task holds the fragment only weakly, so a result
 * that arrives after the fragment has been collected is dropped.
 */
package io.jalvovel.android.ui.profile.follower;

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
import io.jalvovel.android.ui.shared.user_list.UserListAdapter;
import io.jalvovel.android.utils.JalvovelUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class FollowListFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {

  /**
   * These key strings match the extras that FollowListActivity reads from its intent.
   */
  public static final String KEY_ACCOUNT = "account";
  public static final String KEY_FOR_FOLLOWER = "for_follower";

  @NonNull
  public static FollowListFragment newInstance(@NonNull String account, boolean forFollower) {
    Bundle args = new Bundle();
    args.putString(KEY_ACCOUNT, account);
    args.putBoolean(KEY_FOR_FOLLOWER, forFollower);

    FollowListFragment fragment = new FollowListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private String account;
  private boolean forFollower;
  private UserListAdapter adapter;

  @Inject
  SteemTaskExecutor steemTaskExecutor;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // If this returns early, adapter stays null and steemTaskExecutor is never injected.
    // onLoadMore and onLoadFollowInfoSucceeded test adapter for null, so they then do nothing.
    if (getActivity() == null || getArguments() == null) {
      return;
    }

    // Injection must happen before the first onLoadMore, because that method uses
    // steemTaskExecutor.
    JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);
    account = getArguments().getString(KEY_ACCOUNT);
    forFollower = getArguments().getBoolean(KEY_FOR_FOLLOWER);

    // The adapter is given this fragment as its load-more listener, which is how onLoadMore gets
    // called.
    adapter = new UserListAdapter(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onLoadMore() {
    if (adapter != null) {
      // The adapter supplies the link for the next page, which may be null because the task
      // accepts a nullable link. The account and the list direction are the ones read in
      // onViewCreated.
      steemTaskExecutor.execute(new LoadFollowInfoTask(this, account, adapter.getNextLink(), forFollower));
    }
  }

  public void onLoadFollowInfoSucceeded(@NonNull Pagination<Account> accounts) {
    if (adapter != null) {
      adapter.appendAccountsAndInvalidate(accounts);
    }
  }

  /**
   * Fetches one page of the follow list off the fragment and reports the outcome through the weak
   * reference.
   */
  private static class LoadFollowInfoTask extends SteemTask<Pagination<Account>> {

    private final WeakReference<FollowListFragment> fragmentWeakReference;
    private final String account;
    private final String nextLink;
    private final boolean forFollower;

    private LoadFollowInfoTask(@NonNull FollowListFragment fragment, @NonNull String account, @Nullable String nextLink, boolean forFollower) {
      // The context is taken from the fragment when the task is built, not when it runs.
      super(fragment.getContext());
      this.fragmentWeakReference = new WeakReference<>(fragment);
      this.account = account;
      this.nextLink = nextLink;
      this.forFollower = forFollower;
    }

    @Override
    protected Pagination<Account> run() throws JalvovelException {
      // forFollower selects followers (true) or followed accounts (false) for the same account and
      // page link.
      return getSteem().getAccountFollowList(account, nextLink, forFollower);
    }

    @Override
    protected void onSucceeded(@NonNull Pagination<Account> accounts) {
      // When the fragment has already been collected, the fetched page is discarded.
      if (fragmentWeakReference.get() != null) {
        fragmentWeakReference.get().onLoadFollowInfoSucceeded(accounts);
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException e) {
      if (fragmentWeakReference.get() != null) {
        // Only the exception's message is passed on to the fragment's onTaskFailed.
        fragmentWeakReference.get().onTaskFailed(e.getMessage());
      }
    }
  }
}
