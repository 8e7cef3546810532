/*
 * Asks the user to confirm deleting a comment and reports a yes to the calling fragment through
 * onActivityResult. The comment and request code are kept in the fragment arguments, so they
 * survive the dialog being recreated. The target fragment then reads the comment back with
 * extraCommentFromResultIntent.
 */
package io.jalvovel.android.ui.post_detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;

import org.parceler.Parcels;

public class DeleteCommentConfirmationDialogFragment extends DialogFragment {
    private static final String TAG = DeleteCommentConfirmationDialogFragment.class.getName();
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_REQ_CODE = "req_code";

    @NonNull
    private static DeleteCommentConfirmationDialogFragment newInstance(@NonNull Post comment, int reqCode) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_COMMENT, Parcels.wrap(comment));
        args.putInt(KEY_REQ_CODE, reqCode);

        DeleteCommentConfirmationDialogFragment fragment = new DeleteCommentConfirmationDialogFragment();;
        fragment.setArguments(args);

        return fragment;
    }

    public static void show(@NonNull FragmentManager fragmentManager, @NonNull Fragment targetFragment, @NonNull Post comment, int reqCode) {
        DeleteCommentConfirmationDialogFragment fragment = DeleteCommentConfirmationDialogFragment.newInstance(comment, reqCode);
        // The same reqCode is stored in the arguments and set on the target, and it is the one
        // handed back to onActivityResult.
        fragment.setTargetFragment(targetFragment, reqCode);
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    public static Post extraCommentFromResultIntent(@NonNull Intent intent) {
        return Parcels.unwrap(intent.getParcelableExtra(KEY_COMMENT));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_delete_comment_confirmation_title)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // With no target fragment or no arguments, a yes just closes the dialog and
                    // reports nothing.
                    if (getTargetFragment() != null && getArguments() != null) {
                        Intent data = new Intent();
                        // The parcelable is copied across still wrapped; the receiver unwraps it.
                        data.putExtra(KEY_COMMENT, (Parcelable) getArguments().getParcelable(KEY_COMMENT));
                        int reqCode = getArguments().getInt(KEY_REQ_CODE);
                        getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.never_mind, null)
                .show();
    }
}
