/*
 * Row at the top of the redeem list that shows how many redeems the account has left today.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class RedeemInfoViewHolder extends BaseViewHolder {

    @NonNull
    static RedeemInfoViewHolder create(@NonNull ViewGroup parent) {
        // Inflates the redeem_info_item layout into the parent.
        return new RedeemInfoViewHolder(UIUtils.createView(parent, R.layout.redeem_info_item));
    }

    private RedeemInfoViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @BindView(R.id.redeem_info_remaining_upvote_amount) TextView remainingUpvoteAmount;

    void onBind(@NonNull Jalvovel.RedeemInfo info) {
        // Remaining count is the daily cap minus today's used redeems; for example, a cap of 5
        // with 2 used shows 3. A used count above the cap shows as a negative number, since
        // nothing clamps it.
        int remaining = info.getDailyCap() - info.getUsedRedeemsToday();
        remainingUpvoteAmount.setText(String.valueOf(remaining));
    }
}
