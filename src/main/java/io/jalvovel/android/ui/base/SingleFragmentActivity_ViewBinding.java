/*
 * Points the toolbar field of a SingleFragmentActivity at the view with the toolbar id, and clears
 * it again on unbind.
 */
package io.jalvovel.android.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Binds the toolbar of SingleFragmentActivity and of every subclass without a binding of its own.
 */
public class SingleFragmentActivity_ViewBinding implements Unbinder {
  private SingleFragmentActivity target;

  @UiThread
  public SingleFragmentActivity_ViewBinding(SingleFragmentActivity target) {
    // With no root given, the window's decor view is searched, which holds the activity's whole
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleFragmentActivity_ViewBinding(SingleFragmentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleFragmentActivity target = this.target;
    // One unbind per binding; after it the target is null, so a repeat throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
