/*
 * Day header row in the point list: create inflates its layout detached from the parent, and
 * onBind formats the given date using the item view's context and shows it in title.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;

import java.util.Date;

class PointListSectionHeaderViewHolder extends BaseViewHolder {

    @BindView(R.id.point_list_item_section_title)
    TextView title;

    @NonNull
    static PointListSectionHeaderViewHolder create(@NonNull ViewGroup parent) {
        return new PointListSectionHeaderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.point_list_item_section_header,
                parent, false));
    }

    private PointListSectionHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * value is the date stored for the section, which is the createdAt of one of that day's
     * transactions.
     */
    void onBind(@NonNull Date value) {
        title.setText(DateUtils.dateToString(itemView.getContext(), value));
    }
}
