/*
 * Holds the views of the sponsor row in public @BindView fields and has no binding logic of its
 * own. Callers set the text, images, visibility and listeners on the fields directly.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class PostDetailSponsorViewHolder extends BaseViewHolder {
    /**
     * Unlike the other holders this constructor is public and takes a view that is already
     * inflated, so the caller chooses the layout.
     */
    public PostDetailSponsorViewHolder(View itemView) {
        super(itemView);
    }

    @BindView(R.id.post_detail_sponsor_layout_for_new_sponsor) public LinearLayout sponsorLayoutForNewSponsor;
    @BindView(R.id.post_detail_sponsor_name) public TextView name;
    @BindView(R.id.post_detail_sponsor_message) public TextView message;
    @BindView(R.id.post_detail_sponsor_img) public ImageView image;
    @BindView(R.id.post_detail_sponsor_btn) public TextView sponsorBtn;
    @BindView(R.id.post_detail_sponsor_btn_for_new_sponsor) public TextView sponsorBtnForNewSponsor;
    @BindView(R.id.post_detail_divider_bottom) public View bottomDivider;
}
