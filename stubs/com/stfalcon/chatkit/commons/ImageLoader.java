// Stand-in for ChatKit's ImageLoader (com.stfalcon.chatkit, 0.3.x API), which is not served here:
// the app's way of loading an avatar url into an ImageView.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
