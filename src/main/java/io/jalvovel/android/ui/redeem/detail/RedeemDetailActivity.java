/*
 * Hosts a single RedeemDetailFragment, passing the launching intent's extras through
 * JavaUtils.ensureNonNull to become the fragment's arguments bundle.
 */
package io.jalvovel.android.ui.redeem.detail;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JavaUtils;

public class RedeemDetailActivity extends SingleFragmentActivity {

    @NonNull
    @Override
    protected Fragment getFragment() {
        return RedeemDetailFragment.newInstance(JavaUtils.ensureNonNull(getIntent().getExtras()));
    }
}
