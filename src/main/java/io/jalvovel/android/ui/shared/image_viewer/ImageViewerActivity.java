/*
 * Opens a screen that shows one image from a URL by hosting an ImageViewerFragment.
 */
package io.jalvovel.android.ui.shared.image_viewer;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.ui.base.SingleFragmentActivity;

public class ImageViewerActivity extends SingleFragmentActivity {

    public static void start(@NonNull Context context, @NonNull String imageUrl) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        // The URL goes under the fragment's own key, and getFragment passes all Intent extras on
        // as the fragment arguments, which is where the fragment reads it.
        intent.putExtra(ImageViewerFragment.KEY_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected Fragment getFragment() {
        return ImageViewerFragment.newInstance(getIntent().getExtras());
    }

}
