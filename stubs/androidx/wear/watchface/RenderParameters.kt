// Stand-in for androidx.wear.watchface (not served by Maven Central): render parameters, with
// only the members the project uses.
package androidx.wear.watchface

enum class DrawMode { INTERACTIVE, LOW_BATTERY_INTERACTIVE, MUTE, AMBIENT }

class RenderParameters(val drawMode: DrawMode) {
    companion object {
        @JvmField
        val DEFAULT_INTERACTIVE = RenderParameters(DrawMode.INTERACTIVE)
    }
}

/** Stand-in for androidx.wear.watchface.CanvasType. */
object CanvasType {
    const val SOFTWARE = 0
    const val HARDWARE = 1
}

/** Stand-in for androidx.wear.watchface.WatchFaceType. */
object WatchFaceType {
    const val DIGITAL = 0
    const val ANALOG = 1
}
