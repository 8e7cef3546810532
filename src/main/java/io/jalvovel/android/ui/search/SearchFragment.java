package io.jalvovel.android.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Shows search results in a RecyclerView backed by SearchAdapter and fetches them with SearchTask
 * on steemTaskExecutor. onRefresh requests page 0, which replaces users and posts, and onLoadMore
 * requests the adapter's next page, which appends posts. setQuery stores a new query and resets
 * the adapter, and onMoreUserClicked pushes SearchUserFragment for the same query. Vote, resteem
 * and reply requests from the adapter go through UIUtils, and onActivityResult finishes votes
 * after their confirmation dialogs. onViewCreated must run first, because it injects steem,
 * steemTaskExecutor and tracker and creates the adapter that the other methods use.
 */
public class SearchFragment extends RecyclerViewFragment
    implements InfiniteAdapter.OnLoadMoreListener {
  /**
   * Request codes tell dialog and reply results apart in onActivityResult; the reply code has no
   * branch there.
   */
  private static final int REQ_CODE_REPLY_ACTIVITY = 1;
  private static final int REQ_CODE_SLIDING_VOTE_DIALOG = 2;
  private static final int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 3;

  @Inject
  Steem steem;
  @Inject
  SteemTaskExecutor steemTaskExecutor;

  @Inject
  Tracker tracker;

  private SearchAdapter adapter;
  private String query;

  @NonNull
  public static SearchFragment newInstance() {
    return new SearchFragment();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without an activity, injection cannot happen and the adapter stays unset.
    if (getActivity() == null) {
      return;
    }
    JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

    this.adapter = new SearchAdapter(this, tracker, this);
    // With no query yet, the loading row is turned off so the empty screen does not start a load.
    if (TextUtils.isEmpty(query)) {
      adapter.setShowLoadingAndInvalidate(false);
    }
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(this.adapter);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only confirmed dialogs lead to a vote; cancelled ones fall through.
    if (requestCode == REQ_CODE_SLIDING_VOTE_DIALOG && resultCode == Activity.RESULT_OK) {
      UIUtils.voteAfterSlidingVoteConfirmation(steem, steemTaskExecutor, adapter, data);
    } else if (requestCode == REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG && resultCode == Activity.RESULT_OK) {
      UIUtils.voteAfterRemoveVoteConfirmation(steem, steemTaskExecutor, adapter, data);
    }
  }

  @Override
  protected void onRefresh() {
    // A refresh with no query has nothing to fetch, so the spinner is simply stopped.
    if (TextUtils.isEmpty(this.query)) {
      this.swipeRefreshLayout.setRefreshing(false);
      return;
    }
    // Page 0 makes onSucceeded replace the whole result; the viewer is the logged-in name, or null
    // when logged out.
    this.steemTaskExecutor.execute(
        new SearchTask(
            adapter,
            this.swipeRefreshLayout,
            this.query,
            0,
            steem.getLoggedInAccount() == null ? null : steem.getLoggedInAccount().getName())
    );
  }

  @Override
  public void onLoadMore() {
    // Loads the page the adapter last recorded, and onSucceeded appends its posts.
    this.steemTaskExecutor.execute(
        new SearchTask(
            adapter,
            this.swipeRefreshLayout,
            this.query,
            this.adapter.getNextPage(),
            steem.getLoggedInAccount() == null ? null : steem.getLoggedInAccount().getName())
    );
  }

  @Override
  protected boolean enablePullToRefresh() {
    return true;
  }

  public void setQuery(@Nullable String query) {
    // An empty or null query is ignored, and the current results stay.
    if (!TextUtils.isEmpty(query)) {
      // view more search result should be only one layers, let's pop current layer here
      FragmentManager fragmentManager = getFragmentManager();
      // If the full user list from onMoreUserClicked is showing, it is popped so the new results
      // appear one level deep.
      if (fragmentManager != null && fragmentManager.findFragmentByTag(SearchUserFragment.class.getSimpleName()) != null) {
        getFragmentManager().popBackStack();
      }

      // The query is stored before the adapter reset, so loads triggered afterwards use the new
      // text.
      this.query = query;
      this.adapter.onSearchStarted();
    }
  }

  public void onMoreUserClicked() {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager != null) {
      // Adding to the back stack lets Back return to the combined results.
      getFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, SearchUserFragment.newInstance(this.query), SearchUserFragment.class.getSimpleName())
          .addToBackStack(null)
          .commit();
    }
  }

  public void vote(@NonNull Post post, @NonNull PostList.VoteOperation operation) {
    UIUtils.voteOrLogin(this, this.steem, post, operation, REQ_CODE_SLIDING_VOTE_DIALOG, REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG);
  }

  public void resteem(@NonNull Post post) {
    if (getContext() != null) {
      UIUtils.resteemOrLogin(getContext(), steem, this.steemTaskExecutor, this.adapter, post);
    }
  }

  public void reply(@NonNull Post post) {
    // toBuilder makes a copy, so the post held by the adapter keeps its own body.
    UIUtils.startReplyActivityForResult(
        post.toBuilder()
            .body(post.getTitle()) // the title is passed on as the body
            .build(),
        this,
        REQ_CODE_REPLY_ACTIVITY,
        steem.isLoggedIn());
  }

  @Nullable
  public Account getLoggedInAccount() {
    return this.steem.getLoggedInAccount();
  }

  /**
   * Holds the swipe layout weakly so a task that outlives the view does not keep it alive; the
   * adapter is held strongly.
   */
  private static class SearchTask extends SteemTask<Steem.SearchResult> {
    private final SearchAdapter adapter;
    private final WeakReference<SwipeRefreshLayout> swipeRefreshLayoutWeakReference;
    private final String query;
    private final int page;
    private final String viewer;

    private SearchTask(@NonNull SearchAdapter adapter,
                       @NonNull SwipeRefreshLayout swipeRefreshLayout,
                       @NonNull String query,
                       int page,
                       @Nullable String viewer) {
      super(swipeRefreshLayout.getContext());
      this.adapter = adapter;
      this.swipeRefreshLayoutWeakReference = new WeakReference<>(swipeRefreshLayout);
      this.query = query;
      this.page = page;
      this.viewer = viewer;
    }

    @Override
    protected Steem.SearchResult run() throws JalvovelException {
      return getSteem().getSearchPosts(query, page, viewer);
    }

    @Override
    protected void onSucceeded(@NonNull Steem.SearchResult searchResult) {
      // The spinner is stopped only if the layout is still reachable.
      if (this.swipeRefreshLayoutWeakReference.get() != null) {
        this.swipeRefreshLayoutWeakReference.get().setRefreshing(false);
      }

      // Page 0 replaces users and posts; later pages append posts only, and their users are
      // ignored.
      if (page == 0) {
        adapter.setResultAndInvalidate(searchResult);
      } else {
        adapter.appendPostsAndInvalidate(searchResult.getPosts());
      }
    }

    @Override
    protected void onFailed(@NonNull JalvovelException e) {
      // On failure the adapter is left unchanged; the spinner stops and the error message shows as
      // a long toast if the layout and its context still exist.
      if (this.swipeRefreshLayoutWeakReference.get() != null) {
        this.swipeRefreshLayoutWeakReference.get().setRefreshing(false);
        if (this.swipeRefreshLayoutWeakReference.get().getContext() != null) {
          Toast.makeText(this.swipeRefreshLayoutWeakReference.get().getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    }
  }

}
