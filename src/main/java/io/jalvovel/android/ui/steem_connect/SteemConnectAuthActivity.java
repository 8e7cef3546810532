/*
 * Hosts a fresh SteemConnectAuthFragment. The fragment sets this activity's result and finishes it
 * once sign-in succeeds.
 */
package io.jalvovel.android.ui.steem_connect;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

/**
 * Activity container for SteemConnectAuthFragment
 */
public class SteemConnectAuthActivity extends SingleFragmentActivity {
    @NonNull
    @Override
    protected Fragment getFragment() {
        return SteemConnectAuthFragment.newInstance();
    }
}
