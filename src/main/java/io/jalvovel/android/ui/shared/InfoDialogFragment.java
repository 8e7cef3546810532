/*
 * Shows a titled message dialog with a confirm button and can report the confirmation back to a
 * target fragment. Both show methods build an instance whose arguments hold the title and message,
 * and hand it to UIUtils.showDialogFragment under one shared tag. The callback variant also stores
 * a request code in the arguments. In onCreateDialog, the presence of that key switches on the
 * result delivery and adds a second button.
 */
package io.jalvovel.android.ui.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.UIUtils;

public class InfoDialogFragment extends DialogFragment {

    /**
     * Fully qualified class name, used as the fragment tag by both show variants.
     */
    private static final String TAG = InfoDialogFragment.class.getName();

    /**
     * These keys are also present in the result Intent extras, so caller extras with the same
     * names are overwritten.
     */
    private static final String KEY_TITLE = "info_dialog_title";
    private static final String KEY_MESSAGE = "info_dialog_message";
    private static final String KEY_REQ_CODE = "info_dialog_req_code";

    @NonNull
    private static InfoDialogFragment newInstance(@NonNull String title, @NonNull String message) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The caller's extra bundle is written into and becomes the arguments, so its keys return to
     * the target in the result Intent. A null extra is replaced by an empty bundle.
     */
    @NonNull
    private static InfoDialogFragment newInstance(@NonNull Fragment targetFragment,
                                                  @NonNull String title,
                                                  @NonNull String message,
                                                  @Nullable Bundle extra,
                                                  int requestCode) {
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putString(KEY_TITLE, title);
        extra.putString(KEY_MESSAGE, message);
        extra.putInt(KEY_REQ_CODE, requestCode);
        InfoDialogFragment dialog = new InfoDialogFragment();
        // The request code is kept on the target link and in the arguments; the click handler
        // reads the arguments copy.
        dialog.setTargetFragment(targetFragment, requestCode);
        dialog.setArguments(extra);
        return dialog;
    }

    public static void show(@NonNull FragmentManager fragmentManager,
                            @NonNull String title,
                            @NonNull String message) {
        UIUtils.showDialogFragment(newInstance(title, message), fragmentManager, TAG);
    }

    public static void showWithCallback(@NonNull FragmentManager fragmentManager,
                                        @NonNull Fragment targetFragment,
                                        @NonNull String title,
                                        @NonNull String message,
                                        @Nullable Bundle extra,
                                        int reqCode) {
        UIUtils.showDialogFragment(newInstance(targetFragment, title, message, extra, reqCode),
                fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments there is no title or message, so the base DialogFragment dialog is
        // returned.
        if (getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        final Bundle extras = getArguments();
        String title = extras.getString(KEY_TITLE);
        String message = extras.getString(KEY_MESSAGE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.got_it, (dialog, which) -> {
                    // Only the callback variant stores KEY_REQ_CODE; if it or the target is
                    // missing, the click just closes the dialog.
                    if (extras.containsKey(KEY_REQ_CODE) && getTargetFragment() != null) {
                        int reqCode = extras.getInt(KEY_REQ_CODE);
                        Intent data = new Intent();
                        // The whole arguments bundle is copied into the result. For example,
                        // showWithCallback(..., extra with "id"=5, 7) delivers request code 7,
                        // RESULT_OK and an Intent holding "id" plus the three dialog keys.
                        data.putExtras(extras);
                        getTargetFragment().onActivityResult(reqCode, Activity.RESULT_OK, data);
                    }
                });
        // The dismiss button sends no result and appears only in the callback variant.
        if (extras.containsKey(KEY_REQ_CODE)) {
            builder.setNegativeButton(R.string.never_mind, null);
        }
        return builder.show();
    }
}
