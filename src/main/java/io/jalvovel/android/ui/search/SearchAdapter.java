/*
 * Lays out combined search results as one list: a user section header, the users, a post section
 * header, then the posts, or a no-result row in their place. getCount and getViewType derive each
 * row from the sizes of the users and posts pages, and getPostDataIndex and getPostUIIndex convert
 * between row positions and post list indices. SearchFragment's task calls setResultAndInvalidate
 * for the first page and appendPostsAndInvalidate for later pages, and onSearchStarted clears
 * everything before a new query. Post actions from PostViewHolder come back through the PostList
 * methods and are forwarded to SearchFragment. postStates maps post ids to row positions so vote
 * and resteem updates can redraw a single row.
 */
package io.jalvovel.android.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.ui.shared.post_list.PostViewHolder;
import io.jalvovel.android.ui.shared.user_list.UserListViewHolder;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends InfiniteAdapter implements PostList {
  /**
   * Before the first result arrives, getCount reports no rows, so no stale or no-result rows show
   * while searching.
   */
  private static final int STATE_BEFORE_SEARCH_ALL = 0;
  private static final int STATE_AFTER_SEARCH_ALL = 1;
  /**
   * View type codes shared by getViewType and onCreateItemViewHolder; both section headers use the
   * same holder class.
   */
  private static final int VIEW_TYPE_USER_SECTION_HEADER = 0;
  private static final int VIEW_TYPE_USER_ITEM = 1;
  private static final int VIEW_TYPE_POST_SECTION_HEADER = 2;
  private static final int VIEW_TYPE_POST_ITEM = 3;
  private static final int VIEW_TYPE_NO_RESULT_ALL = 4;
  private static final int VIEW_TYPE_NO_RESULT_POST = 5;

  private final SearchFragment searchFragment;
  private final Tracker tracker;
  private Pagination<Account> users;
  private Pagination<Post> posts;
  /**
   * Keyed by post id; each PostState's getUiIndex gives the row position used by updatePostForVote
   * and updatePostForResteem.
   */
  private Map<String, PostState> postStates;
  private int state;

  SearchAdapter(@NonNull SearchFragment searchFragment, @NonNull Tracker tracker, @NonNull OnLoadMoreListener onLoadMoreListener) {
    super(onLoadMoreListener);

    this.searchFragment = searchFragment;
    this.tracker = tracker;
    this.users = Pagination.<Account>builder()
        .data(Collections.<Account>emptyList())
        .build();
    this.posts = Pagination.<Post>builder()
        .data(Collections.<Post>emptyList())
        .build();
    this.postStates = initPostStates(posts.getData());
    this.state = STATE_BEFORE_SEARCH_ALL;
  }

  @NonNull
  @Override
  protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
    switch (viewType) {
      case VIEW_TYPE_USER_SECTION_HEADER:
      case VIEW_TYPE_POST_SECTION_HEADER:
        return SearchSectionHeaderViewHolder.create(parent);
      case VIEW_TYPE_USER_ITEM:
        return UserListViewHolder.create(parent);
      case VIEW_TYPE_POST_ITEM:
        return PostViewHolder.create(parent);
      case VIEW_TYPE_NO_RESULT_ALL:
        return UIUtils.createDumbViewHolder(parent, R.layout.search_list_item_no_result);
      case VIEW_TYPE_NO_RESULT_POST:
        return UIUtils.createDumbViewHolder(parent, R.layout.search_list_item_no_post);
    }
    // Reached only for a view type outside the six codes above.
    return null;
  }

  @Override
  protected void onBindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
    int viewType = getViewType(position);

    switch (viewType) {
      case VIEW_TYPE_USER_SECTION_HEADER:
        SearchSectionHeaderViewHolder userSectionHeaderViewHolder = (SearchSectionHeaderViewHolder)holder;
        userSectionHeaderViewHolder.title.setText(R.string.search_list_item_user_section_header);
        // The "more" link appears only when the users page reports a further page, and it opens
        // the full user list through the fragment.
        if (users.hasNext()) {
          userSectionHeaderViewHolder.link.setVisibility(View.VISIBLE);
          userSectionHeaderViewHolder.link.setOnClickListener(v -> searchFragment.onMoreUserClicked());
        } else {
          userSectionHeaderViewHolder.link.setVisibility(View.GONE);
        }
        break;
      case VIEW_TYPE_POST_SECTION_HEADER:
        SearchSectionHeaderViewHolder postSectionHeaderViewHolder = (SearchSectionHeaderViewHolder)holder;
        postSectionHeaderViewHolder.title.setText(R.string.search_list_item_post_section_header);
        postSectionHeaderViewHolder.link.setVisibility(View.GONE);
        break;
      case VIEW_TYPE_USER_ITEM:
        // Users occupy positions 1 to size after the header at 0, so position 1 maps to users
        // index 0 and the last user sits at position size.
        Account account = users.getData().get(position - 1);
        boolean isLastUser = position == users.getData().size();
        ((UserListViewHolder)holder).onBind(account, isLastUser);
        break;
      case VIEW_TYPE_POST_ITEM:
        int postDataIndex = getPostDataIndex(position);
        Post post = posts.getData().get(postDataIndex);
        // The last-post check uses the data index, so it holds whether or not header rows come
        // before the posts.
        boolean isLastPost = postDataIndex == posts.getData().size() - 1;
        ((PostViewHolder)holder).onBind(post, this, isLastPost);
        break;
    }
  }

  @Override
  protected int getCount() {
    if (this.state == STATE_BEFORE_SEARCH_ALL) {
      return 0;
    }

    // if no user and post found, only show a message
    if (!hasUsers() && !hasPosts()) {
      // Example: 0 users and 0 posts give a single no-result row; 0 users and 4 posts give 4 rows
      // with no headers.
      return 1;
    } else if (!hasUsers()) {
      return this.posts.getData().size();
    } else if (!hasPosts()) {
      // Example: 2 users and no posts give 5 rows: header 0, users 1 to 2, post header 3, no-post
      // message 4.
      return this.users.getData().size() + 1 + 1 + 1; // 1: user section header, 1: post section header, 1: no post message
    } else {
      // Example: 3 users and 2 posts give 7 rows: header 0, users 1 to 3, post header 4, posts 5
      // to 6.
      return this.users.getData().size() + 1 + this.posts.getData().size() + 1;  // 1: user section header, 1: post section header
    }
  }

  @Override
  protected int getViewType(int position) {
    // The branches mirror getCount, so each row position falls into exactly one layout case.
    if (!hasUsers() && !hasPosts()) {
      return VIEW_TYPE_NO_RESULT_ALL;
    } else if (!hasUsers()) {
      return VIEW_TYPE_POST_ITEM;
    } else if (!hasPosts()) {
      if (position == 0) {
        return VIEW_TYPE_USER_SECTION_HEADER;
      } else if (position <= this.users.getData().size()) {
        return VIEW_TYPE_USER_ITEM;
      } else if (position == this.users.getData().size() + 1) {
        return VIEW_TYPE_POST_SECTION_HEADER;
      } else {
        return VIEW_TYPE_NO_RESULT_POST;
      }
    } else {
      if (position == 0) {
        return VIEW_TYPE_USER_SECTION_HEADER;
      } else if (position <= this.users.getData().size()) {
        return VIEW_TYPE_USER_ITEM;
      } else if (position == this.users.getData().size() + 1) {
        return VIEW_TYPE_POST_SECTION_HEADER;
      } else {
        return VIEW_TYPE_POST_ITEM;
      }
    }
  }

  /**
   * A first page replaces the users, then resets the posts and their states and reuses the append
   * path, so first and later pages fill posts the same way.
   */
  void setResultAndInvalidate(@NonNull Steem.SearchResult result) {
    this.users = result.getUsers();
    this.posts = Pagination.<Post>builder()
        .data(Collections.<Post>emptyList())
        .build();
    this.postStates.clear();

    appendPostsAndInvalidate(result.getPosts());
  }

  void appendPostsAndInvalidate(@NonNull Pagination<Post> posts) {
    // Copying into a new ArrayList gives a mutable list, which updatePostForVote and
    // updatePostForResteem rely on when they call set; the initial empty list cannot be changed.
    List<Post> newPosts = new ArrayList<>(this.posts.getData());
    newPosts.addAll(posts.getData());
    // The new page's nextPage replaces the old one, so getNextPage always points after the latest
    // page loaded.
    this.posts = Pagination.<Post>builder()
        .data(newPosts)
        .nextPage(posts.getNextPage())
        .build();
    this.postStates = getPostStatesForPosts(this.postStates, newPosts);

    this.state = STATE_AFTER_SEARCH_ALL;
    // The loading flag follows whether the latest page reports another page.
    setShowLoadingAndInvalidate(posts.hasNext());
  }

  /**
   * Resets to the before-search state, so getCount is 0 until the first page arrives, and asks for
   * loading to be shown.
   */
  void onSearchStarted() {
    this.users = Pagination.<Account>builder()
        .data(Collections.<Account>emptyList())
        .build();
    this.posts = Pagination.<Post>builder()
        .data(Collections.<Post>emptyList())
        .build();
    this.postStates.clear();
    this.state = STATE_BEFORE_SEARCH_ALL;

    setShowLoadingAndInvalidate(true);
  }

  /**
   * Only the posts are paged here; users are not advanced by later pages.
   */
  int getNextPage() {
    return this.posts.getNextPage();
  }

  private boolean hasUsers() {
    return this.users.getData().size() > 0;
  }

  private boolean hasPosts() {
    return this.posts.getData().size() > 0;
  }

  @NonNull
  @Override
  public Map<String, PostState> getPostStates() {
    return postStates;
  }

  @Override
  public int getPostUIIndex(int dataIndex) {
    // Example: with 3 users, post index 0 sits at row 5, after the user header, 3 users and the
    // post header.
    if (hasUsers()) {
      return dataIndex + this.users.getData().size() + 2; // 1: user section head, 1: post section head
    }
    return dataIndex;
  }

  @Override
  public int getPostDataIndex(int uiIndex) {
    // Inverse of getPostUIIndex: with 3 users, row 5 maps back to post index 0.
    if (hasUsers()) {
      return uiIndex - this.users.getData().size() - 2;  // 1: user section head, 1: post section head
    }
    return uiIndex;
  }

  @Override
  public void updatePostListItem(int uiIndex) {
    notifyItemChanged(uiIndex);
  }

  @Override
  public void updatePostForVote(@NonNull String postId, @NonNull Vote vote, @NonNull VoteOperation operation) {
    // Posts without a state entry are ignored; otherwise the row index is turned back into a list
    // index and that post is replaced with the vote applied.
    if (postStates.containsKey(postId)) {
      int uiIndex = postStates.get(postId).getUiIndex();
      int dataIndex = getPostDataIndex(uiIndex);
      Post post = posts.getData().get(dataIndex);

      posts.getData().set(dataIndex, SteemUtils.decoratePostWithVote(post, vote, operation));
      notifyItemChanged(uiIndex);
    }
  }

  @Override
  public void updatePostForResteem(@NonNull String originalPostId) {
    // Marks the matching post as resteemed by replacing it with a rebuilt copy, then redraws only
    // its row.
    if (postStates.containsKey(originalPostId)) {
      int uiIndex = postStates.get(originalPostId).getUiIndex();
      int dataIndex = getPostDataIndex(uiIndex);
      Post post = posts.getData().get(dataIndex);
      posts.getData().set(dataIndex, post.toBuilder()
          .isResteemed(true)
          .build());
      notifyItemChanged(uiIndex);
    }
  }

  @Override
  public void showMessage(@NonNull String message) {
    // The context is null once the fragment is detached, and then no toast is shown.
    if (this.searchFragment.getContext() != null) {
      UIUtils.showShortToast(this.searchFragment.getContext(), message);
    }

  }

  @Override
  public void vote(@NonNull Post post, @NonNull VoteOperation operation) {
    // Post actions are handed to the fragment, which owns the Steem client and request codes.
    this.searchFragment.vote(post, operation);
  }

  @Override
  public void resteem(@NonNull Post post) {
    this.searchFragment.resteem(post);
  }

  @Override
  public void reply(@NonNull Post post) {
    this.searchFragment.reply(post);
  }

  @Nullable
  @Override
  public Account getLoggedInAccount() {
    return this.searchFragment.getLoggedInAccount();
  }

  @NonNull
  @Override
  public Tracker getTracker() {
    return tracker;
  }

  @Nullable
  @Override
  public Context getContext() {

    return searchFragment == null ? null : searchFragment.getContext();
  }
}
