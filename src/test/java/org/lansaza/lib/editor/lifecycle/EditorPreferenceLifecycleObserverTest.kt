/*
 * Robolectric tests of EditorPreferenceLifecycleObserver. It launches a preference intent through
 * an ActivityResultRegistry and passes the picked value to its callback only on an OK result.
 * AnsweringRegistry records the launched action and answers straight away with a fixed result code
 * and data. run() adds the observer to a lifecycle moved to RESUMED, sends a color-pick action,
 * and returns the registry with the values the callback received.
 */
package org.lansaza.lib.editor.lifecycle

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditorPreferenceLifecycleObserverTest {

    /** A registry whose picker answers at once with the given result. */
    private class AnsweringRegistry(val code: Int, val data: Intent?) : ActivityResultRegistry() {
        /**
         * Action of the last intent launched, null until the first launch.
         */
        var launched: String? = null
        override fun <I, O> onLaunch(
            requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?
        ) {
            launched = (input as EditorPreferenceLifecycleObserver.PreferenceIntent).action
            // The result is dispatched from within onLaunch, so it arrives before send returns and
            // the test needs no waiting.
            dispatchResult(requestCode, code, data)
        }
    }

    private fun run(code: Int, data: Intent?): Pair<AnsweringRegistry, List<String>> {
        val picked = mutableListOf<String>()
        val registry = AnsweringRegistry(code, data)
        // The callback appends each value to picked, so an empty list means the callback never
        // ran.
        val observer = EditorPreferenceLifecycleObserver(registry) { picked.add(it) }
        val owner = object : LifecycleOwner {
            val lifecycle = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = lifecycle
        }
        owner.lifecycle.addObserver(observer)
        // The states are set after addObserver, so the observer passes through CREATED and then
        // RESUMED before the launch.
        owner.lifecycle.currentState = Lifecycle.State.CREATED
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        observer.send("org.lansaza.PICK_COLOR", null)
        return registry to picked
    }

    /**
     * The picker's answer, with the color string under the value-result extra.
     */
    private val answer = Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", "#FF0000")

    @Test
    fun aPickedValueReachesTheEditor() {
        val (registry, picked) = run(Activity.RESULT_OK, answer)
        assertEquals("org.lansaza.PICK_COLOR", registry.launched)
        assertEquals(listOf("#FF0000"), picked)
    }

    @Test
    fun aCancelledPickChangesNothing() {
        // A cancelled pick delivers nothing, both when data comes with it and when the data is
        // null.
        assertEquals(emptyList<String>(), run(Activity.RESULT_CANCELED, answer).second)
        assertEquals(emptyList<String>(), run(Activity.RESULT_CANCELED, null).second)
    }
}
