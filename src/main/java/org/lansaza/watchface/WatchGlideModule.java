package org.lansaza.watchface;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's processor joins the library modules (the engine's file loaders
 * and the preset-file thumbnails) to it.
 */
@GlideModule
public final class WatchGlideModule extends AppGlideModule {
}
