package org.lansaza.watch

/**
 * A device of the wearable network as the node lookup sees it: its id and name, whether it is
 * connected directly, and whether it has the app's capability (the app installed).
 */
data class WatchNodeInfo(
    val id: String,
    val name: String,
    val isNearby: Boolean,
    val hasCapability: Boolean,
)
