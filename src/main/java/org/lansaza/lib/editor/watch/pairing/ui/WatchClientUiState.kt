package org.lansaza.lib.editor.watch.pairing.ui

import errors.ErrorEntry
import nodes.WatchNode

/**
 * State of the watch pairing screen: the nodes found, the ids already paired, an open dialog
 * and the errors not yet dismissed.
 */
data class WatchClientUiState(
    val isLoading: Boolean = false,
    val ids: Set<String> = emptySet(),
    val nodes: List<WatchNode> = emptyList(),
    val dialog: PairingDialog? = null,
    val errors: List<ErrorEntry> = emptyList()
)
