/*
 * Shows the pairing screen as a plain list that is rebuilt from the view model's UI state. One
 * coroutine renders each state emission into the list rows, the click handler, the activity
 * result, error toasts and a dialog. A second coroutine asks WatchSyncTools for the connected
 * nodes when the activity is created and passes them, or the failure, to the view model.
 */
package org.lansaza.lib.editor.watch.pairing.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import nodes.WatchNode
import org.lansaza.lib.R
import org.lansaza.lib.ToastUtils
import org.lansaza.watch.sync.WatchSyncTools

/**
 * The watch pairing screen: lists the watches the Wear data layer reaches, marks the paired ones
 * and pairs the one picked. Its result is OK once a watch is paired.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WatchClientActivity : Hilt_WatchClientActivity() {

    private val viewModel: WatchClientViewModel by viewModels()

    /**
     * The dialog last passed to showDialog. It is compared by value, so a state re-emitted with
     * the same dialog does not open it again.
     */
    private var shownDialog: PairingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        setContentView(list)

        lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                adapter.clear()
                adapter.addAll(state.nodes.map { node ->
                    if (state.ids.contains(node.nodeId())) "✓ ${node.nodeLabel()}" else node.nodeLabel()
                })
                // Set anew on each state, so a click position indexes the same node list the
                // adapter was just filled from; getOrNull ignores a position beyond it.
                list.setOnItemClickListener { _, _, position, _ ->
                    state.nodes.getOrNull(position)?.let { viewModel.onNodeSelected(it) }
                }
                // RESULT_OK as soon as at least one node id is in the paired set; an empty set
                // gives RESULT_CANCELED.
                setResult(if (state.ids.isEmpty()) RESULT_CANCELED else RESULT_OK)
                // Each error is toasted once here and then handed to removeError by its id.
                state.errors.forEach {
                    ToastUtils.show(this@WatchClientActivity, it.message)
                    viewModel.removeError(it.id)
                }
                showDialog(state.dialog)
            }
        }

        // Success maps each reachable node to a WatchNode of its id, name and capability flag; a
        // failure is passed to addError.
        lifecycleScope.launch {
            WatchSyncTools.getConnectedNodes(this@WatchClientActivity)
                .onSuccess { nodes -> viewModel.updateNodes(nodes.map { WatchNode(it.id, it.name, it.hasCapability) }) }
                .onFailure { viewModel.addError(it) }
        }
    }

    private fun showDialog(dialog: PairingDialog?) {
        if (dialog == shownDialog) return
        shownDialog = dialog
        when (dialog) {
            is PairingDialog.NodeSelected -> AlertDialog.Builder(this)
                .setTitle(R.string.watch_pairing_title)
                .setMessage(getString(R.string.watch_pairing_install_app, dialog.node.nodeLabel()))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { viewModel.dismissDialog() }
                .show()
            // A null dialog only records that nothing is shown, so the same NodeSelected picked
            // again later opens a new dialog.
            null -> {}
        }
    }
}
