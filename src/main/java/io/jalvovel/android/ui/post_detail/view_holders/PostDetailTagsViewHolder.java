/*
 * Shows a post's tags as a wrapping row of clickable labels inside a FlexboxLayout. create
 * inflates the post_detail_tags layout and wraps it. onBind then hides the container when the post
 * has no tags, or rebuilds it with one TextView per tag, each opening that tag's feed when
 * clicked.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class PostDetailTagsViewHolder extends BaseViewHolder {

    @BindView(R.id.post_detail_tag_container) FlexboxLayout tagsContainer;

    @NonNull
    public static PostDetailTagsViewHolder create(@NonNull ViewGroup parent) {
        View view = UIUtils.createView(parent, R.layout.post_detail_tags);
        return new PostDetailTagsViewHolder(view);
    }


    private PostDetailTagsViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(@NonNull Post post) {
        // A null list and an empty list are treated alike, and GONE collapses the container so it
        // takes no space.
        if (post.tags == null || post.tags.size() == 0) {
            tagsContainer.setVisibility(View.GONE);
        } else {
            tagsContainer.setVisibility(View.VISIBLE);
            // Holders are reused, so without this clear the tags of an earlier post would remain
            // in front of the new ones.
            tagsContainer.removeAllViews();
            int marginPixel = tagsContainer.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_small);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every tag. Margins go only on the right and bottom,
            // which gives spacing_small gaps between neighbours and between wrapped rows.
            layoutParams.setMargins(0, 0, marginPixel, marginPixel);

            for (String tag : post.tags) {
                TextView tagText = new TextView(tagsContainer.getContext());
                tagText.setText(tag);
                tagText.setBackgroundResource(R.drawable.bg_tag);
                tagText.setLayoutParams(layoutParams);
                // The lambda captures the loop's own tag string, so each label opens the feed for
                // its own tag.
                tagText.setOnClickListener((me) -> UIUtils.startTagFeedActivity(me.getContext(), tag));
                tagText.setFocusable(true);
                tagsContainer.addView(tagText);
            }
        }
    }

}
