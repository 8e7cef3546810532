/*
 * Hosts one follow-list fragment, driven by two intent extras: the "account" string and the
 * "for_follower" flag. Both getFragment and onCreate read the same extras, so the list contents
 * and the window title always match.
 */
package io.jalvovel.android.ui.profile.follower;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class FollowListActivity extends SingleFragmentActivity {

  @Override
  @NonNull
  protected Fragment getFragment() {
    // A missing "for_follower" extra defaults to false, which gives the following list rather than
    // the follower list.
    return FollowListFragment.newInstance(getIntent().getStringExtra("account"), getIntent().getBooleanExtra("for_follower", false));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The title string resource takes the account name as its format argument.
    int titleRes = getIntent().getBooleanExtra("for_follower", false) ? R.string.follow_list_title_follower : R.string.follow_list_title_following;
    setTitle(getString(titleRes, getIntent().getStringExtra("account")));
  }
}
