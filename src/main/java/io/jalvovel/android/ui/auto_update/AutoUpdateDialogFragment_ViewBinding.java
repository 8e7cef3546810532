/*
 * Binds the update dialog's version-name and update-log text views from a root view, failing if
 * either ID is missing; unbind clears both fields once and throws on a second call.
 */
package io.jalvovel.android.ui.auto_update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class AutoUpdateDialogFragment_ViewBinding implements Unbinder {
  private AutoUpdateDialogFragment target;

  /**
   * Takes an explicit source view because the fragment's views live in the layout it inflates, not
   * in an activity window.
   */
  @UiThread
  public AutoUpdateDialogFragment_ViewBinding(AutoUpdateDialogFragment target, View source) {
    this.target = target;

    target.versionName = Utils.findRequiredViewAsType(source, R.id.auto_update_dialog_version_name, "field 'versionName'", TextView.class);
    target.updateLog = Utils.findRequiredViewAsType(source, R.id.auto_update_dialog_update_log, "field 'updateLog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUpdateDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionName = null;
    target.updateLog = null;
  }
}
