/*
 * Holds the title and link text views of one section header row in the search list. The two
 * @BindView fields are filled by SearchSectionHeaderViewHolder_ViewBinding.
 */
package io.jalvovel.android.ui.search;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class SearchSectionHeaderViewHolder extends BaseViewHolder {

  @NonNull
  static SearchSectionHeaderViewHolder create(@NonNull ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false so the row is not added to the parent here, but the parent is still
    // passed so its layout params apply to the inflated view.
    View view = inflater.inflate(R.layout.search_list_item_section_header, parent, false);

    return new SearchSectionHeaderViewHolder(view);
  }

  /**
   * Private, so create is the only way to build one from outside the class.
   */
  private SearchSectionHeaderViewHolder(View view) {
    super(view);
  }

  @BindView(R.id.search_list_item_section_title) TextView title;
  @BindView(R.id.search_list_item_section_link) TextView link;
}
