/*
 * Binds the holder's three selector text views from its layout by resource id, and clears them on
 * unbind. A missing or wrongly typed view makes construction throw, and a second unbind throws as
 * well.
 */
package io.jalvovel.android.ui.betting_game.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class BettingGameSelectorViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private BettingGameSelectorViewHolder target;

  @UiThread
  public BettingGameSelectorViewHolder_ViewBinding(BettingGameSelectorViewHolder target,
      View source) {
    this.target = target;

    target.upcoming = Utils.findRequiredViewAsType(source, R.id.betting_game_list_selector_item_upcoming, "field 'upcoming'", TextView.class);
    target.finished = Utils.findRequiredViewAsType(source, R.id.betting_game_list_selector_item_finished, "field 'finished'", TextView.class);
    target.myBets = Utils.findRequiredViewAsType(source, R.id.betting_game_list_selector_item_my_bets, "field 'myBets'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BettingGameSelectorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the selector row's views.
    target.upcoming = null;
    target.finished = null;
    target.myBets = null;
  }
}
