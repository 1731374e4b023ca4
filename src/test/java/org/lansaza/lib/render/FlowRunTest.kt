/*
 * Serves a fake documents tree from a plain ContentProvider and builds a bare root preset. It
 * saves a flow whose only action is a file picker set to output the newest item of that tree, then
 * triggers the flow by id. The run goes through a queue, so the test polls the captured log for
 * the line naming the chosen file rather than checking right after the trigger. The provider
 * answers both a children listing and single-document lookups, so whatever the picker queries gets
 * consistent rows.
 */
package org.lansaza.lib.render

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * A flow run the way the TRIGGER_FLOW touch action runs it (FlowsLayerModule.triggerFlow) runs its
 * file-picker action, which picks the newest image of a folder.
 */
@RunWith(RobolectricTestRunner::class)
class FlowRunTest {

    /**
     * A folder of two images and a text file, a.png older than b.png, answered in the documents
     * contract's form. A plain provider: Robolectric's resolver calls the pre-O query form, which
     * DocumentsProvider refuses.
     */
    class Folder : ContentProvider() {
        /**
         * Each row holds a name that doubles as document id, a MIME type and a last-modified time
         * in ms; c.txt is the newest of all but not an image, so the newest image is b.png at
         * 2000.
         */
        private val docs = listOf(
            arrayOf("a.png", "image/png", 1000L),
            arrayOf("b.png", "image/png", 2000L),
            arrayOf("c.txt", "text/plain", 3000L),
        )

        override fun onCreate() = true

        /**
         * Columns follow the caller's projection, or id, name, type and modified time when none is
         * given. A URI ending in children lists all three documents. Any other URI returns the
         * document matching its id, or a directory row with modified time 0 when none matches, as
         * for the tree root.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            val c = MatrixCursor(projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED))
            val rows = if (uri.lastPathSegment == "children") docs
                else listOf(docs.firstOrNull { it[0] == DocumentsContract.getDocumentId(uri) }
                    ?: arrayOf(DocumentsContract.getDocumentId(uri), Document.MIME_TYPE_DIR, 0L))
            rows.forEach { doc ->
                c.addRow(c.columnNames.map {
                    when (it) {
                        Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME -> doc[0]
                        Document.COLUMN_MIME_TYPE -> doc[1]
                        Document.COLUMN_LAST_MODIFIED -> doc[2]
                        Document.COLUMN_FLAGS -> 0
                        Document.COLUMN_SIZE -> 1
                        else -> null
                    }
                })
            }
            return c
        }

        /**
         * Only queries are served; type, insert, delete and update answer null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun triggeredFlowPicksTheNewestImage() {
        // Registers the provider under AUTHORITY so the tree URI below resolves to it.
        Robolectric.setupContentProvider(Folder::class.java, AUTHORITY)
        // The tree's root document id is root, which the provider answers with a directory row.
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
        val json = """
            {"preset_info": {"release": 13},
             "preset_root": {"internal_type": "RootLayerModule"}}
        """.trimIndent()
        val ctx = PresetContext.PresetContextBuilder(RuntimeEnvironment.getApplication())
            .withPresetJson(json).build()
        val root = ctx.getModule(null) as RootLayerModule
        root.update(UpdateFlags.ALL_FLAGS)

        // A one-action flow: FILE_PICKER with the tree as folder and NEWEST as output; the action
        // builder returns a nullable action, asserted non-null here.
        val flow = RenderFlow.Builder("pick")
            .addAction(RenderFlowAction.Builder(RenderFlowActionType.FILE_PICKER)
                .withParam(RenderFlowActionDocument.folderParam, tree)
                .withParam(RenderFlowActionDocument.outputParam, RenderFlowActionDocument.OutputType.NEWEST.toString())
                .build()!!)
            .build()
        // triggerFlow is given only the id, so the flow is saved on the root first.
        root.saveFlow(flow)
        // Clears earlier log entries so only this run's output is searched.
        ShadowLog.clear()
        root.triggerFlow(flow.id)
        // The run goes through the flow task queue.
        val selected = { ShadowLog.getLogs().any { it.msg.contains("Selected: b.png") } }
        // Polls the log until the picker reports b.png or waitFor gives up.
        waitFor("the flow's pick") { selected() }
        // Rechecks after the wait; on failure the message lists every captured log line with its
        // tag and any throwable.
        assertTrue(ShadowLog.getLogs().joinToString("\n") { "${it.tag}: ${it.msg} ${it.throwable ?: ""}" }, selected())
    }

    companion object {
        private const val AUTHORITY = "org.lansaza.test.folder"
    }
}
