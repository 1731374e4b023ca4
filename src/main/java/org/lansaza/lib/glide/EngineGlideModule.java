/*
 * Registers two String-to-InputStream loaders with Glide, so string models can be resolved by the
 * engine's file loader and URI loader. The annotation makes Glide include this library module in
 * its setup.
 */
package org.lansaza.lib.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

import org.lansaza.lib.AppLog;

@GlideModule
public class EngineGlideModule extends LibraryGlideModule {

    private static final String LOG_TAG = AppLog.getTag(EngineGlideModule.class);

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        Log.i(LOG_TAG, "Registering engine Glide module");
        // append places both after Glide's existing String loaders, with the file loader
        // registered ahead of the URI loader.
        registry.append(String.class, InputStream.class, new EngineFileLoader.Factory(context));
        registry.append(String.class, InputStream.class, new EngineUriLoader.Factory(context));
    }
}
