package org.lansaza.lib.editor.watch.pairing.ui

import nodes.WatchNode

/**
 * Dialogs of the watch pairing screen.
 */
sealed class PairingDialog {
    /** A watch that cannot be paired directly was picked: tells how to set it up. */
    data class NodeSelected(val node: WatchNode) : PairingDialog()
}
