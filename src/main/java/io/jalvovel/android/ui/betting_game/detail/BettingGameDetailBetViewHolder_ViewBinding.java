/*
 * Wires a bet row's ten child views into the holder's fields and clears them again. The
 * constructor looks each view up by id in the source view and stores it on the target. Layouts are
 * typed as RelativeLayout, images as ImageView, names and amounts as TextView, and overlays as a
 * plain View. unbind later nulls the same fields. A binding serves one target, and unbind may run
 * only once.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class BettingGameDetailBetViewHolder_ViewBinding implements Unbinder {

    /**
     * Holds the holder whose fields were filled; unbind sets it to null so a second unbind can
     * tell the bindings are gone.
     */
    private BettingGameDetailBetViewHolder target;

    @UiThread
    public BettingGameDetailBetViewHolder_ViewBinding(BettingGameDetailBetViewHolder target, View source) {

        this.target = target;

        // Each lookup is a required one: a missing id or a view of another type fails here, and
        // the quoted field name is what the error message names.
        target.team1Layout = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_1_layout, "field 'team1Layout'", RelativeLayout.class);
        target.team1Overlay = Utils.findRequiredView(source, R.id.betting_game_detail_bet_list_item_team_1_overlay, "field 'team1Overlay'");
        target.team1BettorImage = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_1_bettor_image, "field 'team1BettorImage'", ImageView.class);
        target.team1BettorName = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_1_bettor_name, "field 'team1BettorName'", TextView.class);
        target.team1BettingAmount = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_1_betting_amount, "field 'team1BettingAmount'", TextView.class);
        target.team2Layout = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_2_layout, "field 'team2Layout'", RelativeLayout.class);
        target.team2Overlay = Utils.findRequiredView(source, R.id.betting_game_detail_bet_list_item_team_2_overlay, "field 'team2Overlay'");
        target.team2BettorImage = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_2_bettor_image, "field 'team2BettorImage'", ImageView.class);
        target.team2BettorName = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_2_bettor_name, "field 'team2BettorName'", TextView.class);
        target.team2BettingAmount = Utils.findRequiredViewAsType(source, R.id.betting_game_detail_bet_list_item_team_2_betting_amount, "field 'team2BettingAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        BettingGameDetailBetViewHolder target = this.target;
        // A second call throws instead of quietly clearing a target that is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the holder outlive its row views without keeping them
        // reachable.
        target.team1Layout = null;
        target.team1Overlay = null;
        target.team1BettorImage = null;
        target.team1BettorName = null;
        target.team1BettingAmount = null;
        target.team2Layout = null;
        target.team2Overlay = null;
        target.team2BettorImage = null;
        target.team2BettorName = null;
        target.team2BettingAmount = null;
    }
}
