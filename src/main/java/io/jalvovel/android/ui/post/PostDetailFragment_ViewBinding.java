/*
 * Binds and releases the recyclerView field of PostDetailFragment. The constructor lets the parent
 * binding run first, then finds R.id.recycler_view in the view as a required RecyclerView. unbind
 * clears the field before the parent clears its own.
 */
package io.jalvovel.android.ui.post;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.RecyclerViewFragment_ViewBinding;

public class PostDetailFragment_ViewBinding extends RecyclerViewFragment_ViewBinding {
  private PostDetailFragment target;

  @UiThread
  public PostDetailFragment_ViewBinding(PostDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PostDetailFragment target = this.target;
    // Nulling target makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
