/*
 * Finds the tab strip and view pager of a FeedContainerFragment in its root view and assigns them
 * to its fields. unbind nulls both fields and can run only once per binding.
 */
package io.jalvovel.android.ui.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Binds the tab strip and the view pager of the feed tabs.
 */
public class FeedContainerFragment_ViewBinding implements Unbinder {
  private FeedContainerFragment target;

  @UiThread
  public FeedContainerFragment_ViewBinding(FeedContainerFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout without either id, or with the wrong view type there,
    // fails at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedContainerFragment target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
