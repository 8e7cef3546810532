/*
 * Hosts a new SettingsFragment as the single fragment of a SingleFragmentActivity.
 */
package io.jalvovel.android.ui.settings;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class SettingsActivity extends SingleFragmentActivity {

  @NonNull
  @Override
  protected Fragment getFragment() {
    return new SettingsFragment();
  }
}
