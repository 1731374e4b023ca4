/*
 * Content provider for a single battery table. It only supports inserting rows and reading single
 * rows back. Each insert trims the table to the newest 5000 rows by _id. Queries return a one-row
 * cursor for the latest row, for a neighbour of a given id, or for the newest row whose plugged
 * state differs from the latest one. Update throws and delete does nothing. The matcher and
 * database helper exist only after onCreate, and every other method dereferences them with !!.
 */
package org.lansaza.lib.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import org.lansaza.lib.AppLog

class StatsProvider : ContentProvider() {

    /**
     * Both stay null until onCreate, so calling any other method earlier throws a
     * NullPointerException.
     */
    private var matcher: StatsUriMatcher? = null
    private var dbHelper: StatsDatabaseHelper? = null

    override fun onCreate(): Boolean {
        matcher = StatsUriMatcher(context!!)
        dbHelper = StatsDatabaseHelper(context!!)
        return true
    }

    override fun update(
            uri: Uri,
            contentValues: ContentValues?,
            selection: String?,
            selectionArgs: Array<String>?
    ): Int {
        throw IllegalArgumentException("Operation not supported")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val sqlDB = dbHelper!!.writableDatabase
        // Only match code 10 can insert. insertOrThrow throws on a failed insert, so the trim and
        // the return below run only after a successful write.
        when (matcher!!.match(uri)) {
            10 -> sqlDB.insertOrThrow(
                    "battery",
                    null,
                    values
            )
            else -> throw IllegalArgumentException("Operation not supported")
        }
        // After the 5001st insert, the single oldest row is deleted.
        trimTable("battery", 5000)
        // The returned URI is built with null, not from the id of the inserted row.
        return StatsContract.Battery.buildUri(
                context!!,
                null
        )
    }

    override fun query(
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?
    ): Cursor? {

        val sqlDB = dbHelper!!.readableDatabase
        // Codes that are not matched fall through to else and yield null rather than an exception.
        val matching = matcher!!.match(uri)
        return when (matching) {
            // Latest entry
            10 ->
                sqlDB.query(
                        "battery",
                        null,
                        null,
                        null,
                        null,
                        null,
                        "_id DESC",
                        "1"
                )
            // Entry before the given id
            11 -> sqlDB.query(
                    "battery",
                    null,
                    "_id<?",
                    arrayOf(uri.pathSegments[1]),
                    null,
                    null,
                    "_id DESC",
                    "1"
            )
            // Entry after the given id
            12 -> sqlDB.query(
                    "battery",
                    null,
                    "_id>?",
                    arrayOf(uri.pathSegments[1]),
                    null,
                    null,
                    "_id ASC",
                    "1"
            )
            // Last entry with the opposite plugged state of the latest one
            13 ->
                sqlDB.query(
                        "battery",
                        null,
                        null,
                        null,
                        null,
                        null,
                        "_id DESC",
                        "1"
                ).use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Example: if the latest row has battery_plugged 2, the second query asks
                        // for "battery_plugged = 0" and returns the newest unplugged row. An empty
                        // table returns null. use closes only this first cursor; the inner cursor
                        // goes to the caller.
                        val index = cursor.getColumnIndex("battery_plugged")
                        sqlDB.query(
                                "battery",
                                null,
                                "battery_plugged " + (if (cursor.getInt(index) == 0) "> 0" else "= 0"),
                                null,
                                null,
                                null,
                                "_id DESC",
                                "1"
                        )
                    } else {
                        null
                    }
                }
            else -> null
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return when (matcher!!.match(uri)) {
            // All four read codes report the same single-item MIME type.
            10, 11, 12, 13 -> "vnd.android.cursor.item/vnd.kustom.stats.battery"
            else -> null
        }
    }


    private fun trimTable(table: String, entries: Int) {
        // Throws IllegalArgumentException for a negative count.
        require(entries >= 0)
        try {
            // In SQLite, LIMIT -1 OFFSET n selects every row after the newest n, so those are
            // deleted; with 0 the whole table goes. Failures are logged, not thrown, so an insert
            // still succeeds when the trim fails.
            dbHelper!!.writableDatabase.delete(table, "_id IN ( SELECT _id FROM $table ORDER BY _id DESC  LIMIT -1 OFFSET $entries)", null)
        } catch (e: Exception) {
            AppLog.warnWithException(TAG, "Unable to truncate DB", e)
        }
    }


    companion object {
        private val TAG: String = AppLog.getTag(StatsProvider::class.java)
    }
}
