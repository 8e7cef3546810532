/*
 * Hosts one VoterListFragment under the voter list title and passes the activity's launch extras
 * to it as the fragment's arguments, so the intent must carry the keys that the fragment reads.
 */
package io.jalvovel.android.ui.post_detail.voter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JavaUtils;

public class VoterListActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.voter_list_activity_title);
    }

    @Override
    @NonNull
    protected Fragment getFragment() {
        // The extras go through JavaUtils.ensureNonNull before they become the fragment's
        // arguments bundle.
        return VoterListFragment.newInstance(JavaUtils.ensureNonNull(getIntent().getExtras()));
    }
}
