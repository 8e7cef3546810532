/*
 * Screen for picking a tag; its only override hands the base activity a new TagPickerFragment each
 * time it is asked.
 */
package io.jalvovel.android.ui.tag_picker;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class TagPickerActivity extends SingleFragmentActivity {
    @Override
    @NonNull
    protected Fragment getFragment() {
        return new TagPickerFragment();
    }
}
