/*
 * List row holder for the tag picker; its text field is assigned by
 * TagPickerViewHolder_ViewBinding.
 */
package io.jalvovel.android.ui.tag_picker;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class TagPickerViewHolder extends BaseViewHolder {

    @BindView(R.id.tag_picker_text)
    TextView text;

    TagPickerViewHolder(View itemView) {
        super(itemView);
    }
}
