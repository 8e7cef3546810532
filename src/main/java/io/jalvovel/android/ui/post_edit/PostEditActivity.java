/*
 * Hosts a single PostEditFragment and hands it the launching intent's extras unchanged, so the
 * fragment can read the post stored under KEY_POST.
 */
package io.jalvovel.android.ui.post_edit;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

/**
 * The main activity for editing a post.
 *
 */
public class PostEditActivity extends SingleFragmentActivity {

    @Override
    @NonNull
    protected Fragment getFragment() {
        return PostEditFragment.newInstance(getIntent().getExtras());
    }

}
