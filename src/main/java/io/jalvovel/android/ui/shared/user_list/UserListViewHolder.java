/*
 * Displays one account row: the name, a follower and following summary, a circular avatar and a
 * divider, with a tap opening that account's profile. create inflates the row layout, and onBind
 * sets every view on each bind, so a recycled holder carries nothing over from its previous
 * account.
 */
package io.jalvovel.android.ui.shared.user_list;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class UserListViewHolder extends BaseViewHolder {

    @BindView(R.id.user_list_item_layout) RelativeLayout layout;
    @BindView(R.id.user_list_item_img) ImageView img;
    @BindView(R.id.user_list_item_name) TextView name;
    @BindView(R.id.user_list_item_info) TextView info;
    @BindView(R.id.user_list_item_divider) View divider;

    @NonNull
    public static BaseViewHolder create(@NonNull final ViewGroup parent) {

        final View view = UIUtils.createView(parent, R.layout.user_list_item);
        return new UserListViewHolder(view);
    }

    protected UserListViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void onBind(@NonNull final Account account,
                       final boolean shouldHideDivider) {

        name.setText(account.getDisplayName());
        // The format string receives the follower count first, then the following count.
        info.setText(itemView.getContext().getString(R.string.search_list_item_user_info,
                account.getFollowerCount(),
                account.getFollowingCount()));

        // Shows ic_avatar until the image loads, then crops the result to a circle.
        GlideApp.with(itemView)
                .load(account.getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .circleCrop()
                .into(img);

        // The lambda captures this bind's account and replaces any listener set by an earlier
        // bind.
        layout.setOnClickListener(v -> UIUtils.startProfileActivity(v.getContext(), account));
        divider.setVisibility(shouldHideDivider ? View.GONE : View.VISIBLE);
    }

    /**
     * Exposes the info view to subclasses.
     */
    @NonNull
    protected TextView getInfoText() {
        return info;
    }
}
