/*
 * Holds one Glide target together with the ImageView and first-item flag that the target writes
 * to. A caller sets the view and flag, then loads into getTarget. When the drawable arrives,
 * images narrower than a quarter of the screen width are shown at twice their width and centred,
 * with an extra top margin if they come first; wider images keep their current layout params.
 */
package io.jalvovel.android.ui.base.markdown;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.jalvovel.android.R;

public class ImageTargetContainer {

    private ImageView imageView;

    private boolean isFirstItem;

    private final SimpleTarget<Drawable> target;

    public ImageTargetContainer(int screenWidthInPixel) {
        this.target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The result is dropped if no view has been set yet.
                if (imageView == null) return;

                // Integer division: for a 1080-pixel screen the cutoff is 270, so a 200-pixel-wide
                // image gets a layout width of 400.
                if (resource.getIntrinsicWidth() < screenWidthInPixel / 4) {
                    // This cast requires the ImageView's parent to be a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = resource.getIntrinsicWidth() * 2;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                    if (isFirstItem) {
                        layoutParams.topMargin = imageView.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_medium);
                    }

                    imageView.setLayoutParams(layoutParams);
                }

                imageView.setImageDrawable(resource);
            }
        };
    }

    public void setImageView(@NonNull ImageView imageView) {
        this.imageView = imageView;
    }

    public void setIsFirstItem(boolean isFirstItem) {
        this.isFirstItem = isFirstItem;
    }

    @NonNull
    public SimpleTarget<Drawable> getTarget() {
        return target;
    }
}
