/*
 * Hosts PublishFragment, built with no arguments, as the activity's single fragment.
 */
package io.jalvovel.android.ui.publish;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class PublishActivity extends SingleFragmentActivity {

  @Override
  protected @NonNull Fragment getFragment() {
    return PublishFragment.newInstance();
  }

}
