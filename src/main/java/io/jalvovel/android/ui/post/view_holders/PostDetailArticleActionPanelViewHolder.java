/*
 * Holds the views of the action panel under a post's article: the reward text, the upvote, reply,
 * resteem, browser and share buttons, the upvote and resteem progress spinners, the two count
 * labels and the tag container. PostDetailArticleActionPanelViewHolder_ViewBinding fills the
 * public fields, and other code reads and updates them directly.
 */
package io.jalvovel.android.ui.post.view_holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

/**
 * Every public field stays null until a PostDetailArticleActionPanelViewHolder_ViewBinding is
 * built for this holder, and it is null again after that binding's unbind().
 */
public class PostDetailArticleActionPanelViewHolder extends BaseViewHolder {
    @BindView(R.id.post_detail_article_reward) public TextView reward;
    @BindView(R.id.post_detail_article_upvote_btn) public ImageButton upvoteBtn;
    @BindView(R.id.post_detail_article_upvote_progress) public ProgressBar upvoteProgress;
    @BindView(R.id.post_detail_article_upvote_count) public TextView upvoteCount;
    @BindView(R.id.post_detail_article_reply_btn) public ImageButton replyBtn;
    @BindView(R.id.post_detail_article_reply_count) public TextView replyCount;
    @BindView(R.id.post_detail_article_resteem_btn) public ImageButton resteemBtn;
    @BindView(R.id.post_detail_article_resteem_progress) public ProgressBar resteemProgress;
    @BindView(R.id.post_detail_article_browser_btn) public ImageButton browserBtn;
    @BindView(R.id.post_detail_article_share_btn) public ImageButton shareBtn;
    @BindView(R.id.post_detail_tag_container) public FlexboxLayout tagsContainer;
    
    public PostDetailArticleActionPanelViewHolder(View itemView) {
        super(itemView);
    }
}
