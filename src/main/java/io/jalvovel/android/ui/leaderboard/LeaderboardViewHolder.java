/*
 * Leaderboard row that reuses the shared user list layout and binding, then replaces the info text
 * with the account's point balance as a plural string.
 */
package io.jalvovel.android.ui.leaderboard;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.ui.shared.user_list.UserListViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class LeaderboardViewHolder extends UserListViewHolder {

  private LeaderboardViewHolder(@NonNull final View itemView) {
    super(itemView);
  }

  public static LeaderboardViewHolder create(@NonNull final ViewGroup parent) {
    return new LeaderboardViewHolder(UIUtils.createView(parent, R.layout.user_list_item));
  }

  @Override
  public void onBind(@NonNull final Account account, final boolean isLastAccount) {
    // The shared binding runs first, so the info text set below overrides whatever it wrote there.
    super.onBind(account, isLastAccount);
    // The balance is passed twice: once to pick the plural form (for example 1 selects the
    // singular form in English) and once as the format argument shown in the text.
    getInfoText().setText(itemView.getContext().getResources().getQuantityString(
        R.plurals.point_amount,
        account.getPointBalance(),
        account.getPointBalance()
    ));
  }
}
