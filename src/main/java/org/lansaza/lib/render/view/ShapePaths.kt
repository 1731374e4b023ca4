/*
 * Builds android.graphics.Path outlines for flat shapes: a hexagon, a right triangle, an arrow, a
 * curved band, a ring-segment stroke and a superellipse. Every draw method except drawSuperellipse
 * resets the path it is given before filling it. The two arc methods use setPointOnCircle to find
 * the corners that join their outer and inner arcs. They write those corners into three PointF
 * scratch fields shared by the whole object, and both also move or resize the caller's RectF while
 * they work.
 */
package org.lansaza.lib.render.view

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object ShapePaths {
    /**
     * Scratch points for the arc methods; a value only means something inside the call that set
     * it.
     */
    private val innerPoint = PointF()
    private val outerPoint = PointF()
    private val offsetPoint = PointF()

    @JvmStatic
    fun drawHexagon(path: Path, width: Float) {
        path.reset()
        val r2 =
            width / 2.0f // radius (center to outside edge)
        val r = (r2 * sqrt(3.0) / 2).toFloat() // apothem (center to one side = radius * sqrt(3)/2)
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(r2, 2 * r2)
        path.lineTo(r2 - r, r2 + r2 / 2)
        path.lineTo(r2 - r, r2 - r2 / 2)
        path.lineTo(r2, 0F)
        path.lineTo(r2 + r, r2 - r2 / 2)
        path.lineTo(r2 + r, r2 + r2 / 2)
        path.lineTo(r2, 2 * r2)
        path.close()
    }

    @JvmStatic
    fun drawArcBand(path: Path, width: Float, thickness: Float, endAngle: Float, outerCircle: RectF) {
        var endAngle = endAngle
        // Start angle of the arc, so that the arc is centered on the top (270 degrees)
        val middle = (270 - endAngle / 2.0f) % 360

        // Clamp the arc to a max of 360
        if (endAngle >= 360.0f) {
            endAngle = 360.0f
        }

        // And a min of 0
        if (endAngle <= 0.0f) {
            endAngle = 0.0001f
        }

        // Compute the padding required to reduce the size
        val newRadius = (360f * width / (endAngle * (2 * Math.PI))).toFloat()

        outerCircle.set(375f, 375f, 375f, 375f)
        outerCircle.inset(-newRadius, -newRadius)
        outerCircle.offsetTo(
            outerCircle.left,
            outerCircle.top + (newRadius - 124.140854f) // nano tweak
        )

        val centerX = outerCircle.centerX()
        val centerY = outerCircle.centerY()
        val radius = outerCircle.width() / 2f

        // Shifting the rect by the absolute position of the point at angle middle moves that
        // point, the centerline's start, to the origin up to float rounding, so the earlier centre
        // and tweak cancel out.
        setPointOnCircle(offsetPoint, centerX, centerY, radius, middle)
        outerCircle.offsetTo(
            outerCircle.left - offsetPoint.x,
            outerCircle.top - offsetPoint.y
        )

        val baseAngle = middle

        val cx = outerCircle.centerX()
        val cy = outerCircle.centerY()

        // innerPoint sits on the outer edge at the start and outerPoint on the inner edge at the
        // end; they form the band's two straight ends.
        setPointOnCircle(innerPoint, cx, cy, radius + thickness / 2f, baseAngle)
        setPointOnCircle(outerPoint, cx, cy, radius - thickness / 2f, baseAngle + endAngle)

        path.reset()
        // Grow to the outer edge, sweep forward, shrink a full thickness to the inner edge and
        // sweep back, then undo the half step.
        outerCircle.inset(-thickness / 2, -thickness / 2)
        path.arcTo(outerCircle, baseAngle, endAngle, false)
        path.lineTo(outerPoint.x, outerPoint.y)
        outerCircle.inset(thickness, thickness)
        path.arcTo(outerCircle, baseAngle + endAngle, -endAngle, false)
        path.lineTo(innerPoint.x, innerPoint.y)
        path.close()
        outerCircle.inset(-thickness / 2, -thickness / 2)
    }

    @JvmStatic
    fun drawRightTriangle(path: Path, width: Float, height: Float) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(0f, 0f)
        path.lineTo(width, 0f)
        path.lineTo(0f, height)
        path.lineTo(0f, 0f)
        path.close()
    }

    @JvmStatic
    fun drawArcStroke(
        path: Path,
        thickness: Float,
        start: Float,
        sweep: Float,
        outerCircle: RectF
    ) {
        var thickness = thickness
        var sweep = sweep
        val from = (start + 270) % 360
        val radius = outerCircle.width() / 2f

        // Prevent from overlapping
        thickness = if (thickness > radius) radius else thickness
        // Only a sweep of exactly 360 is pulled just under, which keeps the end corner apart from
        // the start.
        sweep = if (sweep == 360f) 359.9999f else sweep

        setPointOnCircle(
            offsetPoint,
            outerCircle.centerX(),
            outerCircle.centerY(),
            radius,
            from
        )
        setPointOnCircle(
            innerPoint,
            outerCircle.centerX(),
            outerCircle.centerY(),
            radius,
            from
        )
        setPointOnCircle(
            outerPoint,
            outerCircle.centerX(),
            outerCircle.centerY(),
            radius - thickness,
            from + sweep
        )

        path.reset()
        path.arcTo(outerCircle, from, sweep, false)
        path.lineTo(outerPoint.x, outerPoint.y)
        outerCircle.inset(thickness, thickness)
        path.arcTo(outerCircle, from + sweep, -sweep, false)
        path.lineTo(innerPoint.x, innerPoint.y)
        path.close()
        outerCircle.inset(-thickness, -thickness)
    }

    @JvmStatic
    fun drawArrow(path: Path, width: Float, height: Float) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(0f, 0f)
        path.lineTo(width, height / 2f)
        path.lineTo(0f, height)
        path.lineTo(0f, 0f)
        path.close()
    }

    @JvmStatic
    fun setPointOnCircle(p: PointF, x: Float, y: Float, radius: Float, angle: Float) {
        val radians = angle * (Math.PI / 180.0)
        p.x = (x + cos(radians) * radius).toFloat()
        p.y = (y + radius * sin(radians)).toFloat()
    }

    @JvmStatic
    fun drawSuperellipse(p: Path, radX: Int, radY: Int, corners: Double) {
        val startAngle = 0.0
        val step = 1.0

        var rad: Double
        var currX: Float
        var currY: Float
        var nextX: Float
        var nextY: Float

        var t = startAngle
        var count = 0
        while (count < 360) {
            rad = Math.toRadians(t)
            currX = computeSuperX(radX, rad, corners)
            currY = computeSuperY(radY, rad, corners)

            val rad2 = Math.toRadians(t + step)
            nextX = computeSuperX(radX, rad2, corners)
            nextY = computeSuperY(radY, rad2, corners)

            // Only the first point is a moveTo; the 360th segment ends back at the start.
            if (count == 0) {
                p.moveTo(currX, currY)
            }

            p.lineTo(nextX, nextY)
            t += step

            count++
        }
        p.close()
    }

    /**
     * abs() before pow keeps a fractional exponent off a negative base, which would give NaN;
     * signOf restores the sign and yields 0 at 0.
     */
    private fun computeSuperX(rad: Int, theta: Double, n: Double): Float {
        val cosT = cos(theta)
        return (rad.toDouble() * (abs(cosT)).pow(n) * signOf(cosT)).toFloat()
    }

    private fun computeSuperY(rad: Int, theta: Double, n: Double): Float {
        val sinT = sin(theta)
        return (rad.toDouble() * (abs(sinT)).pow(n) * signOf(sinT)).toFloat()
    }

    private fun signOf(value: Double): Double {
        return if (value > 0.0) 1.0 else if (value < 0.0) -1.0 else 0.0
    }
}
