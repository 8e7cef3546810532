/*
 * Looks up the holder's title and link views by id in the row and assigns them to its fields, then
 * sets both fields back to null on unbind. The target is held only between construction and
 * unbind.
 */
package io.jalvovel.android.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class SearchSectionHeaderViewHolder_ViewBinding implements Unbinder {
  private SearchSectionHeaderViewHolder target;

  @UiThread
  public SearchSectionHeaderViewHolder_ViewBinding(SearchSectionHeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
    // quoted field name is used in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.search_list_item_section_title, "field 'title'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.search_list_item_section_link, "field 'link'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSectionHeaderViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.link = null;
  }
}
