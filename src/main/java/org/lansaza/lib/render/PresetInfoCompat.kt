/*
 * Converts a render-side PresetInfo into the API's PresetInfo type.
 */
package org.lansaza.lib.render

import org.lansaza.api.preset.PresetInfo as ApiPresetInfo

fun PresetInfo.toApiPresetInfo(): ApiPresetInfo {
    // Only presetData is passed to the API builder.
    return ApiPresetInfo.Builder(presetData).build()
}
