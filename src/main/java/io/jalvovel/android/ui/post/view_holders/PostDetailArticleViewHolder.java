/*
 * Holds one LinearLayout, articleLayout, which other code fills with the post's article content;
 * PostDetailArticleViewHolder_ViewBinding assigns it.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class PostDetailArticleViewHolder extends BaseViewHolder {
    @BindView(R.id.post_detail_article_layout) public LinearLayout articleLayout;
    
    public PostDetailArticleViewHolder(View itemView) {
        super(itemView);
    }
}
