/*
 * Leaderboard list adapter that reuses the shared user list paging and only swaps in leaderboard
 * rows, passing each row whether it ends the list.
 */
package io.jalvovel.android.ui.leaderboard;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.shared.user_list.UserListAdapter;

public class LeaderboardAdapter extends UserListAdapter {

  LeaderboardAdapter(@NonNull final InfiniteAdapter.OnLoadMoreListener onLoadMoreListener) {
    super(onLoadMoreListener);
  }

  @NonNull
  @Override
  protected BaseViewHolder onCreateItemViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    return LeaderboardViewHolder.create(parent);
  }

  @Override
  protected void onBindItemViewHolder(@NonNull final BaseViewHolder holder, final int position) {
    // An item is last only when the pagination has no further page and the position is the final
    // index. With 10 loaded accounts and no next page, only position 9 gets true; if a next page
    // exists, no row does.
    final boolean isLastItem = !getUsers().hasNext() && position == getUsers().getData().size() - 1;
    ((LeaderboardViewHolder) holder).onBind(getUsers().getData().get(position), isLastItem);
  }
}
