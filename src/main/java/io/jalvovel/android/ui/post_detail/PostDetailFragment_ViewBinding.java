/*
 * Looks up four views by id inside a source view with Butter Knife and stores them in fields of a
 * `PostDetailFragment`, then nulls those fields again in `unbind`. The binding keeps its target
 * only between construction and the single allowed `unbind` call.
 */
package io.jalvovel.android.ui.post_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import io.jalvovel.android.R;

public class PostDetailFragment_ViewBinding implements Unbinder {
  private PostDetailFragment target;

  @UiThread
  public PostDetailFragment_ViewBinding(PostDetailFragment target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.postDetailLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_layout, "field 'postDetailLayout'", CoordinatorLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.actionPanelLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_action_panel, "field 'actionPanelLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailFragment target = this.target;
    // `unbind` works once: it clears `target`, so a second call hits this exception instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.postDetailLayout = null;
    target.recyclerView = null;
    target.actionPanelLayout = null;
  }
}
