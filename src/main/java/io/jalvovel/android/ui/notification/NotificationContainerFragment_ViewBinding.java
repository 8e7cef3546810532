/*
 * Looks up a NotificationContainerFragment's view pager and tab strip in its root view and stores
 * them in its fields. unbind clears the fields and refuses a second call.
 */
package io.jalvovel.android.ui.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Binds the view pager and the tab strip of the notification tabs.
 */
public class NotificationContainerFragment_ViewBinding implements Unbinder {
  private NotificationContainerFragment target;

  @UiThread
  public NotificationContainerFragment_ViewBinding(NotificationContainerFragment target, View source) {
    this.target = target;

    // Both are required views, and a mismatch in id or type throws while binding instead of
    // leaving a null field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationContainerFragment target = this.target;
    // target is nulled before the fields so that a repeated unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
