/*
 * Builds and caches, per module class, the setting groups a module has: every module gets the
 * internal, animation and touch groups, and buildSpec adds the groups of its kind. Most groups are
 * vals built once when the object is first used and shared by every spec that includes them;
 * colorGroup instead builds a new group on each call. Defaults that depend on the module, such as
 * its type name or background color, come from lambdas given the module, and each group's
 * available lambda also takes the module, so one cached spec can serve every instance of a class.
 */
package org.lansaza.lib.render.spec

import app.prefs.AnimationPrefKeys
import app.prefs.TouchEventPrefKeys
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.lansaza.lib.R
import org.lansaza.lib.options.AnchorMode
import org.lansaza.lib.options.AnimationAction
import org.lansaza.lib.options.AnimationAnchor
import org.lansaza.lib.options.AnimationAxis
import org.lansaza.lib.options.AnimationCenter
import org.lansaza.lib.options.AnimationEase
import org.lansaza.lib.options.AnimationFilter
import org.lansaza.lib.options.AnimationMode
import org.lansaza.lib.options.AnimationRule
import org.lansaza.lib.options.AnimationType
import org.lansaza.lib.options.BackgroundScroll
import org.lansaza.lib.options.BackgroundType
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.BitmapTileMode
import org.lansaza.lib.options.Gradient
import org.lansaza.lib.options.GrowMode
import org.lansaza.lib.options.KustomAction
import org.lansaza.lib.options.LayerStacking
import org.lansaza.lib.options.LayerTileMode
import org.lansaza.lib.options.MaskFilter
import org.lansaza.lib.options.MovieMode
import org.lansaza.lib.options.MusicAction
import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.options.PaintMode
import org.lansaza.lib.options.PaintStyle
import org.lansaza.lib.options.PathScaleMode
import org.lansaza.lib.options.Progress
import org.lansaza.lib.options.ProgressAlign
import org.lansaza.lib.options.ProgressColorMode
import org.lansaza.lib.options.ProgressMode
import org.lansaza.lib.options.ProgressShape
import org.lansaza.lib.options.ProgressStyle
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.options.ScrollDirection
import org.lansaza.lib.options.SeriesMode
import org.lansaza.lib.options.SeriesSpacingMode
import org.lansaza.lib.options.Shadow
import org.lansaza.lib.options.Shape
import org.lansaza.lib.options.TextAlign
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.options.TouchAction
import org.lansaza.lib.options.TouchTarget
import org.lansaza.lib.options.TouchType
import org.lansaza.lib.options.VisibleMode
import org.lansaza.lib.options.VisualizerBars
import org.lansaza.lib.options.VolumeAction
import org.lansaza.lib.options.VolumeStream
import org.lansaza.lib.render.BitmapModule
import org.lansaza.lib.render.CurvedTextModule
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.FontIconModule
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.TextModule
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.MovieModule
import org.lansaza.lib.render.OverlapLayerModule
import org.lansaza.lib.render.PaintModule
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.ProgressModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.ShapeModule
import org.lansaza.lib.render.StackLayerModule
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.SpecGroup
import org.lansaza.lib.render.spec.model.SpecItem
import org.lansaza.lib.render.spec.model.SpecPosition
import java.util.concurrent.ConcurrentHashMap

/**
 * The settings each module type knows, with their defaults. RenderModule writes the defaults of
 * a new module from here and re-applies the stored values of a loaded one; the settings writer
 * drops keys that are not listed.
 */
object SpecRegistry {

    /**
     * Keyed by the module's class, not the instance: buildSpec picks groups only by type, so the
     * first module of a class decides the spec that all later instances of that class share.
     */
    private val cache = ConcurrentHashMap<Class<*>, ModuleSpec>()

    /**
     * Kotlin's getOrPut on a concurrent map may run buildSpec more than once when threads race on
     * a new class, but only one result is kept and returned; buildSpec only builds a list, so an
     * extra run just wastes work.
     */
    fun getSpecFor(module: RenderModule): ModuleSpec =
        cache.getOrPut(module.javaClass) { buildSpec(module) }

    /**
     * The same def object is passed for every module, so the callers here give only numbers,
     * strings and booleans; JSON containers go through objectItem or arrayItem instead.
     */
    private fun item(key: String, def: Any?) = SpecItem(key, def)

    /** Defaults that are JSON containers are built for each module, never shared. */
    private fun objectItem(key: String) = SpecItem(key, false) { JsonObject() }

    /**
     * Used for the module list, the flows list, the animation and event arrays and series_filter;
     * each call of its lambda gives a new empty JsonArray.
     */
    private fun arrayItem(key: String) = SpecItem(key, false) { JsonArray() }

    /**
     * The default of an enum setting is the name of the enum's first constant, e.g. whichever
     * constant AnchorMode declares first for position_anchor; the class is handed to SpecItem with
     * it.
     */
    private fun enumItem(key: String, clazz: Class<out Enum<*>>): SpecItem {
        // Worked out once when the item is built, not each time the default is asked for; an enum
        // with no constants makes [0] throw at that point.
        val def = clazz.enumConstants!![0].name
        // The lambda ignores the module and returns the captured name, so every module gets the
        // same enum default.
        return SpecItem(key, false, clazz) { def }
    }

    /**
     * Every module gets this group. Its available lambda returns false for any module and its
     * fragment name is empty, unlike every other group. The PREF_TYPE default is the module's
     * simple class name, e.g. "ShapeModule" for a ShapeModule instance.
     */
    private val internalGroup = SpecGroup(
        "internal", R.string.spec_section_internal, "", SpecPosition.INTERNAL,
        listOf(
            SpecItem(RenderModule.PREF_TYPE, true) { it.javaClass.simpleName },
            item(RenderModule.PREF_TITLE, ""),
            objectItem(RenderModule.PREF_FORMULAS),
            objectItem(RenderModule.PREF_GLOBALS),
            objectItem(RenderModule.PREF_TOGGLES),
            arrayItem(RenderModule.PREF_ANIMATIONS),
            arrayItem(RenderModule.PREF_EVENTS),
        ),
        available = { false },
    )

    /**
     * Added to every kind except the root; available further needs both a parent and
     * hasPositionControls(). The six offsets and paddings start at 0, and the anchor takes
     * AnchorMode's first constant.
     */
    private val positionGroup = SpecGroup(
        "position", R.string.spec_section_position, "PositionPrefFragment", SpecPosition.POSITION,
        listOf(
            enumItem("position_anchor", AnchorMode::class.java),
            item("position_offset_x", 0),
            item("position_offset_y", 0),
            item("position_padding_left", 0),
            item("position_padding_top", 0),
            item("position_padding_right", 0),
            item("position_padding_bottom", 0),
        ),
        available = { it.parent != null && it.hasPositionControls() },
    )

    /**
     * Shared by the root, stack, overlap, komponent and plain layer kinds; PREF_MODULES starts as
     * an empty JsonArray for each module.
     */
    private val layerItemsGroup = SpecGroup(
        "items", R.string.spec_section_items, "ModuleRListPrefFragment", SpecPosition.CONTENT,
        listOf(arrayItem(LayerModule.PREF_MODULES)),
    )

    /**
     * Given to roots and komponents only; the globals list starts as an empty JsonObject, while
     * the flows list below is an array.
     */
    private val globalsGroup = SpecGroup(
        "globals", R.string.spec_section_globals, "GlobalRListPrefFragment", SpecPosition.LAYER,
        listOf(objectItem(GlobalsLayerModule.PREF_GLOBALS_LIST)),
    )

    /**
     * buildSpec already adds this group only to roots, so its available check holds for every
     * module that has it.
     */
    private val flowsGroup = SpecGroup(
        "flows", R.string.spec_section_flows, "FlowRListPrefFragment", SpecPosition.LAYER,
        listOf(arrayItem(FlowsLayerModule.PREF_FLOWS_LIST)),
        available = { it is RootLayerModule },
    )

    /** The notification's own settings: kept on every root, shown on notification presets. */
    private val notifyGroup = SpecGroup(
        "notify", R.string.spec_section_notify, "NotifyPrefFragment", SpecPosition.CONTENT,
        listOf(
            enumItem("notify_style", NotifyStyle::class.java),
            enumItem("notify_icon", NotifyIcon::class.java),
            item("notify_icon_font", ""),
            item("notify_icon_text", ""),
            item("notify_icon_pad", 0),
            item("notify_icon_line_spacing", 0),
        ),
        available = { it.presetStyle == PresetStyle.NOTIFICATION },
    )

    /** Animations and touch events live in the internal arrays; these sections list them. */
    private val animationsGroup = SpecGroup(
        "animations", R.string.spec_section_animations, "AnimationRListPrefFragment",
        SpecPosition.ANIMATIONS, listOf(), available = { it.parent != null },
    )

    /**
     * Like animationsGroup it has no items of its own and needs a parent; the fields of each event
     * come from touchEventItems through getEntryItems, which returns them for any key other than
     * PREF_ANIMATIONS.
     */
    private val touchGroup = SpecGroup(
        "touch", R.string.spec_section_touch, "EventListPrefFragment",
        SpecPosition.TOUCH, listOf(), available = { it.parent != null },
    )

    /** The fields of one animation, as [org.lansaza.lib.render.AnimationModule] reads them. */
    private val animationItems = listOf(
        enumItem(AnimationPrefKeys.type, AnimationType::class.java),
        enumItem(AnimationPrefKeys.action, AnimationAction::class.java),
        enumItem(AnimationPrefKeys.rule, AnimationRule::class.java),
        enumItem(AnimationPrefKeys.center, AnimationCenter::class.java),
        enumItem(AnimationPrefKeys.anchor, AnimationAnchor::class.java),
        item(AnimationPrefKeys.speed, 100),
        item(AnimationPrefKeys.amount, 100),
        item(AnimationPrefKeys.angle, 0),
        enumItem(AnimationPrefKeys.axis, AnimationAxis::class.java),
        item(AnimationPrefKeys.duration, 10),
        item(AnimationPrefKeys.limit, 0),
        item(AnimationPrefKeys.delay, 0),
        enumItem(AnimationPrefKeys.filter, AnimationFilter::class.java),
        item(AnimationPrefKeys.trigger, ""),
        enumItem(AnimationPrefKeys.ease, AnimationEase::class.java),
        enumItem(AnimationPrefKeys.mode, AnimationMode::class.java),
        item(AnimationPrefKeys.formula, ""),
        enumItem(AnimationPrefKeys.vbars, VisualizerBars::class.java),
        item(AnimationPrefKeys.vbaridx, 0),
    )

    /** The fields of one touch event, as [org.lansaza.lib.render.TouchEvent] reads them. */
    private val touchEventItems = listOf(
        enumItem(TouchEventPrefKeys.type, TouchType::class.java),
        enumItem(TouchEventPrefKeys.action, TouchAction::class.java),
        enumItem(TouchEventPrefKeys.target, TouchTarget::class.java),
        item(TouchEventPrefKeys.complicationId, 0),
        enumItem(TouchEventPrefKeys.kustomAction, KustomAction::class.java),
        enumItem(TouchEventPrefKeys.volumeStream, VolumeStream::class.java),
        enumItem(TouchEventPrefKeys.volumeAction, VolumeAction::class.java),
        item(TouchEventPrefKeys.volumeSilent, false),
        item(TouchEventPrefKeys.volumeLevel, 0),
        item(TouchEventPrefKeys.switchToggle, ""),
        item(TouchEventPrefKeys.switchText, ""),
        item(TouchEventPrefKeys.switchList, ""),
        item(TouchEventPrefKeys.intent, ""),
        enumItem(TouchEventPrefKeys.musicAction, MusicAction::class.java),
        item(TouchEventPrefKeys.url, ""),
        item(TouchEventPrefKeys.flowId, ""),
        item(TouchEventPrefKeys.notification, 0),
        enumItem(TouchEventPrefKeys.scrollDir, ScrollDirection::class.java),
    )

    /** The fields of one entry of a module's JSON list: an animation or a touch event. */
    fun getEntryItems(arrayKey: String): List<SpecItem> =
        if (arrayKey == RenderModule.PREF_ANIMATIONS) animationItems else touchEventItems

    /**
     * Root only. background_color is the only item in this group whose default depends on the
     * module: it reads the module's presetStyle, so the color follows each root's preset style.
     * The style key, internal_readonly and config_scale_value also sit here, so only roots get
     * them.
     */
    private val backgroundGroup = SpecGroup(
        "background", R.string.spec_section_background, "BackgroundPrefFragment", SpecPosition.STYLE,
        listOf(
            enumItem("background_type", BackgroundType::class.java),
            SpecItem("background_color", false) { it.presetStyle.defaultBgColor },
            item("background_bitmap", ""),
            enumItem("background_scroll", BackgroundScroll::class.java),
            enumItem("background_filter", BitmapColorFilter::class.java),
            item("background_filter_amount", 100),
            item("background_filter_color", "#FFFFFFFF"),
            item("background_dim", 0),
            item("background_blur", 0),
            item(RootLayerModule.STYLE_KEY, "NORMAL"),
            item("internal_readonly", ""),
            item("config_scale_value", 100),
        ),
    )

    /**
     * Stack layers get this group and overlap layers get overlapGroup; both use the id "layer" and
     * the same fragment, but config_visible is the only key they share.
     */
    private val stackGroup = SpecGroup(
        "layer", R.string.spec_section_layer, "LayerPrefFragment", SpecPosition.STYLE,
        listOf(
            enumItem("config_visible", VisibleMode::class.java),
            enumItem("config_stacking", LayerStacking::class.java),
            item("config_margin", 0),
        ),
    )

    /**
     * Alpha and filter amount start at 100 and the filter color at "#FFFFFFFF", the same filter
     * defaults as the background and fx bitmap filters.
     */
    private val overlapGroup = SpecGroup(
        "layer", R.string.spec_section_layer, "LayerPrefFragment", SpecPosition.STYLE,
        listOf(
            enumItem("config_visible", VisibleMode::class.java),
            enumItem("config_tiling", LayerTileMode::class.java),
            item("config_alpha", 100),
            enumItem("config_filter", BitmapColorFilter::class.java),
            item("config_filter_amount", 100),
            item("config_filter_color", "#FFFFFFFF"),
        ),
    )

    /**
     * One shared instance serves shapes, curved text, font icons, text and paint modules; bitmaps
     * get fxGroup but not this group.
     */
    private val paintGroup = SpecGroup(
        "paint", R.string.spec_section_paint, "PaintPrefFragment", SpecPosition.STYLE,
        listOf(
            enumItem("paint_mode", PaintMode::class.java),
            enumItem("paint_style", PaintStyle::class.java),
            item("paint_color", "#FFFFFFFF"),
            item("paint_stroke", 5),
        ),
    )

    /**
     * Given to every kind that has paintGroup and also to bitmaps; note fx_gradient_offset_x and
     * fx_gradient_offset_y start at 50 while fx_gradient_offset starts at 0.
     */
    private val fxGroup = SpecGroup(
        "fx", R.string.spec_section_fx, "FxPrefFragment", SpecPosition.FX,
        listOf(
            enumItem("fx_mask", MaskFilter::class.java),
            enumItem("fx_gradient", Gradient::class.java),
            item("fx_gradient_color", "#FF000000"),
            item("fx_gradient_width", 100),
            item("fx_gradient_offset", 0),
            item("fx_gradient_offset_x", 50),
            item("fx_gradient_offset_y", 50),
            item("fx_gradient_bitmap", ""),
            enumItem("fx_gradient_bitmap_mode", BitmapTileMode::class.java),
            item("fx_gradient_bitmap_width", 100),
            enumItem("fx_bitmap_filter", BitmapColorFilter::class.java),
            item("fx_bitmap_filter_amount", 100),
            item("fx_bitmap_filter_color", "#FFFFFFFF"),
            item("fx_bitmap_dim", 0),
            item("fx_bitmap_blur", 0),
            enumItem("fx_shadow", Shadow::class.java),
            item("fx_shadow_color", "#FF000000"),
            item("fx_shadow_direction", 45),
            item("fx_shadow_distance", 5),
            item("fx_shadow_blur", 5),
        ),
    )

    /**
     * Shape only. Width and height start at 20; the rotate mode, offset and radius follow the same
     * pattern that progress, series and movie groups repeat under their own keys.
     */
    private val shapeGroup = SpecGroup(
        "shape", R.string.spec_section_shape, "ShapePrefFragment", SpecPosition.CONTENT,
        listOf(
            enumItem("shape_type", Shape::class.java),
            item("shape_width", 20),
            item("shape_height", 20),
            item("shape_corners", 0),
            item("shape_angle", 0),
            item("shape_path", ""),
            enumItem("shape_path_scale", PathScaleMode::class.java),
            enumItem("shape_rotate_mode", Rotate::class.java),
            item("shape_rotate_offset", 0),
            item("shape_rotate_radius", 0),
        ),
    )

    /**
     * Progress only. Its min, max and level defaults are 0, 100 and 0, and it repeats the rotate
     * mode, offset and radius triple under progress_ keys.
     */
    private val progressGroup = SpecGroup(
        "progress", R.string.spec_section_progress, "ProgressPrefFragment", SpecPosition.CONTENT,
        listOf(
            enumItem("progress_progress", Progress::class.java),
            enumItem("progress_mode", ProgressMode::class.java),
            item("progress_count", 0),
            item("progress_min", 0),
            item("progress_max", 100),
            item("progress_level", 0),
            enumItem("progress_rotate_mode", Rotate::class.java),
            item("progress_rotate_offset", 0),
            item("progress_rotate_radius", 0),
        ),
    )

    /**
     * Shares the id "style" and the keys style_style, style_size, style_grow, style_rotate and
     * style_align with seriesStyleGroup, but style_align takes ProgressAlign here and TextAlign
     * there, so its default name comes from a different enum.
     */
    private val progressStyleGroup = SpecGroup(
        "style", R.string.spec_section_style, "ProgressStylePrefFragment", SpecPosition.STYLE,
        listOf(
            enumItem("style_style", ProgressStyle::class.java),
            enumItem("style_shape", ProgressShape::class.java),
            item("style_size", 100),
            item("style_width", 10),
            item("style_height", 10),
            item("style_grow", 0),
            enumItem("style_align", ProgressAlign::class.java),
            item("style_rotate", 0),
        ),
    )

    /**
     * A function, not a val: each call builds a new group and runs enumItem again. buildSpec calls
     * it for progress and series with the same fragment, and the per-class cache keeps one copy in
     * each of those specs.
     */
    private fun colorGroup(fragment: String) = SpecGroup(
        "color", R.string.spec_section_color, fragment, SpecPosition.STYLE,
        listOf(
            enumItem("color_color", ProgressColorMode::class.java),
            item("color_fgcolor", "#FFFFFFFF"),
            item("color_bgcolor", "#55FFFFFF"),
            item("color_tcolor", "#FFFF0000"),
            item("color_mcolor", ""),
            enumItem("color_mode", PaintMode::class.java),
        ),
    )

    /**
     * Series only; series_filter starts as an empty JsonArray for each module through arrayItem,
     * and series_count starts at 0.
     */
    private val seriesGroup = SpecGroup(
        "series", R.string.spec_section_series, "SeriesPrefFragment", SpecPosition.CONTENT,
        listOf(
            enumItem("series_series", SeriesMode::class.java),
            item("series_formula", ""),
            item("series_current", ""),
            item("series_count", 0),
            arrayItem("series_filter"),
            enumItem("series_rotate_mode", Rotate::class.java),
            item("series_rotate_offset", 0),
            item("series_rotate_radius", 0),
        ),
    )

    /**
     * Series only; besides the keys shared with progressStyleGroup it has style_mode,
     * style_spacing, style_tsize, style_tfamily and style_gmode.
     */
    private val seriesStyleGroup = SpecGroup(
        "style", R.string.spec_section_style, "SeriesStylePrefFragment", SpecPosition.STYLE,
        listOf(
            enumItem("style_style", ProgressStyle::class.java),
            enumItem("style_mode", SeriesSpacingMode::class.java),
            item("style_size", 100),
            item("style_spacing", 0),
            item("style_tsize", 10),
            item("style_tfamily", ""),
            enumItem("style_align", TextAlign::class.java),
            enumItem("style_gmode", GrowMode::class.java),
            item("style_grow", 0),
            item("style_rotate", 0),
        ),
    )

    /**
     * Movie only. It shares the id "bitmap" and BitmapPrefFragment with bitmapGroup, and both
     * bitmap_mode and bitmap_movie_mode take their default from MovieMode's first constant.
     */
    private val movieGroup = SpecGroup(
        "bitmap", R.string.spec_section_bitmap, "BitmapPrefFragment", SpecPosition.CONTENT,
        listOf(
            enumItem("bitmap_mode", MovieMode::class.java),
            item("bitmap_bitmap", ""),
            item("bitmap_movie_uri", ""),
            enumItem("bitmap_movie_mode", MovieMode::class.java),
            item("bitmap_width", 100),
            enumItem("bitmap_rmode", Rotate::class.java),
            item("bitmap_rotate", 0),
            item("bitmap_rradius", 0),
            item("bitmap_alpha", 100),
            enumItem("bitmap_filter", BitmapColorFilter::class.java),
            item("bitmap_filter_amount", 100),
            item("bitmap_filter_color", "#FFFFFFFF"),
            item("bitmap_dim", 0),
        ),
    )

    /**
     * text_filter is built by hand rather than with enumItem: it carries the TextFilter class, but
     * its default is a fresh empty JsonArray, not an enum name.
     */
    private val textGroup = SpecGroup(
        "text", R.string.spec_section_text, "TextPrefFragment", SpecPosition.CONTENT,
        listOf(
            item("text_expression", ""),
            item("text_family", ""),
            item("text_size", 20),
            SpecItem("text_filter", false, TextFilter::class.java) { JsonArray() },
        ),
    )

    /**
     * Uses the same id and first three keys as textGroup, but has text_width (100) where textGroup
     * has text_filter.
     */
    private val curvedTextGroup = SpecGroup(
        "text", R.string.spec_section_text, "CurvedTextPrefFragment", SpecPosition.CONTENT,
        listOf(
            item("text_expression", ""),
            item("text_family", ""),
            item("text_size", 20),
            item("text_width", 100),
        ),
    )

    /**
     * Font icons only; the set and icon names start empty and the size at 20, as text_size does.
     */
    private val iconGroup = SpecGroup(
        "icon", R.string.spec_section_icon, "FontIconPrefFragment", SpecPosition.CONTENT,
        listOf(
            item("icon_set", ""),
            item("icon_icon", ""),
            item("icon_size", 20),
        ),
    )

    /**
     * Bitmap modules only: two of movieGroup's keys, bitmap_bitmap and bitmap_width, with the same
     * defaults.
     */
    private val bitmapGroup = SpecGroup(
        "bitmap", R.string.spec_section_bitmap, "BitmapPrefFragment", SpecPosition.CONTENT,
        listOf(
            item("bitmap_bitmap", ""),
            item("bitmap_width", 100),
        ),
    )

    /**
     * Called only from getSpecFor on a cache miss. For example, a ShapeModule gets seven groups:
     * internal, animations, touch, shape, paint, fx and position.
     */
    private fun buildSpec(module: RenderModule): ModuleSpec {
        // These three come first for every module whatever branch follows; the list is mutable so
        // each branch can append with +=.
        val groups = mutableListOf(internalGroup, animationsGroup, touchGroup)
        // when takes the first matching branch, so the order of these checks decides the groups of
        // any class that passes more than one; CurvedTextModule is checked before TextModule and
        // LayerModule after the specific layer kinds. A module matching none gets only
        // positionGroup.
        when (module) {
            is RootLayerModule -> groups += listOf(notifyGroup, backgroundGroup, layerItemsGroup, globalsGroup, flowsGroup)
            is StackLayerModule -> groups += listOf(stackGroup, layerItemsGroup, positionGroup)
            is OverlapLayerModule -> groups += listOf(overlapGroup, layerItemsGroup, positionGroup)
            is KomponentModule -> groups += listOf(layerItemsGroup, globalsGroup, positionGroup)
            is ShapeModule -> groups += listOf(shapeGroup, paintGroup, fxGroup, positionGroup)
            is CurvedTextModule -> groups += listOf(curvedTextGroup, paintGroup, fxGroup, positionGroup)
            is FontIconModule -> groups += listOf(iconGroup, paintGroup, fxGroup, positionGroup)
            is TextModule -> groups += listOf(textGroup, paintGroup, fxGroup, positionGroup)
            is BitmapModule -> groups += listOf(bitmapGroup, fxGroup, positionGroup)
            is PaintModule -> groups += listOf(paintGroup, fxGroup, positionGroup)
            is ProgressModule -> groups += listOf(progressGroup, progressStyleGroup, colorGroup("ProgressColorPrefFragment"), positionGroup)
            is SeriesModule -> groups += listOf(seriesGroup, seriesStyleGroup, colorGroup("ProgressColorPrefFragment"), positionGroup)
            is MovieModule -> groups += listOf(movieGroup, positionGroup)
            is LayerModule -> groups += listOf(layerItemsGroup, positionGroup)
            else -> groups += positionGroup
        }
        // The groups reach ModuleSpec in the order they were added, so the three common groups
        // always lead.
        return ModuleSpec(groups)
    }
}
