/*
 * Drives a SeriesView from module settings: onDataChanged maps style_, series_ and color_ keys
 * onto the view. Two formula expressions held by the view, plus an optional multi-color
 * expression, decide which update flags and globals the module depends on. onFillUsedFlags reports
 * those dependencies. onGlobalChanged and onUpdate then invalidate the matching setting keys when
 * a global or a flag changes.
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

import resources.AppResources;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.render.view.SeriesView;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Module definition for series
 */
public class SeriesModule extends RenderModule {

    /**
     * Created lazily on the first color_mcolor change and kept afterwards. While it is null, the
     * multi-color formula adds no flags or globals.
     */
    private ExpressionParser mcolorEvaluator;
    private SeriesView seriesView;

    public SeriesModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }


    /**
     * Returns null when style_tfamily is unset. The view then receives null as its typeface, and
     * onGetResources adds that null to the resource list as it is.
     */
    private KFile loadTypeface() {
        String path = getString("style_tfamily");
        return (path != null) ? new KFile.Builder(path).build() : null;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(AppResources.OptionStrings.module_series_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(AppResources.OptionStrings.module_series_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_list_numbers;
    }

    @Override
    public int getIconRes() {
        return AppResources.DrawableRes.ic_series;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSummary() {
        SeriesView view = (SeriesView) getView();
        // Gives the series mode label followed by the progress style label in parentheses.
        return String.format("%s (%s)", view.getSeriesMode().label(getContext()),view.getProgressStyle().label(getContext()));
    }

    @Override
    protected void onCreateView() {
        // Builds the view with whether this module sits on the root, as reported by onRoot().
        // Unlike the layer modules, it does not call super.onCreateView.
        seriesView = new SeriesView(getKContext(), onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {

        // Every style_ key, including unrecognized ones, returns true after updating the view.
        if (key.startsWith("style_")) {
            if (key.equals("style_style")) {
                seriesView.setProgressStyle(getEnum(ProgressStyle.class, key));
            } else if (key.equals("style_mode")) {
                seriesView.setSpacingMode(getEnum(SeriesSpacingMode.class, key));
            } else if (key.equals("style_spacing")) {
                seriesView.setSpacing(getSize(key));
            } else if (key.equals("style_size")) {
                seriesView.setSize(getSize(key));
            } else if (key.equals("style_tsize")) {
                seriesView.setTextSize(getSize(key));
            } else if (key.equals("style_align")) {
                seriesView.setTextAlign(getEnum(TextAlign.class, key));
            } else if (key.equals("style_tfamily")) {
                seriesView.setTypeface(loadTypeface());
            } else if (key.equals("style_gmode")) {
                seriesView.setGrowMode(getEnum(GrowMode.class, key));
            }  else if (key.equals("style_grow")) {
                // Stored in tenths: a setting of 5 gives the view a grow amount of 0.5.
                seriesView.setGrowAmount(getFloat(key) / 10);
            } else if (key.equals("style_rotate")) {
                seriesView.setItemRotation(getFloat(key));
            }
            return true;
        } else if (key.startsWith("series_")) {
            if (key.equals("series_series")) {
                seriesView.setSeriesMode(getEnum(SeriesMode.class, key));
                return true;
            } else if (key.equals("series_formula")) {
                String formula = getString(key);
                // Marks the used flags dirty only when a non-null formula differs from the one
                // already in the view, so re-applying the same text keeps the cached flags. The
                // view gets the formula either way; series_current below follows the same rule.
                if (formula != null && (seriesView.getValueExpression() == null ||
                        !formula.contentEquals(seriesView.getValueExpression().getExpression()))) {
                    markUsedFlagsAsDirty();
                }
                seriesView.setValueExpression(formula);
            } else if (key.equals("series_current")) {
                String formula = getString(key);
                if (formula != null && (seriesView.getCurrentExpression() == null ||
                        !formula.contentEquals(seriesView.getCurrentExpression().getExpression()))) {
                    markUsedFlagsAsDirty();
                }
                seriesView.setCurrentExpression(formula);
            } else if (key.equals("series_filter")) {
                seriesView.setTextFilter(getEnumSet(TextFilter.class, key));
            } else if (key.equals("series_count")) {
                // Truncated toward zero, so 3.7 sets a count of 3.
                seriesView.setCustomCount((int) getFloat(key));
            } else if (key.equals("series_rotate_mode")) {
                seriesView.setRotateMode(getEnum(Rotate.class, key));
                return true;
            } else if (key.equals("series_rotate_offset")) {
                seriesView.setRotateOffset(getFloat(key));
                return true;
            } else if (key.equals("series_rotate_radius")) {
                seriesView.setRotateRadius(getSize(key));
                return true;
            }
        } else if (key.startsWith("color_")) {
            if (key.equals("color_fgcolor")) {
                seriesView.setFgColor(getColor(getString(key), Color.WHITE));
            } else if (key.equals("color_bgcolor")) {
                seriesView.setBgColor(getColor(getString(key), Color.GRAY));
            } else if (key.equals("color_tcolor")) {
                seriesView.setGradientColor(getColor(getString(key), Color.DKGRAY));
            } else if (key.equals("color_color")) {
                seriesView.setProgressColorMode(getEnum(ProgressColorMode.class, key));
            }else if (key.equals("color_mode")) {
                PaintMode mode = getEnum(PaintMode.class, key);
                seriesView.setProgressColorFilter(mode);
                // Any mode other than NORMAL requests feature 2 and NORMAL releases it, so the
                // request follows the current mode.
                requestFeature(2, mode != PaintMode.NORMAL);
            } else if (key.equals("color_mcolor")) {
                if (mcolorEvaluator == null) {
                    mcolorEvaluator = new ExpressionParser(getKContext());
                }
                // Evaluates the formula now, splits the result on commas and parses each part with
                // dark gray as the fallback; two comma-separated colors give a two-entry gradient
                // array. An empty result leaves the previous gradient colors in place.
                mcolorEvaluator.setExpression(getString(key));
                String value = mcolorEvaluator.evaluate();
                if (!TextUtils.isEmpty(value)) {
                    String[] colors = value.split(",");
                    int[] colorArray = new int[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        colorArray[i] = UnitHelper.parseColor(colors[i], Color.DKGRAY);
                    }
                    seriesView.setGradientColors(colorArray);
                }
            }
        }
        // Keys without an explicit true, such as the color_ keys and the two formula keys, end
        // here with false; super.onDataChanged is never consulted.
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags usesFlags, FeatureFlags usesFeatures, Set<String> usedVars) {
        // Does not call super. It reports the flags and globals of the multi-color formula, the
        // series mode, the rotation mode and both view expressions.
        if (mcolorEvaluator != null) {
            usesFlags.add(mcolorEvaluator.getUpdateFlags());
            usedVars.addAll(mcolorEvaluator.getUsedGlobals());
        }
        SeriesView view = (SeriesView) getView();
        view.getSeriesMode().getUsedFlags(usesFlags);
        view.getRotationMode().getFlags(usesFlags, usesFeatures);
        if (view.getCurrentExpression() != null) {
            usesFlags.add(view.getCurrentExpression().getUpdateFlags());
            usedVars.addAll(view.getCurrentExpression().getUsedGlobals());
        }
        if (view.getValueExpression()!= null) {
            usesFlags.add(view.getValueExpression().getUpdateFlags());
            usedVars.addAll(view.getValueExpression().getUsedGlobals());
        }
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean children) {
        super.onGetResources(files, children);
        files.add(loadTypeface());
    }

    @Override
    protected View onGetView() {
        return seriesView;
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        SeriesView view = (SeriesView) getView();
        // Invalidates only the keys whose expressions read the changed global; unrelated formulas
        // are left alone.
        if (view.getCurrentExpression() != null && view.getCurrentExpression().usesGlobal(key)) {
            invalidate("series_current");
        }
        if (view.getValueExpression() != null && view.getValueExpression().usesGlobal(key)) {
            invalidate("series_formula");
        }
        if (mcolorEvaluator != null && mcolorEvaluator.usesGlobal(key)) {
            invalidate("color_mcolor");
        }
    }

    @Override
    protected void onScalingChanged() {
        // Re-applies the same four size settings that onDataChanged reads through getSize.
        seriesView.setSize(getSize("style_size"));
        seriesView.setTextSize(getSize("style_tsize"));
        seriesView.setSpacing(getSize("style_spacing"));
        seriesView.setRotateRadius(getSize("series_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags update) {
        SeriesView view = (SeriesView) getView();
        boolean updated = false;
        // A series mode change does not return early, so the later checks still run in the same
        // update.
        if (view.getSeriesMode().needsUpdate(update)) {
            invalidate("series_series");
            updated = true;
        }
        // The multi-color, current and value expressions are checked in that order, and the method
        // returns as soon as one matches, so at most one of those keys is invalidated per update.
        // The rotation check is skipped when the multi-color formula matches.
        if (mcolorEvaluator != null && update.matches(mcolorEvaluator.getUpdateFlags())) {
            invalidate("color_mcolor");
            return true;
        }
        // needsUpdate is evaluated before the OR, so the rotation helper is always asked, even
        // when updated is already true.
        updated = view.getRotationHelper().needsUpdate(update) || updated;
        if (view.getCurrentExpression() != null && update.matches(view.getCurrentExpression().getUpdateFlags())) {
            invalidate("series_current");
            return true;
        }
        if (view.getValueExpression() != null && update.matches(view.getValueExpression().getUpdateFlags())) {
            invalidate("series_formula");
            return true;
        }
        return updated;
    }
}
