/*
 * Connects the bet dialog's four view fields to views in an inflated layout and later clears them.
 * The constructor looks up each view by id and casts it to the field's type. unbind nulls every
 * field and the target, so a second unbind throws.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class BettingGameBetDialogFragment_ViewBinding implements Unbinder {
  private BettingGameBetDialogFragment target;

  @UiThread
  public BettingGameBetDialogFragment_ViewBinding(BettingGameBetDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type; the quoted text names the field in that error.
    target.team1Radio = Utils.findRequiredViewAsType(source, R.id.dialog_betting_game_betting_team_1, "field 'team1Radio'", AppCompatRadioButton.class);
    target.team2Radio = Utils.findRequiredViewAsType(source, R.id.dialog_betting_game_betting_team_2, "field 'team2Radio'", AppCompatRadioButton.class);
    target.bettingAmountText = Utils.findRequiredViewAsType(source, R.id.dialog_betting_game_betting_amount, "field 'bettingAmountText'", TextView.class);
    target.bettingAmountSlider = Utils.findRequiredViewAsType(source, R.id.dialog_betting_game_betting_amount_slider, "field 'bettingAmountSlider'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BettingGameBetDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1Radio = null;
    target.team2Radio = null;
    target.bettingAmountText = null;
    target.bettingAmountSlider = null;
  }
}
