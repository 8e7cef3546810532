/*
 * Shows one ConversationDetailFragment built from the launching intent's extras; when a new intent
 * reaches the running activity, the existing fragment takes the new extras and re-runs init rather
 * than being replaced by a fresh fragment.
 */
package io.jalvovel.android.ui.chat.detail;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class ConversationDetailActivity extends SingleFragmentActivity {

    @Override
    @NonNull
    protected Fragment getFragment() {
        return ConversationDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getSupportFragmentManager() != null && intent != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Any other fragment, or an empty container, leaves the new intent's extras unused.
            if (fragment instanceof ConversationDetailFragment) {
                fragment.setArguments(intent.getExtras());
                ((ConversationDetailFragment) fragment).init();
            }
        }
    }
}
