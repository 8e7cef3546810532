/*
 * Binds one image token of parsed markdown into a framed image with an optional video overlay.
 * onBind loads the image straight into the view for GIFs, or through an ImageTargetContainer that
 * may resize it for other images. It then picks one click action: play the video for a first item
 * with video info, open the wrapping link for a clickable image, or otherwise open the full-screen
 * image viewer. Holders can only be built through create, which inflates the row layout.
 */
package io.jalvovel.android.ui.base.markdown;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.shared.image_viewer.ImageViewerActivity;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

public class MarkdownImageViewHolder extends BaseViewHolder {

    @BindView(R.id.markdown_item_image_layout)
    FrameLayout layout;

    @BindView(R.id.markdown_item_image)
    ImageView image;

    @BindView(R.id.markdown_item_image_video_play_icon)
    ImageView videoPlayIcon;

    @BindView(R.id.markdown_item_image_video_length_label)
    TextView videoLengthLabel;

    private MarkdownImageViewHolder(@NonNull View view) {
        super(view);
    }

    public void onBind(@NonNull MarkdownToken token, @NonNull ImageTargetContainer targetContainer, @Nullable Post.VideoInfo videoInfo, boolean isFirstItem) {
        // Any URL ending in "gif" bypasses the container, so it never gets the small-image
        // enlargement or the first-item margin.
        if (token.getContent().endsWith("gif")) {
            GlideApp.with(itemView.getContext()).load(token.getContent()).into(image);
        } else {
            targetContainer.setImageView(image);
            targetContainer.setIsFirstItem(isFirstItem);
            String imageUrl = token.getContent();
            // URLs starting with the IPFS gateway prefix are loaded through a fixed image-proxy
            // prefix placed in front of the full original URL.
            if (imageUrl.startsWith("https://ipfs.io/ipfs")) {
                imageUrl = "https://steemitimages.com/0x0/" + imageUrl;
            }
            GlideApp.with(itemView.getContext()).load(imageUrl).into(targetContainer.getTarget());
        }

        if (isFirstItem && videoInfo != null) {
            layout.setOnClickListener(view -> UIUtils.startVideoPlayerActivity(view.getContext(), videoInfo.getUrl()));

            videoPlayIcon.setVisibility(View.VISIBLE);
            // The length label is shown only for a positive duration, though its text is set
            // either way.
            videoLengthLabel.setVisibility(videoInfo.getDuration() > 0 ? View.VISIBLE : View.GONE);
            videoLengthLabel.setText(DateUtils.secondsToDuration(videoInfo.getDuration()));
        } else if (token.isForClickableImage() && token.getMoreContent() != null) {
            layout.setOnClickListener(view -> UIUtils.openLink(view.getContext(), token.getMoreContent()));

            videoPlayIcon.setVisibility(View.GONE);
            videoLengthLabel.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(view -> ImageViewerActivity.start(view.getContext(), token.getContent()));

            videoPlayIcon.setVisibility(View.GONE);
            videoLengthLabel.setVisibility(View.GONE);
        }

    }

    @NonNull
    public static MarkdownImageViewHolder create(@NonNull ViewGroup parent) {
        return new MarkdownImageViewHolder(UIUtils.createView(parent, R.layout.markdown_item_image));
    }
}
