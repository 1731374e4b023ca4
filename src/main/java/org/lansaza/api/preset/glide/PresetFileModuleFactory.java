/*
 * Gives Glide a factory that turns PresetFile models into InputStream loaders. Each build call
 * creates a new PresetFileModelLoader that shares the application context captured when the
 * factory was made.
 */
package org.lansaza.api.preset.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import org.lansaza.api.preset.PresetFile;

public class PresetFileModuleFactory implements ModelLoaderFactory<PresetFile, InputStream>
{

    private final Context mContext;

    PresetFileModuleFactory(Context context)
    {
        // Storing the application context means the context passed in by the caller, such as an
        // activity, is not kept referenced by this factory.
        mContext = context.getApplicationContext();
    }

    /**
     * The factory holds nothing but the context, so teardown has nothing to release.
     */
    @Override
    public void teardown()
    {

    }

    @Override
    @NonNull
    public ModelLoader<PresetFile, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory)
    {
        return new PresetFileModelLoader(mContext);
    }

}
