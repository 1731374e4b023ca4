/*
 * Draws a shape through a ShapeLayer view, which onCreateView creates and most later calls
 * dereference. Changed "shape_" settings are pushed to the view, and size settings are re-read
 * when scaling changes. When the type is PATH, the path setting is an expression evaluated by a
 * lazily created ExpressionParser. That parser's update flags, feature flags and globals drive
 * when the path is re-evaluated. The module also decides whether it can be drawn natively with GL,
 * and upgrades settings saved by older releases.
 */
package org.lansaza.lib.render

import android.view.View
import com.google.gson.JsonObject
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import kengine.R
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.KEnvType
import org.lansaza.lib.KustomApp
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.Gradient
import org.lansaza.lib.options.PaintStyle
import org.lansaza.lib.options.PathScaleMode
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.options.Shape
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.render.view.RotationView
import org.lansaza.lib.render.view.ShapeLayer
import org.lansaza.lib.utils.SettingsUtils

class ShapeModule(kctx: KContext?, parent: RenderModule?, settings: JsonObject?) :
    PaintModule(kctx, parent, settings) {

    /**
     * The parser is built on first access, which happens only through path handling or the PATH
     * checks below.
     */
    private val pathExpression: Lazy<ExpressionParser> = lazy { ExpressionParser(kContext) }

    private var shapeView: ShapeLayer? = null

    override fun getSummary(): String =
        getEnum(Shape::class.java, "shape_type").label(context)

    override fun getDefaultTitle(): String =
        getStringResource(R.string.module_shape_title)

    override fun getDescription(): String =
        getStringResource(R.string.module_shape_description)

    @Deprecated("Use {@link #getIconRes()} instead", ReplaceWith("getIconRes()"))
    @Suppress("DEPRECATION")
    override fun getIcon(): IIcon =
        CommunityMaterial.Icon.cmd_shape_plus

    override fun getIconRes(): Int =
        R.drawable.ic_shape

    override fun onCreateView() {
        shapeView = ShapeLayer(kContext, onRoot())
    }

    /**
     * Throws unless onCreateView has already run.
     */
    override fun onGetView(): View {
        return shapeView!!
    }

    override fun onDataChanged(preference: String): Boolean {
        // Every "shape_" key is consumed here and returns true, even one with no case below, so
        // such keys never reach the superclass.
        if (preference.startsWith("shape_")) {
            when (preference) {
                "shape_corners" -> shapeView!!.shapeCorners = getSize(preference)
                "shape_height" -> {
                    // Width and height changes also request a content invalidation, which corners
                    // and rotation changes do not.
                    shapeView!!.shapeHeight = getSize(preference)
                    invalidateContentRequest()
                }

                "shape_rotate_mode" -> shapeView!!.rotateMode = getEnum(
                    Rotate::class.java,
                    preference
                )

                "shape_rotate_offset" -> shapeView!!.rotateOffset = getFloat(preference)
                "shape_rotate_radius" -> shapeView!!.rotateRadius = getSize(preference)
                "shape_type" -> shapeView?.shapeType = getEnum(Shape::class.java, preference)
                "shape_width" -> {
                    shapeView?.shapeWidth = getSize(preference)
                    invalidateContentRequest()
                }

                "shape_angle" -> shapeView!!.setShapeAngle(getFloat(preference))
                "shape_path_scale" -> if (isModuleCreated) {
                    shapeView?.setPathScaleMode(getEnum(PathScaleMode::class.java, preference))
                }

                "shape_path" -> {
                    val newPath = getString(preference)
                    if (isModuleCreated) {
                        // A new, different non-null expression marks used flags dirty, so its
                        // update flags and globals get collected again. The expression is then
                        // evaluated and the result is passed to the view as its SVG path.
                        if (newPath != null && newPath != pathExpression.value.getExpression()) {
                            markUsedFlagsAsDirty()
                        }
                        pathExpression.value.setExpression(newPath)
                        shapeView?.setShapeSvgPath(pathExpression.value.evaluate())
                    }
                }
            }
            return true
        }
        return super.onDataChanged(preference)
    }

    override fun onScalingChanged() {
        super.onScalingChanged()
        // getSize results depend on scaling, so every size-based setting is pushed to the view
        // again.
        shapeView!!.shapeWidth = getSize("shape_width")
        shapeView!!.shapeHeight = getSize("shape_height")
        shapeView!!.shapeCorners = getSize("shape_corners")
        shapeView!!.rotateRadius = getSize("shape_rotate_radius")
    }

    override fun onFillUsedFlags(
        updateFlags: UpdateFlags,
        featureFlags: FeatureFlags,
        globals: MutableSet<String>
    ) {
        super.onFillUsedFlags(updateFlags, featureFlags, globals)
        // The path expression's flags and globals count only while the shape type is PATH.
        if (shapeView?.shapeType == Shape.PATH) {
            updateFlags.add(pathExpression.value.getUpdateFlags())
            featureFlags.add(pathExpression.value.getFeatureFlags().getValue())
            globals.addAll(pathExpression.value.usedGlobals)
        }
    }

    override fun onUpdate(updatedFlags: UpdateFlags): Boolean {
        val updated = super.onUpdate(updatedFlags)
        if (shapeView?.shapeType == Shape.PATH) {
            // Returns right after invalidating the path, so the rotation check is skipped on that
            // update.
            if (updatedFlags.matches(pathExpression.value.getUpdateFlags())) {
                invalidate("shape_path")
                return true
            }
        }
        // Assumes the module's view is a RotationView; the rotation helper decides whether the
        // flags affect rotation.
        if ((view as RotationView).rotationHelper.needsUpdate(updatedFlags)) {
            invalidate("shape_rotate_mode")
            return true
        }
        return updated
    }

    override fun onGlobalChanged(name: String) {
        if (shapeView?.shapeType == Shape.PATH && pathExpression.value.usesGlobal(name)) {
            invalidate("shape_path")
        }
        super.onGlobalChanged(name)
    }

    override fun hasNativeGLSupport(): Boolean {
        val shapeType = shapeView!!.shapeType
        // Because && binds tighter than ||, the zero-corner rule applies only to RECT and SQUARE.
        // For example, a filled RECT with no gradient, no flip and corners 4 returns false, while
        // a CIRCLE passes at any rotation.
        return shapeView!!.gradient === Gradient.NONE &&
            shapeView!!.paintStyle === PaintStyle.FILL &&
            !shapeView!!.rotationMode.isFlip &&
            ((shapeType === Shape.CIRCLE) ||
                (shapeType === Shape.RECT || shapeType === Shape.SQUARE) &&
                shapeView!!.shapeCorners == 0f ||
                (shapeView!!.rotationMode === Rotate.NONE && shapeType === Shape.OVAL))
    }

    override fun upgrade(fromRelease: Int) {
        super.upgrade(fromRelease)
        // Older settings stored a plain "shape_rotate" number. A positive value becomes MANUAL
        // mode with that number as the offset, and 0 leaves the rotate settings untouched.
        if (fromRelease < 2) {
            val rotate = SettingsUtils.getInt(
                settings,
                "shape_rotate", 0
            )
            if (rotate > 0) {
                setValue("shape_rotate_mode", Rotate.MANUAL)
                setValue("shape_rotate_offset", rotate)
            }
        }
        // Widget module size upgrade
        if (KustomApp.getEnvType() === KEnvType.WIDGET && fromRelease < 10 && !inKomponent()) {
            // Default width & height
            if (getFloat("shape_width") == 20f) {
                // Only a value of exactly 20 becomes 80; any other width or height is kept, and
                // modules inside a komponent are skipped.
                setValue("shape_width", 80)
            }
            if (getFloat("shape_height") == 20f) {
                setValue("shape_height", 80)
            }
        }
    }
}
