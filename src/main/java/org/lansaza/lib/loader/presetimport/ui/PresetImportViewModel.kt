/*
 * Imports a zipped preset in two steps, each run on an IO coroutine. loadPreset copies the picked
 * URI into an "import" folder in the external cache. It then scans that zip, parsing the preset
 * entry into PresetInfo and decoding the thumbnail, and merges both into one Loaded state through
 * updateState. importPreset then copies that cached file into the variant's folder under the
 * device root and deletes the cached copy. The UI reads progress and content from uiState, and
 * one-shot outcomes (NoStorage, ConfirmOverwrite, Imported, Error) from events.
 */
package org.lansaza.lib.loader.presetimport.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.zip.ZipInputStream

import javax.inject.Inject

import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BillingConfig
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.eachEntryReader
import org.lansaza.lib.extensions.fileBaseName
import org.lansaza.lib.extensions.getOrCreateFolder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.extensions.prepareFolder

@HiltViewModel
class PresetImportViewModel @Inject constructor(
    application: Application,
    billingConfig: BillingConfig,
    private val deviceConfig: DeviceConfig,
) : AndroidViewModel(application) {
    /**
     * Starts with only the billing flag set; every later change goes through update so concurrent
     * coroutines do not lose each other's edits.
     */
    private val mutableState =
        MutableStateFlow(
            ImportUiState(
                isBillingEnabled = billingConfig.isBillingEnabled,
            ),
        )

    val uiState: StateFlow<ImportUiState> = mutableState.asStateFlow()

    /**
     * Holds the latest one-shot outcome; IO code uses postValue, while dispatchEvent switches to
     * the main thread to assign value directly.
     */
    val events = MutableLiveData<ImportEvent?>(null)
    private val gson by lazy { GsonBuilder().create() }

    // Expects the JSON object to start with the "preset_info" property
    private fun parsePresetInfo(inputStream: InputStream): PresetInfo {
        val reader = JsonReader(inputStream.reader(StandardCharsets.UTF_8).buffered())
        // beginObject consumes the opening brace and nextName reads the first key; Gson then reads
        // only that key's value, so any later properties are never parsed.
        reader.beginObject()
        val propName = reader.nextName()
        if (propName != "preset_info") {
            throw IOException("Invalid preset")
        }
        return gson.fromJson(reader, PresetInfo::class.java)
    }

    private fun updateState(
        uri: Uri,
        presetInfo: PresetInfo?,
        bitmap: Bitmap?,
    ) {
        // A null bitmap yields a null painter, which tells the merge below to keep the existing
        // thumbnail.
        val painter = bitmap?.asImageBitmap()?.let { BitmapPainter(it) }
        mutableState.update {
            // Zip entries can arrive in either order: with the preset first, the first call
            // creates Loaded with info and no thumbnail, and the thumbnail call then keeps that
            // info and fills thumbnail.
            it.copy(
                importState =
                    when (val state = it.importState) {
                        is ImportState.Loaded ->
                            state.copy(
                                info = presetInfo ?: state.info,
                                thumbnail = painter ?: state.thumbnail,
                            )
                        else ->
                            ImportState.Loaded(
                                presetUri = uri,
                                variant = PresetVariant.fromFileName(uri.lastPathSegment),
                                info = presetInfo,
                                thumbnail = painter,
                            )
                    },
            )
        }
    }

    /**
     * LiveData's value setter must run on the main thread, hence Dispatchers.Main here instead of
     * postValue.
     */
    private fun dispatchEvent(event: ImportEvent) = viewModelScope.launch(Dispatchers.Main) { events.value = event }

    fun importPreset(
        uri: Uri,
        fileName: String,
        presetVariant: PresetVariant,
        overwrite: Boolean = false,
    ) = viewModelScope
        .launch(Dispatchers.IO) {
            val rootFolder = deviceConfig.getRootFolder()
            // Without a root folder nothing can be written, so the UI is told storage is missing
            // and the import stops.
            if (rootFolder == null) {
                events.postValue(ImportEvent.NoStorage)
                return@launch
            }
            // A null destination folder leaves presetFile null, which is reported as the creation
            // error below.
            val destFolder =
                rootFolder.getOrCreateFolder(presetVariant.folderName)?.apply {
                    prepareFolder()
                }
            var presetFile = destFolder?.findFile(fileName)
            // An existing file is not replaced unless the caller asks; the event carries the
            // original arguments, so the UI can call again with overwrite set to true.
            if (presetFile != null && !overwrite) {
                events.postValue(ImportEvent.ConfirmOverwrite(uri, fileName, presetVariant))
                return@launch
            }

            if (presetFile == null) {
                presetFile = destFolder?.createFile("application/octet-stream", fileName)
                AppLog.info(logTag, "Created file $fileName: ${presetFile?.uri}")
            }
            AppLog.info(logTag, "Import $uri [$fileName] => ${presetFile?.uri}")

            if (presetFile == null) {
                events.postValue(ImportEvent.Error(IOException("Error creating file")))
                return@launch
            }

            // Importing is shown only once a writable destination file exists.
            mutableState.update { it.copy(importState = ImportState.Importing) }
            val application = getApplication<Application>()
            // toFile only accepts file-scheme URIs, which is what loadPreset stores as presetUri
            // after caching.
            val file = uri.toFile()
            try {
                file.inputStream().use { input ->
                    presetFile.openOutputStream(application)?.use {
                        input.copyTo(it)
                    }
                }
                val resultUri =
                    Uri
                        .Builder()
                        .scheme("kfile")
                        .authority("org.lansaza.sdcard")
                        .appendPath(presetVariant.folderName)
                        .appendPath(fileName)
                        .build()
                events.postValue(ImportEvent.Imported(resultUri))
            } catch (ex: Exception) {
                AppLog.errorWithException(logTag, "Error importing preset", ex)
                events.postValue(ImportEvent.Error(ex))
            } finally {
                // Runs on success and on failure, so the cached copy never outlives an import
                // attempt.
                file.delete()
            }
        }

    fun loadPreset(uri: Uri? = null) =
        viewModelScope
            .launch(Dispatchers.IO) {
                AppLog.info(logTag, "Loading preset $uri")
                val context = getApplication<Application>()
                try {
                    // Turns a missing URI into an exception so that the shared catch block reports
                    // it as an Error event.
                    uri ?: throw IOException("This preset is not valid")
                    val variant = PresetVariant.fromFileName(uri.lastPathSegment)
                    // Uses the last path segment without its extension, falling back to "preset"
                    // when the URI has no path.
                    val presetName =
                        uri.lastPathSegment?.let { it.fileBaseName() }
                            ?: "preset"
                    val cacheFolder = File(context.externalCacheDir, "import").also { it.mkdirs() }
                    // The cache name keeps the base name but takes its extension from the detected
                    // variant.
                    val cacheFile = File(cacheFolder, "$presetName.${variant.extension}")
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        cacheFile.outputStream().use { input.copyTo(it) }
                    }

                    val cacheUri = cacheFile.toUri()
                    AppLog.info(logTag, "Scanning preset $cacheUri")
                    // Entries are handled in stream order, and entries whose names match none of
                    // the cases below are skipped.
                    ZipInputStream(cacheFile.inputStream()).use { zipStream ->
                        zipStream.eachEntryReader { entry, stream ->
                            when (entry.name) {
                                // Entry names of both variants are accepted, whichever variant the
                                // file name pointed to.
                                PresetVariant.primaryVariant.presetEntryName,
                                PresetVariant.secondaryVariant.presetEntryName -> {
                                    updateState(
                                        uri = cacheUri,
                                        presetInfo = parsePresetInfo(stream),
                                        bitmap = null,
                                    )
                                }
                                PresetVariant.primaryVariant.thumbnailEntryName,
                                PresetVariant.secondaryVariant.thumbnailEntryName -> {
                                    updateState(cacheUri, null, BitmapFactory.decodeStream(stream))
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // Any failure while copying, unzipping or parsing ends up here and is sent to
                    // the UI as an Error event.
                    AppLog.errorWithException(logTag, "Error loading preset", ex)
                    dispatchEvent(ImportEvent.Error(ex))
                }
            }
}
