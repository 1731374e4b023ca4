// Stand-in for androidx.wear.watchface (not served by Maven Central): the watch state the host
// hands to the watch face, with only the members the project uses.
package androidx.wear.watchface

import kotlinx.coroutines.flow.StateFlow

class WatchState internal constructor(
    val isAmbient: StateFlow<Boolean?>,
    val isVisible: StateFlow<Boolean?>,
)
