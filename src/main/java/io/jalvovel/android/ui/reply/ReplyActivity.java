/*
 * Hosts a single ReplyFragment and passes this activity's intent extras to it unchanged as the
 * fragment's arguments.
 */
package io.jalvovel.android.ui.reply;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JavaUtils;

public class ReplyActivity extends SingleFragmentActivity {

    @NonNull
    @Override
    protected Fragment getFragment() {
        return ReplyFragment.newInstance(JavaUtils.ensureNonNull(getIntent().getExtras()));
    }
}
