package nodes

import com.google.android.gms.wearable.Node

/**
 * A watch reachable through the Wear data layer. A watch that already runs this app's watch
 * face ([hasApp]) can be paired directly; any other one first needs the app installed on it.
 */
data class WatchNode(
    private val id: String,
    private val label: String,
    private val hasApp: Boolean
) {
    fun nodeId(): String = id

    fun nodeLabel(): String = label

    fun canPairDirectly(): Boolean = hasApp

    companion object {
        /** A data layer node; [hasApp] tells whether it advertises this app's capability. */
        fun from(node: Node, hasApp: Boolean): WatchNode = WatchNode(node.id, node.displayName, hasApp)
    }
}
