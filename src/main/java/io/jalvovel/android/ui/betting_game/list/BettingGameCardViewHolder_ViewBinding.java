/*
 * Fills the nine view fields of a betting game card holder from its inflated layout, and clears
 * them on unbind. Each lookup uses a card layout resource id and checks the widget type, so layout
 * and holder must agree on all nine. unbind nulls the same fields and the target reference, and
 * any later unbind throws.
 */
package io.jalvovel.android.ui.betting_game.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class BettingGameCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private BettingGameCardViewHolder target;

  @UiThread
  public BettingGameCardViewHolder_ViewBinding(BettingGameCardViewHolder target, View source) {
    this.target = target;

    // The root LinearLayout is bound as well because onBind attaches the card's click listener to
    // it.
    target.layout = Utils.findRequiredViewAsType(source, R.id.betting_game_card_layout, "field 'layout'", LinearLayout.class);
    target.team1Image = Utils.findRequiredViewAsType(source, R.id.betting_game_card_team_1_flag_img, "field 'team1Image'", ImageView.class);
    target.team1Name = Utils.findRequiredViewAsType(source, R.id.betting_game_card_team_1_name, "field 'team1Name'", TextView.class);
    target.team1Score = Utils.findRequiredViewAsType(source, R.id.betting_game_card_team_1_score, "field 'team1Score'", TextView.class);
    target.team2Image = Utils.findRequiredViewAsType(source, R.id.betting_game_card_team_2_flag_img, "field 'team2Image'", ImageView.class);
    target.team2Name = Utils.findRequiredViewAsType(source, R.id.betting_game_card_team_2_name, "field 'team2Name'", TextView.class);
    target.team2Score = Utils.findRequiredViewAsType(source, R.id.betting_game_card_team_2_score, "field 'team2Score'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.betting_game_card_description, "field 'description'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.betting_game_card_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BettingGameCardViewHolder target = this.target;
    // The first unbind nulls target, so any later call throws IllegalStateException with this
    // message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the card's views be reclaimed even if the holder lives on.
    target.layout = null;
    target.team1Image = null;
    target.team1Name = null;
    target.team1Score = null;
    target.team2Image = null;
    target.team2Name = null;
    target.team2Score = null;
    target.description = null;
    target.time = null;
  }
}
