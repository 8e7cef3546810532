/*
 * Binds the fab in ProfileFragment's layout and routes its clicks to onFabClicked, on top of the
 * parent binding that handles the shared list views; unbind reverses both.
 */
package io.jalvovel.android.ui.profile;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.RecyclerViewFragment_ViewBinding;

public class ProfileFragment_ViewBinding extends RecyclerViewFragment_ViewBinding {
  private ProfileFragment target;

  /**
   * Keeps the fab so unbind can remove its click listener.
   */
  private View view2131296449;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup: binding fails with this description if the layout has no fab view.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131296449 = view;
    // The debouncing listener ignores rapid repeated clicks, so one tap starts the publish flow
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;

    // The listener is removed so the view no longer holds a reference to the fragment.
    view2131296449.setOnClickListener(null);
    view2131296449 = null;

    super.unbind();
  }
}
