package io.jalvovel.android.ui.point;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Binds the view pager and the tab strip of the point tabs. Both are optional: a layout without
 * them leaves the fields null.
 */
public class PointContainerFragment_ViewBinding implements Unbinder {
  private PointContainerFragment target;

  @UiThread
  public PointContainerFragment_ViewBinding(PointContainerFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
