/*
 * Asks the user to confirm cancelling a bet and, on confirmation, notifies the fragment that
 * opened the dialog. show stores the request code in the arguments and sets the target fragment.
 * The cancel-bet button then calls the target's onActivityResult with that code and RESULT_OK. The
 * result carries no intent, so the target can tell this result apart only by its request code.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.jalvovel.android.R;

public class BettingGameCancelBetDialogFragment extends DialogFragment {

    private static final String TAG = BettingGameCancelBetDialogFragment.class.getName();

    private static final String KEY_REQ_CODE = "req_code";

    private static @NonNull
    BettingGameCancelBetDialogFragment newInstance(int reqCode) {
        Bundle args = new Bundle();
        args.putInt(KEY_REQ_CODE, reqCode);

        BettingGameCancelBetDialogFragment fragment = new BettingGameCancelBetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment targetFragment,
                            int reqCode) {
        BettingGameCancelBetDialogFragment dialogFragment =
                BettingGameCancelBetDialogFragment.newInstance(reqCode);
        dialogFragment.setTargetFragment(targetFragment, reqCode);
        dialogFragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.betting_game_cancel_bet_dialog_title)
                .setMessage(R.string.betting_game_cancel_bet_dialog_message)
                .setPositiveButton(R.string.cancel_bet, (DialogInterface dialog, int which) -> {
                    // Nothing is reported when the arguments or the target are gone; the
                    // never-mind button passes no listener and just closes the dialog.
                    if(getArguments() != null && getTargetFragment() != null) {
                        int reqCode = getArguments().getInt(KEY_REQ_CODE);
                        // The data intent is null, so a target must not read extras for this
                        // request code.
                        getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, null);
                    }
                })
                .setNegativeButton(R.string.never_mind, null)
                .show();
    }
}
