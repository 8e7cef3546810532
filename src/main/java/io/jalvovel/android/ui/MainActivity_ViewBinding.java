/*
 * Binds MainActivity's toolbar, toolbar label, floating action button and bottom navigation view
 * to views found under a root view, and routes the button's clicks to onMainAction. Every lookup
 * is required, so a layout missing one of these IDs fails while binding. unbind clears all bound
 * fields and the click listener, and may run only once.
 */
package io.jalvovel.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View fabView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit source, views are looked up in the activity window's decor view, so this
    // must run after the activity's content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbar'", Toolbar.class);
    target.toolbarLabel = Utils.findRequiredViewAsType(source, R.id.toolbar_main_label, "field 'toolbarLabel'", TextView.class);
    // The button is found once as a plain View so the same reference can be cast for the field and
    // kept for removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.main_fab, "field 'fab' and method 'onMainAction'");
    target.fab = Utils.castView(view, R.id.main_fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap does not
    // call onMainAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainAction(p0);
      }
    });
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.main_bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarLabel = null;
    target.fab = null;
    target.bottomNavigationView = null;

    // Removing the listener drops the button's reference to the anonymous class, which holds the
    // activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
