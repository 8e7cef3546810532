/*
 * Binds the eleven header views of a betting game detail holder from a root view into the holder's
 * fields, and clears them again on unbind. The constructor looks up each view by resource id and
 * checks it against the widget type the field expects. unbind nulls the same fields so the holder
 * stops referencing the view tree. The two calls form a pair: one construction, then at most one
 * successful unbind.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class BettingGameDetailHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets this to null, and that null is how a repeated unbind is
   * detected.
   */
  private BettingGameDetailHeaderViewHolder target;

  @UiThread
  public BettingGameDetailHeaderViewHolder_ViewBinding(BettingGameDetailHeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent from
    // source or the view has another type. The layout must therefore contain every id below with a
    // matching widget class.
    target.team1Image = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_1_flag_img, "field 'team1Image'", ImageView.class);
    target.team1Name = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_1_name, "field 'team1Name'", TextView.class);
    target.team1BetInfo = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_1_bet_info, "field 'team1BetInfo'", TextView.class);
    target.team1Score = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_1_score, "field 'team1Score'", TextView.class);
    target.team2Image = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_2_flag_img, "field 'team2Image'", ImageView.class);
    target.team2Name = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_2_name, "field 'team2Name'", TextView.class);
    target.team2BetInfo = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_2_bet_info, "field 'team2BetInfo'", TextView.class);
    target.team2Score = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_team_2_score, "field 'team2Score'", TextView.class);
    target.betButton = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_bet_btn, "field 'betButton'", Button.class);
    target.betInfo = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_bet_info, "field 'betInfo'", TextView.class);
    target.cancelBetButton = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_header_cancel_bet_btn, "field 'cancelBetButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BettingGameDetailHeaderViewHolder target = this.target;
    // A second call lands here and throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the inflated views be reclaimed even if the holder object stays
    // reachable.
    target.team1Image = null;
    target.team1Name = null;
    target.team1BetInfo = null;
    target.team1Score = null;
    target.team2Image = null;
    target.team2Name = null;
    target.team2BetInfo = null;
    target.team2Score = null;
    target.betButton = null;
    target.betInfo = null;
    target.cancelBetButton = null;
  }
}
