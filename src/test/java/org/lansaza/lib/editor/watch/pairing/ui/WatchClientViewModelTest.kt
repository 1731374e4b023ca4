/*
 * Selects two watch nodes through WatchClientViewModel, backed by the real WatchConfig of the test
 * application. A node whose hasApp flag is set is paired at once: it is stored in the config and
 * listed in the UI state's ids, with no dialog. A node without the app is not stored and instead
 * raises a NodeSelected dialog holding that node.
 */
package org.lansaza.lib.editor.watch.pairing.ui

import nodes.WatchNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WatchConfig
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WatchClientViewModelTest {

    @Test
    fun pairsAWatchThatRunsTheAppAndAsksAboutAnyOther() {
        val app = RuntimeEnvironment.getApplication()
        val config = WatchConfig.get(app)
        val vm = WatchClientViewModel(app, config)

        vm.onNodeSelected(WatchNode("node-1", "Pixel Watch", hasApp = true))
        assertTrue(vm.uiState.value.ids.contains("node-1"))
        assertTrue(config.pairedNodes().containsKey("node-1"))
        assertNull(vm.uiState.value.dialog)

        val other = WatchNode("node-2", "Other", hasApp = false)
        vm.onNodeSelected(other)
        assertEquals(PairingDialog.NodeSelected(other), vm.uiState.value.dialog)
        assertTrue(!config.pairedNodes().containsKey("node-2"))
    }
}
