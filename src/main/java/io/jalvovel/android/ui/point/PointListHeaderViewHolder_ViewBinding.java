/*
 * Connects PointListHeaderViewHolder's points field to its view by id on construction and releases
 * it on unbind; the lookup fails if that view is missing or of another type, and a second unbind
 * throws because target is cleared by the first.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PointListHeaderViewHolder_ViewBinding implements Unbinder {
  private PointListHeaderViewHolder target;

  @UiThread
  public PointListHeaderViewHolder_ViewBinding(PointListHeaderViewHolder target, View source) {
    this.target = target;

    target.points = Utils.findRequiredViewAsType(source, R.id.point_list_item_header_points, "field 'points'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointListHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.points = null;
  }
}
