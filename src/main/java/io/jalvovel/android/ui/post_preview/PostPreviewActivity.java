/*
 * Hosts a single post preview fragment and hands the launching intent's extras to it unchanged as
 * its arguments. ensureNonNull guards against an intent that carried no extras.
 */
package io.jalvovel.android.ui.post_preview;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JavaUtils;

public class PostPreviewActivity extends SingleFragmentActivity {
    @Override
    @NonNull
    protected Fragment getFragment() {
        return PostPreviewFragment.newInstance(
                JavaUtils.ensureNonNull(getIntent().getExtras()));
    }
}
