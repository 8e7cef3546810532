/*
 * Launches the sponsor screen by hosting one SponsorFragment, with the starting intent's extras
 * passed on as the fragment's arguments.
 */
package io.jalvovel.android.ui.sponsor;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class SponsorActivity extends SingleFragmentActivity {

    @NonNull
    @Override
    protected Fragment getFragment() {
        return SponsorFragment.newInstance(getIntent().getExtras());
    }
}
