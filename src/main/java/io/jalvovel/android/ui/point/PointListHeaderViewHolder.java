/*
 * Shows the balance as a plain number in the row at the top of the point list; create inflates the
 * row's layout without attaching it to the parent, and onBind writes the value into the bound
 * points text view.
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

class PointListHeaderViewHolder extends BaseViewHolder {

    @BindView(R.id.point_list_item_header_points)
    TextView points;

    @NonNull
    static PointListHeaderViewHolder create(@NonNull ViewGroup parent) {
        return new PointListHeaderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.point_list_item_header,
                parent, false));
    }

    private PointListHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    void onBind(int value) {
        points.setText(String.valueOf(value));
    }
}
