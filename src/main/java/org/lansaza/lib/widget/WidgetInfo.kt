/*
 * Carries one widget's stored settings and converts them to and from a single-row Cursor. toCursor
 * writes seven columns in a fixed order, and fromCursor reads them back by position (0 configured,
 * 1 title, 2 width, 3 height, 4 scaling, 5 x, 6 y), so both must change together. widgetId travels
 * outside the cursor, and the cell counts are derived from the sizes on reading.
 */
package org.lansaza.lib.widget

import android.database.Cursor
import android.database.MatrixCursor

import kotlin.math.max
import kotlin.math.roundToInt

import org.lansaza.lib.extensions.normalized
import org.lansaza.lib.extensions.pxToDp

data class WidgetInfo(
    val widgetId: Int,
    val isConfigured: Boolean,
    val title: CharSequence,
    val width: Int,
    val height: Int,
    val xCells: Int,
    val yCells: Int,
    val scaling: Float,
    val xOffset: Int,
    val yOffset: Int
) {

    /**
     * The flag is written as 1 or 0 because the columns hold no boolean; xCells, yCells and
     * widgetId are not written.
     */
    fun toCursor(): Cursor {
        val c = MatrixCursor(
            arrayOf(
                "configured",
                "title",
                "width",
                "height",
                "scaling",
                "x",
                "y"
            ), 1
        )
        c.addRow(
            arrayOf(
                if (isConfigured) 1 else 0,
                title,
                width,
                height,
                scaling,
                xOffset,
                yOffset
            )
        )
        return c
    }

    companion object {
        fun fromCursor(cursor: Cursor?, widgetId: Int): WidgetInfo {
            // The cursor is only read when it has rows; an empty one counts as no cursor.
            val row = cursor?.takeIf { it.count > 0 && it.moveToFirst() }
            // use() closes the cursor. A null or empty cursor yields zero sizes and offsets,
            // scaling 1 and a generated title.
            return cursor.use {
                val width = row?.getInt(2) ?: 0
                val height = row?.getInt(3) ?: 0
                // Cells are pxToDp of the size divided by 72, rounded: 150 dp gives 2.08, so 2,
                // while a zero size gives 0, which max raises to 1.
                WidgetInfo(
                    widgetId,
                    (row?.getInt(0) ?: 0) != 0,
                    row?.getString(1)?.normalized() ?: "Widget $widgetId",
                    width,
                    height,
                    max(1, (width.pxToDp() / 72f).roundToInt()),
                    max(1, (height.pxToDp() / 72f).roundToInt()),
                    row?.getFloat(4) ?: 1f,
                    row?.getInt(5) ?: 0,
                    row?.getInt(6) ?: 0
                )
            }
        }
    }
}
