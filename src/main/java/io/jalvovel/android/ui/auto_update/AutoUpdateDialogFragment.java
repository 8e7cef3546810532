/*
 * Shows a dialog announcing a newer app version, with its version name and update log, and lets
 * the user either download it in the app or open the app's store page. The version info travels as
 * a Parcels-wrapped fragment argument; onCreateDialog unwraps it, binds the layout's two text
 * views and builds the alert. The in-app download button only signals the hosting activity through
 * OnUpdateListener; the dialog starts no download itself.
 */
package io.jalvovel.android.ui.auto_update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.ui.shared.InfoDialogFragment;

import org.parceler.Parcels;

public class AutoUpdateDialogFragment extends DialogFragment {
  private static final String TAG = InfoDialogFragment.class.getName();

  /**
   * Argument key under which newInstance stores the wrapped version info and onCreateDialog reads
   * it back.
   */
  private static final String KEY_VERSION_INFO = "version_info";

  @BindView(R.id.auto_update_dialog_version_name)
  TextView versionName;

  @BindView(R.id.auto_update_dialog_update_log)
  TextView updateLog;

  @NonNull
  private static AutoUpdateDialogFragment newInstance(@NonNull Jalvovel.VersionInfo versionInfo) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_VERSION_INFO, Parcels.wrap(versionInfo));

    AutoUpdateDialogFragment fragment = new AutoUpdateDialogFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  public static void show(@NonNull FragmentManager fragmentManager, @NonNull Jalvovel.VersionInfo versionInfo) {
    newInstance(versionInfo).show(fragmentManager, TAG);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without arguments, or when the stored version info unwraps to null below, a plain default
    // dialog is returned instead of the update dialog.
    if (getArguments() == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_auto_update, null, false);
    // Binding must come before the text views are filled, since those fields stay null until then.
    ButterKnife.bind(this, view);

    Jalvovel.VersionInfo versionInfo = Parcels.unwrap(getArguments().getParcelable(KEY_VERSION_INFO));
    if (versionInfo == null) {
      return super.onCreateDialog(savedInstanceState);
    }
    versionName.setText(versionInfo.getVersionName());
    updateLog.setText(versionInfo.getDescription());

    return new AlertDialog.Builder(getContext())
        .setTitle(R.string.auto_update_dialog_fragment_title)
        .setView(view)
        .setNegativeButton(R.string.download_update, (dialog, which) -> {
          FragmentActivity activity = getActivity();
          if (activity instanceof OnUpdateListener) {
            OnUpdateListener listener = (OnUpdateListener) activity;
            listener.onUpdate();
          }
        })
        .setPositiveButton(R.string.update_at_store, (dialog, which) -> {
          // The fragment may already be detached when the button is pressed, leaving no activity
          // to read the package name from.
          if (getActivity() == null) {
            return;
          }
          String packageName = getActivity().getPackageName();
          try {
            // The market scheme opens a store app when one is installed; if no activity handles
            // it, the same details page is opened over https instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
          } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
          }
        })
        .create();
  }

}
