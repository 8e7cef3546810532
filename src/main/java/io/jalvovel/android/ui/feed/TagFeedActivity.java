/*
 * Hosts a feed container for the single tag found in the launching intent's KEY_TAG extra, and
 * shows that tag as the screen title.
 */
package io.jalvovel.android.ui.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.UIUtils;

public class TagFeedActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setToolbarElevation(toolbar, false);

        // Without the extra, the title is left unchanged.
        String tag = getTagFromIntent();
        if (tag != null) {
            setTitle(tag);
        }
    }

    @NonNull
    @Override
    protected Fragment getFragment() {
        // A missing tag gives a container for the empty string rather than null.
        String tag = getTagFromIntent();
        if (tag != null) {
            return FeedContainerFragment.newInstance(tag);
        } else {
            return FeedContainerFragment.newInstance("");
        }
    }

    @Nullable
    private String getTagFromIntent() {
        // Returns null both for an intent without extras and for extras that lack the key.
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString(FeedFragment.KEY_TAG, null);
        }
        return null;
    }
}
