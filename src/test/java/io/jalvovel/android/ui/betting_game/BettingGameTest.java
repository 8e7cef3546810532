/*
 * Logs bob in, opens MainActivity's first points page, taps the bet row in the history and
 * rebuilds BettingGameDetailActivity from the intent it started. The test then cancels the bet
 * through the cancel dialog and bets again through the bet dialog. Along the way it checks the
 * header's text and buttons, bob's balance as the backend's leaderboard reports it, and the game
 * handed back as the activity's result. Dialogs are found by the tag they are shown with, their
 * class name, and short idle calls let them appear before their buttons are read.
 */
package io.jalvovel.android.ui.betting_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.betting_game.detail.BettingGameBetDialogFragment;
import io.jalvovel.android.ui.betting_game.detail.BettingGameCancelBetDialogFragment;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailActivity;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailFragment;
import io.jalvovel.android.ui.point.PointFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.idle;
import static io.jalvovel.android.Screens.pointsPage;
import static io.jalvovel.android.Screens.text;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The betting game detail (job 48), opened as the app opens it: from a bet in the points history.
 * bob holds 30 points and has bet 40 on France in the coming World Cup 2018 final.
 * The games list (job 47, BettingGameListFragment) is hosted by no screen of the app, so it has no test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class, qualifiers = "w411dp-h891dp")
public class BettingGameTest {

    @Test
    public void aBetIsCancelledAndPlacedAgainFromTheGameDetail() throws Exception {
        Steem steem = TestJalvovelApplication.loginAs("bob");
        BettingGameDetailActivity detail = openFinalFromThePointsHistory();
        // The header text comes from the loaded game, so the test waits for it before checking the
        // buttons.
        waitFor("bob's bet", () -> "You bet 40 points on France".equals(text(detail, R.id.betting_game_detail_header_bet_info)));
        // While a bet stands, only the cancel button is offered.
        assertEquals(View.GONE, detail.findViewById(R.id.betting_game_detail_header_bet_btn).getVisibility());

        detail.findViewById(R.id.betting_game_detail_header_cancel_bet_btn).performClick();
        // Gives the cancel dialog time to appear, because positiveButtonOf needs its dialog to
        // exist.
        idle(50);
        positiveButtonOf(detail, BettingGameCancelBetDialogFragment.class).performClick();

        waitFor("the bet button", () -> detail.findViewById(R.id.betting_game_detail_header_bet_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.betting_game_detail_header_cancel_bet_btn).getVisibility());
        // The cancelled 40 points are returned to bob: 30 + 40 = 70.
        assertEquals(70, pointsOf(steem, "bob"));
        idle(1000); // the balance the bet dialog offers is reloaded beside the game

        detail.findViewById(R.id.betting_game_detail_header_bet_btn).performClick();
        idle(50);
        Fragment dialog = detail.getSupportFragmentManager().findFragmentByTag(BettingGameBetDialogFragment.class.getName());
        // Finds the slider inside the dialog and takes its root view, so the radio buttons beside
        // it can be found from the same view.
        View body = ((DialogFragment) dialog).getDialog().findViewById(R.id.dialog_betting_game_betting_amount_slider).getRootView();
        SeekBar slider = body.findViewById(R.id.dialog_betting_game_betting_amount_slider);
        // The slider's maximum equals the reloaded balance of 70, so bob can stake all of it.
        assertEquals(70, slider.getMax());
        ((RadioButton) body.findViewById(R.id.dialog_betting_game_betting_team_2)).performClick();
        // Progress 25 becomes the stake, and 70 - 25 leaves the 45 checked below.
        slider.setProgress(25);
        positiveButtonOf(detail, BettingGameBetDialogFragment.class).performClick();

        waitFor("the new bet", () -> "You bet 25 points on Croatia".equals(text(detail, R.id.betting_game_detail_header_bet_info)));
        assertEquals(45, pointsOf(steem, "bob"));
        // The detail activity sets RESULT_OK with the updated game as its result intent, which
        // parseBettingGameFromIntent reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        BettingGame result = BettingGameDetailFragment.parseBettingGameFromIntent(shadowOf(detail).getResultIntent());
        assertEquals("Croatia", result.getViewerBetTeamName());
        assertEquals(25, result.getViewerBetAmount());
    }

    private static BettingGameDetailActivity openFinalFromThePointsHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView history = pointsPage(main, 0, PointFragment.class);
        // the bet on the final is the newest transaction: the first row below the first day header
        waitFor("the history", () -> history.findViewHolderForAdapterPosition(3) != null
                && history.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.point_list_item_transaction_layout) != null);
        assertEquals("World Cup 2018: France vs Croatia", ((TextView) history.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.point_list_item_transaction_name)).getText().toString());
        history.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.point_list_item_transaction_layout).performClick();
        // Robolectric records the start instead of launching it, so the intent is taken and the
        // detail activity built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BettingGameDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BettingGameDetailActivity.class, intent).setup().get();
    }

    /**
     * Expects the dialog to have been added with its class name as tag and to be an AlertDialog;
     * its positive button confirms.
     */
    private static View positiveButtonOf(BettingGameDetailActivity activity, Class<?> dialogClass) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogClass.getName());
        return ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Reads the balance from the backend leaderboard rather than the screen, and fails with an
     * AssertionError naming the account if it is not listed.
     */
    private static int pointsOf(Steem steem, String name) throws Exception {
        for (Account account : steem.getLeaderboard().getData()) {
            if (name.equals(account.getName())) {
                return account.getPointBalance();
            }
        }
        throw new AssertionError("no " + name);
    }
}
