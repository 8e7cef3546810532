package io.jalvovel.android;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * A Glide configuration.
 */
@GlideModule
public final class BiceGlideModule extends AppGlideModule {
}
