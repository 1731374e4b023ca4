/*
 * Supplies one shared AppDims built from its defaults, which composables can also read.
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Composable

val defaultDims: AppDims = AppDims()

@Composable
fun appDims(): AppDims = defaultDims
