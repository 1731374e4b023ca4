/*
 * Glide model loader that turns a String model into an InputStream load. The Factory keeps the
 * application context, or the given context when that is null, and passes it to each loader it
 * builds. handles() decides for each string whether this loader takes it, and buildLoadData pairs
 * a cache key made from the string with a ContentSourceFetcher that does the reading.
 */
package org.lansaza.lib.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Glide loader for strings that name a stream: "content://" and "res://" addresses.
 */
public class EngineUriLoader implements ModelLoader<String, InputStream> {
    private final Context context;

    EngineUriLoader(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // The key is the model string itself, so two loads of the same string share one Glide
        // cache entry whatever the requested size.
        return new LoadData<>(new ObjectKey(model), new ContentSourceFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull String model) {
        // The string is claimed only when ContentSourceFetcher reports InputStream as its output
        // class for it.
        return InputStream.class.equals(ContentSourceFetcher.outputClassOf(model));
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        private final Context context;

        public Factory(@NonNull Context context) {
            // The application context outlives any activity that created the factory.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new EngineUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
