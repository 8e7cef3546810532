/*
 * Hosts a TextSelectorFragment in a single-fragment activity and hands it the text supplied to
 * start.
 */
package io.jalvovel.android.ui.shared.text_selector;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class TextSelectorActivity extends SingleFragmentActivity {

    public static void start(@NonNull final Context context,
                             @NonNull final String text) {

        final Intent intent = new Intent(context, TextSelectorActivity.class);
        // Stored under the fragment's own key because the activity's extras Bundle is handed to
        // the fragment unchanged as its arguments.
        intent.putExtra(TextSelectorFragment.KEY_TEXT, text);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected Fragment getFragment() {
        return TextSelectorFragment.newInstance(getIntent().getExtras());
    }
}
