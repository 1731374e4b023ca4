/*
 * Registers the preset thumbnail loader with Glide, so a PresetFile can be passed to Glide as a
 * model.
 */
package org.lansaza.api.preset.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

import org.lansaza.api.preset.PresetFile;

/**
 * Lets Glide load preset thumbnails from {@link PresetFile} models.
 */
@GlideModule
public class PresetGlideModule extends LibraryGlideModule
{
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry)
    {
        // prepend puts this factory ahead of any loaders already registered for PresetFile to
        // InputStream, so Glide tries it first.
        registry.prepend(PresetFile.class, InputStream.class, new PresetFileModuleFactory(context));
    }
}
