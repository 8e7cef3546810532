/*
 * Hosts a profile fragment under a transparent toolbar. When the intent is a VIEW action whose
 * data is a profile link matching the expected form, the account name is taken from the link.
 * Otherwise the intent's extras go to the fragment unchanged. The fragment can toggle toolbar
 * elevation and set the alpha of the toolbar's primary-colour background.
 */
package io.jalvovel.android.ui.profile;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.UIUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileActivity extends SingleFragmentActivity {
    @Override
    @NonNull
    protected Fragment getFragment() {
        @Nullable Account account = extraAccountFromIntent(getIntent());
        if (account != null) {
            return ProfileFragment.newInstance(account);
        } else {
            return ProfileFragment.newInstance(getIntent().getExtras());
        }
    }

    @Nullable
    private Account extraAccountFromIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // Any action other than VIEW, or missing or empty data, returns null, which makes
        // getFragment fall back to the extras.
        if (!TextUtils.equals(action, Intent.ACTION_VIEW)
                || data == null || TextUtils.isEmpty(data.toString())) {
            return null;
        }

        if (data.toString().startsWith("https://steemit.com/")) {
            // The lazy group is anchored by $, so it captures everything after the @ to the end of
            // the string. A path "@Alice" gives "alice" after lower-casing, and "@alice/x" keeps
            // the "/x".
            Pattern pattern = Pattern.compile("^https://steemit\\.com/@(.*?)$");
            Matcher matcher = pattern.matcher(data.toString());
            if (matcher.find()) {
                // The ROOT locale keeps lower-casing independent of the device language.
                return Account.fromName(matcher.group(1).toLowerCase(Locale.ROOT));
            }
        }
        return null;
    }

    public void setToolbarElevation(boolean elevate) {
        UIUtils.setToolbarElevation(toolbar, elevate);
    }

    public void setBackgroundAlpha(int alpha) {
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        // Keeps the primary colour's red, green and blue and replaces only its alpha, which is
        // capped at 255.
        toolbar.setBackgroundColor(Color.argb(
                alpha > 255 ? 255 : alpha,
                Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment_transparent_toolbar;
    }
}
