/*
 * Asks the user to confirm removing a vote and, on yes, reports back to the fragment that opened
 * the dialog. show stores the post, the downvote flag and the request code as arguments and
 * registers the caller as the target. The positive button turns those arguments into a result
 * Intent, delivered through the target's onActivityResult with RESULT_OK. The caller reads that
 * Intent back with the two parse methods, which use the same keys.
 */
package io.jalvovel.android.ui.sliding_vote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;

import org.parceler.Parcels;

public class RemoveVoteConfirmationDialogFragment extends DialogFragment {

    /**
     * Fragment tag used when showing the dialog.
     */
    private static final String TAG = RemoveVoteConfirmationDialogFragment.class.getName();

    private static final String KEY_POST = "post";
    private static final String KEY_IS_FOR_DOWNVOTE = "is_for_downvote";
    private static final String KEY_REQ_CODE = "req_code";

    @NonNull
    private static RemoveVoteConfirmationDialogFragment newInstance(@NonNull final Post post,
                                                                    final boolean isForDownvote,
                                                                    final int reqCode) {

        final Bundle args = new Bundle();
        // The post is wrapped with Parceler so it can travel in a Bundle, and both the parse
        // method and the button handler unwrap it the same way.
        args.putParcelable(KEY_POST, Parcels.wrap(post));
        args.putBoolean(KEY_IS_FOR_DOWNVOTE, isForDownvote);
        // The request code is kept in the arguments, and that copy, not the one given to
        // setTargetFragment, is what the result carries.
        args.putInt(KEY_REQ_CODE, reqCode);

        final RemoveVoteConfirmationDialogFragment fragment = new RemoveVoteConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static Post parsePostFromResultIntent(@NonNull Intent intent) {

        return Parcels.unwrap(intent.getParcelableExtra(KEY_POST));
    }

    public static boolean parseIsForDownvoteFromResultIntent(@NonNull Intent intent) {

        // Reads false when the extra is absent.
        return intent.getBooleanExtra(KEY_IS_FOR_DOWNVOTE, false);
    }

    public static void show(@NonNull final FragmentManager fragmentManager,
                            @NonNull final Fragment targetFragment,
                            @NonNull final Post post,
                            final boolean isForDownvote,
                            final int reqCode) {

        final RemoveVoteConfirmationDialogFragment fragment = newInstance(post, isForDownvote, reqCode);
        fragment.setTargetFragment(targetFragment, reqCode);
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.remove_vote_confirmation_dialog_title)
                .setMessage(R.string.remove_vote_confirmation_dialog_body)
                .setPositiveButton(
                        R.string.yes,
                        (dialog, which) -> {
                            // Without arguments or a target there is nowhere to send a result, so
                            // the click only closes the dialog.
                            if (getArguments() == null || getTargetFragment() == null) {
                                return;
                            }

                            final Post post = Parcels.unwrap(getArguments().getParcelable(KEY_POST));

                            final Intent intent = new Intent();
                            intent.putExtra(KEY_POST, Parcels.wrap(post));
                            intent.putExtra(KEY_IS_FOR_DOWNVOTE, getArguments().getBoolean(KEY_IS_FOR_DOWNVOTE, false));

                            // Falls back to 0 if the code is missing.
                            final int reqCode = getArguments().getInt(KEY_REQ_CODE, 0);
                            getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, intent);
                        }
                )
                .setNegativeButton(R.string.never_mind, null)
                .create();
    }
}
