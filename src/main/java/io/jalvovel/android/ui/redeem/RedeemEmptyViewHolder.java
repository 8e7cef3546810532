/*
 * Row RedeemAdapter shows when there are no redeems and nothing is loading; it inflates
 * redeem_list_item_empty and binds no data. The constructor is private, so create is the only
 * entry point.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class RedeemEmptyViewHolder extends BaseViewHolder {

    @NonNull
    static RedeemEmptyViewHolder create(@NonNull ViewGroup parent) {
        return new RedeemEmptyViewHolder(UIUtils.createView(parent, R.layout.redeem_list_item_empty));
    }

    private RedeemEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
