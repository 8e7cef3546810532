/*
 * ButterKnife binding that assigns the fragment's editor field from the inflated view and clears
 * it in unbind.
 */
package io.jalvovel.android.ui.publish.rich_edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.android.richeditor.Editor;
import io.jalvovel.android.R;

public class PublishRichEditFragment_ViewBinding implements Unbinder {
  private PublishRichEditFragment target;

  @UiThread
  public PublishRichEditFragment_ViewBinding(PublishRichEditFragment target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.editor view or that view is not an Editor.
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", Editor.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishRichEditFragment target = this.target;
    // A second unbind fails here, because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editor = null;
  }
}
