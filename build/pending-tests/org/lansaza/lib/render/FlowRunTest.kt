package org.lansaza.lib.render

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * A flow run the way the TRIGGER_FLOW touch action runs it (FlowsLayerModule.triggerFlow) runs its
 * file-picker action, which picks the newest image of a folder.
 */
@RunWith(RobolectricTestRunner::class)
class FlowRunTest {

    /** A folder of two images and a text file, a.png older than b.png. */
    class Folder : DocumentsProvider() {
        private val docs = listOf(
            arrayOf("a.png", "image/png", 1000L),
            arrayOf("b.png", "image/png", 2000L),
            arrayOf("c.txt", "text/plain", 3000L),
        )

        override fun onCreate() = true

        private fun row(c: MatrixCursor, id: String, name: String, mime: String, time: Long) {
            val values = c.columnNames.map {
                when (it) {
                    Document.COLUMN_DOCUMENT_ID -> id
                    Document.COLUMN_DISPLAY_NAME -> name
                    Document.COLUMN_MIME_TYPE -> mime
                    Document.COLUMN_LAST_MODIFIED -> time
                    Document.COLUMN_FLAGS -> 0
                    Document.COLUMN_SIZE -> 1
                    else -> null
                }
            }
            c.addRow(values)
        }

        private fun cols(projection: Array<String>?) = projection ?: arrayOf(
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE,
        )

        override fun queryRoots(projection: Array<String>?): Cursor = MatrixCursor(projection ?: arrayOf())

        override fun queryDocument(documentId: String, projection: Array<String>?): Cursor {
            val c = MatrixCursor(cols(projection))
            val doc = docs.firstOrNull { it[0] == documentId }
            if (doc == null) row(c, documentId, "root", Document.MIME_TYPE_DIR, 0)
            else row(c, documentId, doc[0] as String, doc[1] as String, doc[2] as Long)
            return c
        }

        override fun queryChildDocuments(parentId: String, projection: Array<String>?, sortOrder: String?): Cursor {
            val c = MatrixCursor(cols(projection))
            docs.forEach { row(c, it[0] as String, it[0] as String, it[1] as String, it[2] as Long) }
            return c
        }

        override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor? = null
    }

    @Test
    fun triggeredFlowPicksTheNewestImage() {
        Robolectric.setupContentProvider(Folder::class.java, AUTHORITY)
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
        val json = """
            {"preset_info": {"release": 13},
             "preset_root": {"internal_type": "RootLayerModule"}}
        """.trimIndent()
        val ctx = PresetContext.PresetContextBuilder(RuntimeEnvironment.getApplication())
            .withPresetJson(json).build()
        val root = ctx.getModule(null) as RootLayerModule
        root.update(UpdateFlags.ALL_FLAGS)

        val flow = RenderFlow.Builder("pick")
            .addAction(RenderFlowAction.Builder(RenderFlowActionType.FILE_PICKER)
                .withParam(RenderFlowActionDocument.folderParam, tree)
                .withParam(RenderFlowActionDocument.outputParam, RenderFlowActionDocument.OutputType.NEWEST.toString())
                .build()!!)
            .build()
        root.saveFlow(flow)
        ShadowLog.clear()
        root.triggerFlow(flow.id)
        // The run goes through the flow task queue.
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Selected: b.png") })
    }

    companion object {
        private const val AUTHORITY = "org.lansaza.test.folder"
    }
}
