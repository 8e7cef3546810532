/*
 * Butter Knife binding for TagPickerViewHolder. The constructor looks up tag_picker_text in the
 * row view and assigns it to the holder's text field, failing if the view is missing or not a
 * TextView. unbind clears that field and may run only once.
 */
package io.jalvovel.android.ui.tag_picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class TagPickerViewHolder_ViewBinding implements Unbinder {
    private TagPickerViewHolder target;

    @UiThread
    public TagPickerViewHolder_ViewBinding(TagPickerViewHolder target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.tag_picker_text, "field 'text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TagPickerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field, so a second unbind fails the null check above
        // with IllegalStateException.
        this.target = null;

        target.text = null;
    }
}
