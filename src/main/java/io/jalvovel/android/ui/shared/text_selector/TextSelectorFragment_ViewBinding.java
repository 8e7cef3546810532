/*
 * Assigns the fragment's EditText from an inflated view and clears it again on unbind.
 */
package io.jalvovel.android.ui.shared.text_selector;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class TextSelectorFragment_ViewBinding implements Unbinder {
  private TextSelectorFragment target;

  @UiThread
  public TextSelectorFragment_ViewBinding(TextSelectorFragment target, View source) {
    this.target = target;

    // The required lookup, so a layout without this id fails here rather than leaving the field
    // null.
    target.editText = Utils.findRequiredViewAsType(source, R.id.text_selector_edit_text, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSelectorFragment target = this.target;
    // A second unbind throws because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}
