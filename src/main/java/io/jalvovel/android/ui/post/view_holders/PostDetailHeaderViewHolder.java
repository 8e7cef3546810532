/*
 * Holds the header views of a post detail screen: title, author image and name, a clickable author
 * area, sponsor image and label, and the creation date. PostDetailHeaderViewHolder_ViewBinding
 * assigns all of these fields.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class PostDetailHeaderViewHolder extends BaseViewHolder {
    @BindView(R.id.post_detail_title) public TextView title;
    @BindView(R.id.post_detail_author_img) public ImageView authorImg;
    @BindView(R.id.post_detail_author_name) public TextView authorName;
    /**
     * authorClickable is a LinearLayout separate from authorImg and authorName, so a click handler
     * can cover the whole author area at once.
     */
    @BindView(R.id.post_detail_author_clickable) public LinearLayout authorClickable;
    @BindView(R.id.post_detail_sponsor_img) public ImageView sponsorImg;
    @BindView(R.id.post_detail_sponsor_label) public TextView sponsorLabel;
    @BindView(R.id.post_detail_created_at) public TextView createdAt;
    
    public PostDetailHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
