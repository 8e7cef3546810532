/*
 * Holds the sponsor block of a post detail screen: sponsor name, image, message and button, a
 * separate layout and button for a new sponsor, and a bottom divider.
 * PostDetailSponsorViewHolder_ViewBinding assigns these fields.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class PostDetailSponsorViewHolder extends BaseViewHolder {
    @BindView(R.id.post_detail_sponsor_name) public TextView name;
    @BindView(R.id.post_detail_sponsor_img) public ImageView image;
    @BindView(R.id.post_detail_sponsor_message) public TextView message;
    @BindView(R.id.post_detail_sponsor_btn) public TextView sponsorBtn;
    /**
     * The new-sponsor layout and its button are bound apart from the existing-sponsor views, so
     * each group's visibility can be set separately.
     */
    @BindView(R.id.post_detail_sponsor_layout_for_new_sponsor) public LinearLayout sponsorLayoutForNewSponsor;
    @BindView(R.id.post_detail_sponsor_btn_for_new_sponsor) public TextView sponsorBtnForNewSponsor;
    @BindView(R.id.post_detail_divider_bottom) public View bottomDivider;
    
    public PostDetailSponsorViewHolder(View itemView) {
        super(itemView);
    }
}
