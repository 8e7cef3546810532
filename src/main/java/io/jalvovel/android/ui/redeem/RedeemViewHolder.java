/*
 * Shows one redeem entry: the post title, a description with the points used, an optional image
 * and the relative creation time, with a tap opening the entry's detail screen. Entries with no
 * post show a blank row that does nothing when tapped.
 */
package io.jalvovel.android.ui.redeem;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

public class RedeemViewHolder extends BaseViewHolder {

    @NonNull
    static RedeemViewHolder create(@NonNull ViewGroup parent) {
        return new RedeemViewHolder(UIUtils.createView(parent, R.layout.redeem_list_item));
    }

    private RedeemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @BindView(R.id.redeem_list_item_title) TextView title;
    @BindView(R.id.redeem_list_item_description) TextView description;
    @BindView(R.id.redeem_list_item_image) ImageView image;
    @BindView(R.id.redeem_list_item_created_at) TextView createdAt;
    @BindView(R.id.redeem_list_item_layout) RelativeLayout layout;

    void onBind(@NonNull Jalvovel.Redeem item) {
        // Rows are recycled, so the listener is cleared to keep a tap from opening an earlier
        // item. The other views are cleared so they do not show an earlier item.
        if (item.getPost() == null) {
            layout.setOnClickListener(null);
            title.setText(null);
            description.setText(null);
            GlideApp.with(itemView).clear(image);
            image.setVisibility(View.GONE);
            createdAt.setText(null);
            return;
        }

        title.setText(item.getPost().getTitle());
        // The string resource is formatted with the entry's point amount.
        description.setText(itemView.getContext().getString(R.string.redeem_list_item_description, item.getPointToUse()));
        // Zero width with weight 1 in LinearLayout params lets the description take the space left
        // over in its row.
        description.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (item.getPost().getImageUrl() != null) {
            // Visibility is set again because a recycled row may have been hidden by an earlier
            // entry without an image or post.
            image.setVisibility(View.VISIBLE);
            GlideApp.with(itemView).load(item.getPost().getImageUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // Creation time is shown relative to now, formatted through the row's context.
        createdAt.setText(DateUtils.dateToStringRelative(itemView.getContext(), item.getCreatedAt()));

        // The lambda captures this item, so a tap opens the detail for the entry bound last.
        layout.setOnClickListener(v -> UIUtils.startRedeemDetailActivity(v.getContext(), item));
    }
}
