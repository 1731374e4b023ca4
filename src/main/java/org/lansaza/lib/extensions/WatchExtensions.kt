@file:JvmName("WatchExtensions")

package org.lansaza.lib.extensions

import org.lansaza.watch.WatchComplicationType
import java.util.Locale

/**
 * The type as written in formulas, e.g. STEXT gives "stext" in `cd(1, stext)`.
 */
fun WatchComplicationType.toArgString(): String = name.lowercase(Locale.ROOT)
