/*
 * Shows the header of a post detail: title, author avatar and name, relative creation date, and
 * either a bottom divider or a loading spinner. create inflates R.layout.post_detail_header, and
 * the fields are those PostDetailHeaderViewHolder_ViewBinding assigns. onBind fills them from a
 * Post and routes taps on the author block to the profile screen through ClickAction.
 */
package io.jalvovel.android.ui.post_detail.view_holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

public class PostDetailHeaderViewHolder extends BaseViewHolder {
    /**
     * Inflates the header layout under parent. The constructor is private, so this is the only way
     * to build an instance.
     */
    public static @NonNull
    PostDetailHeaderViewHolder create(@NonNull ViewGroup parent) {
        View view = UIUtils.createView(parent, R.layout.post_detail_header);
        return new PostDetailHeaderViewHolder(view);
    }

    private PostDetailHeaderViewHolder(View view) {
        super(view);
    }

    /**
     * These fields are public, unlike the comment holder's, so code outside this class can reach
     * the views directly.
     */
    @BindView(R.id.post_detail_title) public  TextView title;
    @BindView(R.id.post_detail_author_image) public  ImageView authorImage;
    @BindView(R.id.post_detail_author_name) public  TextView authorName;
    @BindView(R.id.post_detail_author_clickable) public  LinearLayout authorClickable;
    @BindView(R.id.post_detail_created_at) public  TextView createdAt;
    @BindView(R.id.post_detail_header_bottom_divider) public  View bottomDivider;
    @BindView(R.id.post_detail_header_progress_bar) public  ProgressBar progressBar;

    public void onBind(@NonNull Post post, @NonNull Tracker tracker, boolean hidesBottomDivider) {
        title.setText(post.getTitle());
        // Makes the title text selectable by the user.
        title.setTextIsSelectable(true);

        authorName.setText(post.getAuthor().getDisplayName());
        // The whole author block is the tap target, not just the name or the avatar.
        authorClickable.setOnClickListener((v) -> {
            new ClickAction(
                tracker, v,
                (viewToLog) ->
                    UIUtils.startProfileActivity(viewToLog.getContext(), post.getAuthor()),
                "post_detail->profile/post_author"
            ).perform();
        });

        GlideApp.with(itemView)
            .load(post.getAuthor().getImageUrl())
            .circleCrop()
            .placeholder(R.drawable.ic_avatar)
            .into(authorImage);

        // When the post has no creation date, the date text is left unchanged.
        if (post.getCreatedAt() != null) {
            createdAt.setText(DateUtils.dateToStringRelative(itemView.getContext(), post.getCreatedAt()));
        }

        // The two views are swapped together: hiding the divider shows the spinner and the
        // reverse. After every bind exactly one of them is visible.
        if (hidesBottomDivider) {
            bottomDivider.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            bottomDivider.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

}
