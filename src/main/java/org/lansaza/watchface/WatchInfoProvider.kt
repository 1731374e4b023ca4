package org.lansaza.watchface

import android.content.Context
import android.database.Cursor
import android.os.ParcelFileDescriptor
import org.lansaza.config.Space
import org.lansaza.lib.BaseProvider
import org.lansaza.storage.SpaceStore
import java.io.FileNotFoundException

class WatchInfoProvider : BaseProvider() {

    override fun query(context: Context, spaceId: Space): Cursor? {
        // No rows are served; this provider exposes only the preview image.
        return null
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(context: Context, spaceId: Space): ParcelFileDescriptor? {
        val file = SpaceStore.forSpace(spaceId).resolveFile(context, "preview.png", false)
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: Exception) {
            // Any open failure is rethrown as FileNotFoundException, the one exception this method
            // declares.
            throw FileNotFoundException(e.message)
        }

    }
}
