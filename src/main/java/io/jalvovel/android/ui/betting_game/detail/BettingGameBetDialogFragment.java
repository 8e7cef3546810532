/*
 * Lets the user pick one of a betting game's first two teams and a point amount, then reports the
 * choice to the fragment that opened the dialog. show puts the game, the point balance and a
 * request code in the arguments and sets the target fragment. onCreateDialog reads those arguments
 * to fill the radio buttons and the slider. Pressing bet calls the target's onActivityResult
 * directly with an intent, which the target decodes with the two parse methods.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.models.BettingGame;

import java.util.Collections;

import org.parceler.Parcels;

public class BettingGameBetDialogFragment extends DialogFragment {

    private static final String TAG = BettingGameBetDialogFragment.class.getName();

    private static final String KEY_BETTING_GAME = "betting_game";
    private static final String KEY_POINT_BALANCE = "point_balance";
    private static final String KEY_REQ_CODE = "req_code";

    private static final String KEY_BETTING_TEAM_NAME = "betting_team_name";
    private static final String KEY_BETTING_AMOUNT = "betting_amount";

    @BindView(R.id.dialog_betting_game_betting_team_1)
    AppCompatRadioButton team1Radio;
    @BindView(R.id.dialog_betting_game_betting_team_2)
    AppCompatRadioButton team2Radio;
    @BindView(R.id.dialog_betting_game_betting_amount)
    TextView bettingAmountText;
    @BindView(R.id.dialog_betting_game_betting_amount_slider)
    SeekBar bettingAmountSlider;

    /**
     * Current bet chosen on the slider; it starts at the full point balance and is the value the
     * bet button sends.
     */
    private int bettingAmount;

    @NonNull
    private static BettingGameBetDialogFragment newInstance(@NonNull BettingGame bettingGame,
                                                            int pointBalance, int reqCode) {
        Bundle args = new Bundle();
        // The stored copy has its bet map replaced with an empty map, so only team data travels in
        // the arguments; this dialog never reads the bets.
        args.putParcelable(KEY_BETTING_GAME,
                Parcels.wrap(bettingGame.toBuilder().betInfoMap(Collections.emptyMap()).build()));
        args.putInt(KEY_POINT_BALANCE, pointBalance);
        args.putInt(KEY_REQ_CODE, reqCode);

        BettingGameBetDialogFragment fragment = new BettingGameBetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment targetFragment,
                            @NonNull BettingGame bettingGame,
                            int pointBalance,
                            int reqCode) {
        BettingGameBetDialogFragment dialogFragment =
                BettingGameBetDialogFragment.newInstance(bettingGame, pointBalance, reqCode);
        // The request code is kept both as the target request code and in the arguments; the bet
        // button reads it from the arguments.
        dialogFragment.setTargetFragment(targetFragment, reqCode);
        dialogFragment.show(fragmentManager, TAG);
    }

    @NonNull
    public static String parseBettingTeamNameFromIntent(@NonNull Intent intent) {
        return intent.getStringExtra(KEY_BETTING_TEAM_NAME);
    }

    public static int parseBettingAmountFromIntent(@NonNull Intent intent) {
        // Returns 0 when the extra is missing.
        return intent.getIntExtra(KEY_BETTING_AMOUNT, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View bodyView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_betting_game_bet, null);
        ButterKnife.bind(this, bodyView);

        // Without arguments there is no game to show, so a plain default dialog is returned and no
        // result can be sent.
        if(getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        BettingGame bettingGame = Parcels.unwrap(getArguments().getParcelable(KEY_BETTING_GAME));
        bettingAmount = getArguments().getInt(KEY_POINT_BALANCE, 0);
        // Indexes 0 and 1 are read without checks, so the game must have at least two teams; team
        // 1 starts selected.
        team1Radio.setText(bettingGame.getTeams().get(0).getName());
        team1Radio.setChecked(true);

        team2Radio.setText(bettingGame.getTeams().get(1).getName());

        bettingAmountText.setText(getResources().getQuantityString(R.plurals.point_amount, bettingAmount,
                bettingAmount));
        // The slider range is 0..balance and it starts at the maximum. The listener is attached
        // afterwards, so the label above is set by hand for the starting value. Example: a balance
        // of 50 shows 50 points with the thumb at the right end.
        bettingAmountSlider.setMax(bettingAmount);
        bettingAmountSlider.setProgress(bettingAmount);
        bettingAmountSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging to 0 snaps back to 1, and that setProgress call fires this listener
                // again with 1, which then updates the amount and the label. Example: moving from
                // 12 to 0 leaves bettingAmount at 1.
                if(progress < 1) {
                    // can't bet 0
                    seekBar.setProgress(1);
                } else {
                    bettingAmount = progress;
                    bettingAmountText.setText(getResources().getQuantityString(R.plurals.point_amount, bettingAmount,
                            bettingAmount));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_betting_game_title)
                .setView(bodyView)
                .setPositiveButton(R.string.bet, (DialogInterface dialog, int which) -> {
                    // A result is sent only for a positive amount, with arguments present and a
                    // target still set. With a balance of 0 the amount stays 0, and pressing bet
                    // just closes the dialog.
                    if(bettingAmount > 0 && getArguments() != null && getTargetFragment() != null) {
                        Intent intent = new Intent();
                        // The team name sent is the text source of the checked radio: team 1 if it
                        // is checked, otherwise team 2.
                        intent.putExtra(KEY_BETTING_TEAM_NAME,
                                team1Radio.isChecked() ?
                                        bettingGame.getTeams().get(0).getName():
                                        bettingGame.getTeams().get(1).getName());
                        intent.putExtra(KEY_BETTING_AMOUNT, bettingAmount);
                        int reqCode = getArguments().getInt(KEY_REQ_CODE, 0);
                        getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(R.string.never_mind, null)
                .create();
    }
}
