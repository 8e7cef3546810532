/*
 * Hosts a single VoterListFragment titled by a string resource and passes it the vote list
 * received in the intent extras under VoterListFragment.KEY_VOTES.
 */
package io.jalvovel.android.ui.post.voter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.SingleFragmentActivity;

import java.util.List;

import org.parceler.Parcels;

public class VoterListActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.voter_list_activity_title);
    }

    @NonNull
    @Override
    protected Fragment getFragment() {
        // The extra must hold a Parcels-wrapped list. It is unwrapped here, then wrapped again by
        // newInstance for the fragment's arguments.
        return VoterListFragment.newInstance((List) Parcels.unwrap(getIntent().getExtras().getParcelable(VoterListFragment.KEY_VOTES)));
    }

}
