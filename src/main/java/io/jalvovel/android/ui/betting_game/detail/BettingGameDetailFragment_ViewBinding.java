/*
 * Points a BettingGameDetailFragment's refresh layout and list fields at the views with those ids
 * under the given root, and clears both on unbind.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Binds the refresh layout and the list of the betting game screen.
 */
public class BettingGameDetailFragment_ViewBinding implements Unbinder {
  private BettingGameDetailFragment target;

  @UiThread
  public BettingGameDetailFragment_ViewBinding(BettingGameDetailFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout lacking either id fails here instead of binding a null
    // field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BettingGameDetailFragment target = this.target;
    // Clearing twice is refused: target is nulled before the fields, so the next call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
