/*
 * Hosts a WebViewFragment for the URL passed in the starting intent's "url" extra.
 */
package io.jalvovel.android.ui.shared.web_view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JavaUtils;

public class WebViewActivity extends SingleFragmentActivity {

    @NonNull
    @Override
    protected Fragment getFragment() {
        // The extra is nullable, so it goes through JavaUtils.ensureNonNull before reaching the
        // fragment.
        return WebViewFragment.newInstance(JavaUtils.ensureNonNull(extraURLFromIntent(getIntent())));
    }

    @Nullable
    private String extraURLFromIntent(@NonNull final Intent intent) {
        return intent.getStringExtra("url");
    }
}
