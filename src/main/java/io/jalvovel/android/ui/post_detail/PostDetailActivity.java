/*
 * Opens a post's detail screen from an intent, or sends profile links on to the profile screen.
 * For ACTION_VIEW intents the URI path is matched against a profile pattern and a post pattern. A
 * profile match starts the profile activity and finishes this one. A post match builds the
 * fragment from author and permlink; otherwise the intent extras are passed straight to the
 * fragment.
 */
package io.jalvovel.android.ui.post_detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.UIUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostDetailActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account account = extraAccountFromIntent(getIntent());
        // A profile link such as "/@alice" never fits the post pattern, because that pattern needs
        // a slash after the name.
        if (account != null) {
            // Account profile url
            UIUtils.startProfileActivity(this, account);
            finish();
        }
    }

    @NonNull
    @Override
    protected Fragment getFragment() {
        Post post = extraPostFromIntent(getIntent());

        if (post != null) {
            return PostDetailFragment.newInstance(post);
        } else {
            // Used for non-view intents, and for view links that don't fit the post pattern.
            return PostDetailFragment.newInstance(getIntent().getExtras());
        }
    }

    @Nullable
    private Post extraPostFromIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        if (TextUtils.equals(action, Intent.ACTION_VIEW) && data != null && !TextUtils.isEmpty(data.toString())) {
            // An optional first segment, then "@author/permlink": "/trending/@alice/hello-world"
            // gives author "alice" and permlink "hello-world". The lazy author group stops at the
            // first slash after the "@".
            Matcher m = Pattern.compile("^/([^/]*/)?@(.*?)/(.*?)(#.+)?$").matcher(data.getPath());
            if (m.find()) {
                return Post.fromAuthorPermlink(m.group(2), m.group(3));
            }
        }

        return null;
    }

    @Nullable
    private Account extraAccountFromIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        if (TextUtils.equals(action, Intent.ACTION_VIEW) && data != null && !TextUtils.isEmpty(data.toString())) {
            // Only a single "@name" segment matches. "/@Alice" gives "alice" after lowercasing,
            // and "/@alice/post" fails because of the slash.
            Matcher m = Pattern.compile("^/@([^/]*?)$").matcher(data.getPath());
            if (m.find()) {
                return Account.fromName(m.group(1).toLowerCase(Locale.ROOT));
            }
        }

        return null;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }
}
