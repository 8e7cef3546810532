/*
 * Hosts the login fragment as its only screen with the toolbar hidden. It forwards the launching
 * intent's extras as the fragment's arguments, so a requested fragment tag reaches it.
 */
package io.jalvovel.android.ui.login;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class LoginActivity extends SingleFragmentActivity {

  @NonNull
  @Override
  protected Fragment getFragment() {
    return LoginFragment.newInstance(getIntent().getExtras());
  }

  @Override
  protected boolean isToolbarVisible() {
    return false;
  }
}
