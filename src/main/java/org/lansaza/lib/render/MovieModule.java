/*
 * Shows an animated image from the "bitmap_movie_uri" setting in a MovieView that fills the root.
 * The view is made in onCreateView. The content requests are rebuilt on first update, on scaling
 * changes and when the URI or width changes. A texture request is built when the preset has an
 * OpenGL backend outside preview mode, and a drawable request otherwise. Keys starting with
 * "bitmap_" are passed on to the view. onFillUsedFlags records the flags the URI formula depends
 * on, and onUpdate reads them to decide when to send fresh requests to the view.
 */
package org.lansaza.lib.render;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.GifDrawableRequest;
import org.lansaza.lib.content.request.GifMetaDataRequest;
import org.lansaza.lib.content.request.GifTextureRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MovieMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.render.view.MovieView;
import org.lansaza.lib.render.view.RotationView;

public class MovieModule extends RenderModule {

    private static final String TAG = AppLog.getTag(MovieModule.class);

    /**
     * Set only in onCreateView and returned as the module's view by onGetView.
     */
    private MovieView movieView;
    /**
     * Metadata request for the movie URI, rebuilt on every invalidation whatever the backend, and
     * always sent to the view together with bitmapRequest.
     */
    private GifMetaDataRequest uriRequest;
    /**
     * Only one of these two requests is rebuilt per invalidation, picked by useGlRequest; the
     * other keeps whatever it last held.
     */
    private GifDrawableRequest bitmapRequest;
    private GifTextureRequest glBitmapRequest;

    /**
     * Reused scratch set: it is cleared and refilled on each onFillUsedFlags call, so it reflects
     * only the latest call.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();

    public MovieModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    /**
     * May return null when invalidateContentRequest has not yet built the kind of request the
     * current backend selects.
     */
    private ContentRequest selectContentRequest() {
        if (useGlRequest()) {
            return glBitmapRequest;
        } else {
            return bitmapRequest;
        }
    }

    /**
     * True only outside preview mode on a preset with an OpenGL backend, so a preview always uses
     * the drawable path, even on an OpenGL preset.
     */
    private boolean useGlRequest() {
        return !getKContext().isPreviewMode()
                && getPresetStyle().hasOpenGLBackend();
    }

    public GifTextureRequest getGlRequest() {
        return glBitmapRequest;
    }

    /**
     * Does nothing until the module is created. All three builders share the key id +
     * "/bitmap_movie_uri" and the same primary and fallback sources; the fallback comes from
     * getString called with true. The requested width is the size cast to int, so a bitmap_width
     * of 240.7 gives 240.
     */
    private void invalidateContentRequest() {
        if (isModuleCreated()) {
            String uri = getString("bitmap_movie_uri");
            String defUri = getString("bitmap_movie_uri", true);

            uriRequest = RequestManager.newGifMetaRequest(getId() + "/bitmap_movie_uri")
                    .setPrimarySource(uri)
                    .setFallbackSource(defUri)
                    .setKContext(getKContext())
                    .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                    .build(getContext());

            if (useGlRequest()) {
                glBitmapRequest = RequestManager.newGifTextureRequest(getId() + "/bitmap_movie_uri")
                        .setPrimarySource(uri)
                        .setFallbackSource(defUri)
                        .setKContext(getKContext())
                        .setRequestedWidth((int)getSize("bitmap_width"))
                        .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                        .build(getContext());
            } else {
                bitmapRequest = RequestManager.newGifDrawableRequest(getId() + "/bitmap_movie_uri")
                        .setPrimarySource(uri)
                        .setFallbackSource(defUri)
                        .setKContext(getKContext())
                        .setRequestedWidth((int)getSize("bitmap_width"))
                        .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                        .build(getContext());
            }

            // Content is sent to the view here only when the drawable request reports it
            // available; otherwise the view keeps its earlier requests until a later onUpdate
            // sends them.
            if (bitmapRequest != null && bitmapRequest.isAvailable(getContext())) {
                movieView.setContentRequests(uriRequest, bitmapRequest);
            }
        }
    }

    @Override
    protected void onCreateView() {
        // The view is told whether this module sits on the root.
        movieView = new MovieView(getKContext(), onRoot());
    }

    /**
     * The requested width depends on getSize, which follows scaling, so the requests are rebuilt.
     */
    @Override
    protected void onScalingChanged() {
        invalidateContentRequest();
    }

    @Override
    public boolean rootOnly() {
        return true;
    }

    /**
     * The environment type argument is not read; support depends only on the preset style's OpenGL
     * backend.
     */
    @Override
    public boolean envSupported(KEnvType envType) {
        return getPresetStyle().hasOpenGLBackend();
    }

    @Override
    protected View onGetView() {
        return movieView;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String getSummary() {
        // Gives the view's current pixel size, such as "Movie 320x240", or "Not Set" while no
        // drawable request has been built.
        return bitmapRequest != null ? String.format("Movie %dx%d",
                movieView.getWidth(), movieView.getHeight()) : "Not Set";
    }

    @Override
    public int getIconRes() {
        return AppResources.DrawableRes.ic_animations;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_movie;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(AppResources.OptionStrings.module_movie_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(AppResources.OptionStrings.module_movie_description);
    }

    /**
     * Keys without the "bitmap_" prefix, and unknown ones, end at the final false. Width, rotation
     * mode, rotation offset and rotation radius return true. bitmap_filter has no return of its
     * own and also reaches the final false.
     */
    @Override
    protected boolean onDataChanged(String dataKey) {
        if (dataKey.startsWith("bitmap_")) {
            if (dataKey.equals("bitmap_movie_uri")) {
                invalidateContentRequest();
                return false;
            } else if (dataKey.equals("bitmap_movie_mode")) {
                movieView.setMovieMode(getEnum(MovieMode.class, dataKey));
                return false;
            } else if (dataKey.equals("bitmap_width")) {
                // The view's width is set first, then the requests are rebuilt, because their
                // requested width comes from the same size.
                movieView.setBitmapWidth(getSize("bitmap_width"));
                invalidateContentRequest();
                return true;
            } else if (dataKey.equals("bitmap_rmode")) {
                movieView.setRotateMode(getEnum(Rotate.class, dataKey));
                return true;
            } else if (dataKey.equals("bitmap_rotate")) {
                movieView.setRotateOffset(getFloat(dataKey));
                return true;
            } else if (dataKey.equals("bitmap_rradius")) {
                movieView.setRotateRadius(getSize(dataKey));
                return true;
            } else if (dataKey.equals("bitmap_alpha")) {
                movieView.setGifAlpha(getFloat(dataKey));
                return false;
            } else if (dataKey.equals("bitmap_filter")) {
                movieView.setColorFilter(getEnum(BitmapColorFilter.class, dataKey));
            } else if (dataKey.equals("bitmap_filter_amount")) {
                movieView.setColorFilterAmount(getFloat(dataKey));
                return false;
            } else if (dataKey.equals("bitmap_filter_color")) {
                // The colour string is parsed with -1 as the fallback, which is opaque white as an
                // Android colour int.
                movieView.setColorFilterColor(getColor(getString(dataKey), -1));
                return false;
            } else if (dataKey.equals("bitmap_dim")) {
                movieView.setDim(getFloat(dataKey));
                return false;
            }
        }
        return false;
    }

    /**
     * The rotation helper's flags go straight into flags. usedFlags is then rebuilt from the URI
     * formula's flags, with 2048L added only when the URI has a non-empty formula. onUpdate tests
     * that same flag.
     */
    @Override
    protected void onFillUsedFlags(
            UpdateFlags flags,
            FeatureFlags featureFlags,
            Set<String> uponKeys) {
        ((RotationView) getView()).getRotationHelper().fillUsedFlags(flags, featureFlags);
        usedFlags.clear();
        usedFlags.add(getFormulaFlags("bitmap_movie_uri"));
        if (!TextUtils.isEmpty(getFormula("bitmap_movie_uri"))) {
            usedFlags.addFlags(2048L);
        }
        flags.add(usedFlags);
    }

    @Override
    protected void onFirstUpdate() {
        // The base first-update work runs before the requests are built.
        super.onFirstUpdate();
        invalidateContentRequest();
    }

    /**
     * A rotation change comes first: it invalidates the "bitmap_rmode" key and returns true
     * without checking content.
     */
    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        if (((RotationView) getView()).getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("bitmap_rmode");
            return true;
        }

        ContentRequest selectedRequest = selectContentRequest();
        // The && terms bind tighter than ||. The requests are sent again either when flag 2048L is
        // set and the selected request has a newer, available source, or whenever the metadata
        // request's source is newer.
        if (updateFlags.hasFlags(2048L)
                && selectedRequest != null
                && uriRequest != null
                && selectedRequest.isSourceNewer(getContext())
                && selectedRequest.isAvailable(getContext())
                || uriRequest.isSourceNewer(getContext())) {
            movieView.setContentRequests(uriRequest, bitmapRequest);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The movie URI is added to the resource list only when it is a KFile URI; other URIs are left
     * out.
     */
    @Override
    protected void onGetResources(List<KFile> files, boolean onFinalize) {
        super.onGetResources(files, onFinalize);
        String bitmapUrl = getString("bitmap_movie_uri");
        if (KFile.isKFileUri(bitmapUrl)) {
            files.add(new KFile.Builder(bitmapUrl).build());
        }
    }

    /**
     * Data older than version 11 has its old "bitmap_mode" and "bitmap_bitmap" values copied into
     * the current keys, and then the old keys are removed. For example, fromVersion 10 migrates
     * and 11 skips. super.upgrade runs first.
     */
    @Override
    public void upgrade(int fromVersion) {
        super.upgrade(fromVersion);
        if (fromVersion < 11) {
            setValue("bitmap_movie_mode", getEnum(MovieMode.class, "bitmap_mode"));
            setValue("bitmap_movie_uri", getString("bitmap_bitmap"));
            getSettings().remove("bitmap_mode");
            getSettings().remove("bitmap_bitmap");
        }
    }
}
