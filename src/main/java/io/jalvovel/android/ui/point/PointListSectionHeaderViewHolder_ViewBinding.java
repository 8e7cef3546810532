/*
 * Connects PointListSectionHeaderViewHolder's title field to its view by id on construction,
 * failing if that view is missing or of another type, and sets the field back to null on unbind.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PointListSectionHeaderViewHolder_ViewBinding implements Unbinder {
  private PointListSectionHeaderViewHolder target;

  @UiThread
  public PointListSectionHeaderViewHolder_ViewBinding(PointListSectionHeaderViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.point_list_item_section_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointListSectionHeaderViewHolder target = this.target;
    // Because target is cleared before the field, any later unbind call fails fast with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
