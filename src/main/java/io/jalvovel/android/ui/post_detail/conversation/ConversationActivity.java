/*
 * Shows one `ConversationFragment` as its only content, built from the launching intent's extras
 * after they pass through `JavaUtils.ensureNonNull`.
 */
package io.jalvovel.android.ui.post_detail.conversation;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JavaUtils;

public class ConversationActivity extends SingleFragmentActivity {

    @Override
    @NonNull
    protected Fragment getFragment() {
        return ConversationFragment.newInstance(JavaUtils.ensureNonNull(getIntent().getExtras()));
    }
}
