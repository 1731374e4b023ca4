/*
 * Holds the pairing screen's UI state in a single `StateFlow`. It starts as loading, with the IDs
 * of nodes already paired in config. Node lists, selection, dialogs and errors all change that
 * state through `update`, and every change sets `isLoading` to false. Selecting a node either
 * opens a dialog or saves the node to config and re-reads the paired IDs.
 */
package org.lansaza.lib.editor.watch.pairing.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import errors.ErrorEntry
import errors.WatchErrorListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.lansaza.config.WatchConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import nodes.WatchNode

@HiltViewModel
class WatchClientViewModel @Inject constructor(
    application: Application,
    private val config: WatchConfig
) : AndroidViewModel(application), WatchErrorListener {

    /**
     * `ids` comes from the keys of `config.pairedNodes()` here and is refreshed only when
     * `onNodeSelected` pairs a node directly.
     */
    private val mutableState = MutableStateFlow(
        WatchClientUiState(
            isLoading = true,
            ids = config.pairedNodes().keys,
        )
    )

    val uiState = mutableState.asStateFlow()

    fun updateNodes(nodes: List<WatchNode>) {
        AppLog.info(logTag(), "onNodesChanged: $nodes")
        mutableState.update {
            it.copy(isLoading = false, nodes = nodes)
        }
    }

    fun onNodeSelected(node: WatchNode) {
        AppLog.info(logTag(), "onNodeSelected: $node")
        // A node that cannot pair directly is not saved. Instead, a `NodeSelected` dialog carrying
        // it is shown.
        if (!node.canPairDirectly()) {
            mutableState.update {
                it.copy(
                    isLoading = false,
                    dialog = PairingDialog.NodeSelected(node)
                )
            }
        } else {
            // Config is written first so that the following `pairedNodes()` read already includes
            // the new node's ID.
            config.addPairedNode(node.nodeId(), node.nodeLabel())
            mutableState.update {
                it.copy(
                    isLoading = false,
                    ids = config.pairedNodes().keys
                )
            }
        }
    }

    fun showDialog(dialog: PairingDialog) {
        mutableState.update {
            it.copy(isLoading = false, dialog = dialog)
        }
    }

    fun dismissDialog() {
        mutableState.update {
            it.copy(isLoading = false, dialog = null)
        }
    }

    fun addError(t: Throwable) {
        mutableState.update {
            it.copy(
                isLoading = false,
                errors = it.errors + ErrorEntry(
                    System.currentTimeMillis(),
                    t.message ?: "Unknown error"
                )
            )
        }
    }

    override fun removeError(id: Long) {
        mutableState.update {
            // An id not in the list leaves the errors unchanged, but `isLoading` is still set to
            // false.
            val newErrors = it.errors.filter { e -> e.id != id }
            it.copy(isLoading = false, errors = newErrors)
        }
    }

}
