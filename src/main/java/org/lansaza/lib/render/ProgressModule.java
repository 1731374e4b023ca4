/*
 * Drives a ProgressView from the module's stored settings. onCreateView creates the view, and
 * every later callback dereferences it, so that must run first. onDataChanged routes each changed
 * key by its prefix, "style_", "progress_" or "color_", to the matching view setter. The
 * multi-colour gradient comes from an expression evaluated by a lazily created parser. The update
 * flags and globals that parser uses are reported in onFillUsedFlags, then checked again in
 * onUpdate and onGlobalChanged, which invalidate "color_mcolor" so the colours are evaluated
 * again.
 */
package org.lansaza.lib.render;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import h9.AppResources;

import java.util.Set;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.render.view.ProgressView;
import org.lansaza.lib.utils.UnitHelper;

public class ProgressModule extends RenderModule {

    private static final String logTag = AppLog.getTag(ProgressModule.class);
    private ProgressView progressView;
    private ExpressionParser colorParser;

    public ProgressModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    /**
     * Applies progress type and item count together, because the count the view receives depends
     * on both: the stored count is truncated to int, so 5.7 becomes 5, then mapped through
     * Progress.getSplitCount. Nothing happens until both preferences exist.
     */
    private void updateProgressSplit() {
        if (hasPreference("progress_progress") && hasPreference("progress_count")) {
            Progress progress = getEnum(Progress.class, "progress_progress");
            progressView.setProgress(progress);
            int selectedCount = (int)getFloat("progress_count");
            progressView.setItemCount(progress.getSplitCount(selectedCount));
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(AppResources.OptionStrings.module_progress_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(AppResources.OptionStrings.module_progress_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_chart_arc;
    }

    @Override
    public int getIconRes() {
        return AppResources.DrawableRes.ic_progress;
    }

    @Override
    public String getSummary() {
        Progress progress = getEnum(Progress.class, "progress_progress");
        ProgressMode mode = getEnum(ProgressMode.class, "progress_mode");
        ProgressStyle style = getEnum(ProgressStyle.class, "style_style");
        // Produces text shaped like "progress (style, mode)", with each label localised through
        // the context.
        return String.format("%s (%s, %s)", progress.label(getContext()), style.label(getContext()), mode.label(getContext()));
    }

    @Override
    protected void onCreateView() {
        progressView = new ProgressView(getKContext(), onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every key with the "style_" prefix returns true, even one no branch handles.
        if (key.startsWith("style_")) {
            if (key.equals("style_style")) {
                progressView.setProgressStyle(getEnum(ProgressStyle.class, key));
            } else if (key.equals("style_shape")) {
                progressView.setProgressShape(getEnum(ProgressShape.class, key));
            } else if (key.equals("style_size")) {
                progressView.setSize(getSize(key));
            } else if (key.equals("style_width")) {
                progressView.setShapeWidth(getFloat(key));
            } else if (key.equals("style_height")) {
                progressView.setShapeHeight(getSize(key));
            } else if (key.equals("style_grow")) {
                // The stored grow value is scaled down by ten, so 25 becomes a grow amount of 2.5.
                progressView.setGrowAmount(getFloat(key) / 10);
            } else if (key.equals("style_align")) {
                progressView.setAlign(getEnum(ProgressAlign.class, key));
            } else if (key.equals("style_rotate")) {
                progressView.setItemRotation(getFloat(key));
            } else if (key.equals("progress_count")) {
                progressView.setItemCount((int)getFloat(key));
            }
            return true;
        } else if (key.startsWith("progress_")) {
            if (key.equals("progress_mode")){
                progressView.setProgressMode(getEnum(ProgressMode.class, key));
                return true;
            } else if (key.equals("progress_progress") || key.equals("progress_count")) {
                // Both keys go through updateProgressSplit so the view never holds a count
                // computed for a different progress type; this path returns false.
                updateProgressSplit();
                return false;
            } else if (key.equals("progress_min")) {
                // Min, max and level fall through to the final return false, unlike mode and the
                // rotation keys, which return true.
                progressView.setMin(getFloat(key));
            } else if (key.equals("progress_max")) {
                progressView.setMax(getFloat(key));
            } else if (key.equals("progress_level")) {
                progressView.setLevel(getFloat(key));
            } else if (key.equals("progress_rotate_mode")) {
                progressView.setRotateMode(getEnum(Rotate.class, key));
                return true;
            } else if (key.equals("progress_rotate_offset")) {
                progressView.setRotateOffset(getFloat(key));
                return true;
            } else if (key.equals("progress_rotate_radius")) {
                progressView.setRotateRadius(getSize(key));
                return true;
            }
        } else if (key.startsWith("color_")) {
            if (key.equals("color_fgcolor")) {
                // Each colour string is parsed with its own fallback: white for foreground, gray
                // for background and dark gray for the gradient tint.
                progressView.setFgColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("color_bgcolor")) {
                progressView.setBgColor(getColor(getString(key), Color.GRAY));
            } else if (key.equals("color_tcolor")) {
                progressView.setGradientColor(getColor(getString(key), Color.DKGRAY));
            } else if (key.equals("color_color")) {
                progressView.setProgressColorMode(getEnum(ProgressColorMode.class, key));
            } else if (key.equals("color_mode")) {
                PaintMode mode = getEnum(PaintMode.class, key);
                progressView.setProgressColorFilter(mode);
                // The feature is requested only while the paint mode is not NORMAL, and it is
                // released when the mode returns to NORMAL.
                requestFeature(2, mode != PaintMode.NORMAL);
            } else if (key.equals("color_mcolor")) {
                // The parser is created only when a multi-colour expression is first set; while it
                // stays null, the flag, global and update hooks skip parser checks.
                if (colorParser == null) {
                    colorParser = new ExpressionParser(getKContext());
                }
                colorParser.setExpression(getString(key));
                // The result is read as a comma-separated list, so "a,b,c" yields three colours,
                // each parsed separately with dark gray used for any entry that fails. An empty
                // result leaves the previous gradient untouched.
                final String mcolor = colorParser.evaluate();
                if (!TextUtils.isEmpty(mcolor)) {
                    String[] colors = mcolor.split(",");
                    int[] intColors = new int[colors.length];
                    for (int i=0; i<colors.length; i++) {
                        intColors[i] = UnitHelper.parseColor(colors[i], Color.DKGRAY);
                    }
                    progressView.setGradientColors(intColors);
                }
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, FeatureFlags features, Set<String> invalidations) {
        // Adds the parser's update flags and the globals it reads, so that changes to them reach
        // onUpdate and onGlobalChanged. The view's progress source and rotation mode then add
        // their own flags.
        if (colorParser != null) {
            flags.add(colorParser.getUpdateFlags());
            invalidations.addAll(colorParser.getUsedGlobals());
        }
        ((ProgressView) getView()).getProgress().getUsedFlags(flags);
        ((ProgressView) getView()).getRotationMode().getFlags(flags, features);
    }

    @Override
    protected View onGetView() {
        return progressView;
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String globalId) {
        // Base handling runs first; afterwards only a global that the colour expression actually
        // reads triggers re-evaluation.
        super.onGlobalChanged(globalId);
        if (colorParser != null) {
            if (colorParser.usesGlobal(globalId)) {
                invalidate("color_mcolor");
            }
        }
    }

    @Override
    protected void onScalingChanged() {
        // Only values read through getSize are reapplied when scaling changes; plain float
        // settings such as width and grow are not.
        progressView.setSize(getSize("style_size"));
        progressView.setShapeHeight(getSize("style_height"));
        progressView.setRotateRadius(getSize("progress_rotate_radius"));
    }
    @Override
    protected boolean onUpdate(UpdateFlags update) {
        // A progress change records the invalidation and keeps checking. A matching
        // colour-expression update returns true at once, so the rotation check is skipped in that
        // case. A rotation change returns true without invalidating any key.
        boolean changed = false;
        if (((ProgressView) getView()).getProgress().needsUpdate(update)) {
            invalidate("progress_progress");
            changed = true;
        }

        if (colorParser != null && update.matches(colorParser.getUpdateFlags())) {
            invalidate("color_mcolor");
            return true;
        }

        if (((ProgressView) getView()).getRotationHelper().needsUpdate(update)) {
            return true;
        }

        return changed;

    }


}
