package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.lansaza.config.AppConfig
import org.lansaza.config.SpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.KustomApp
import org.lansaza.storage.ScanResult
import org.lansaza.storage.ScannerRegistry
import org.lansaza.storage.SpaceStore
import org.lansaza.storage.UriFactory
import org.lansaza.storage.scanners.DocumentFileScanner

/**
 * The preset loader: lists the presets that the storage scanners find in this environment's
 * folder (the app's assets and the storage folder picked), or with [ACTION_LOADER_SPACES] the
 * spaces saved on this device. A caller that asked for a result gets the pick back, a preset as
 * `kustom.extra.PRESET_URI`, a space as `kustom.extra.SPACE_ID`; otherwise the picked preset
 * opens in the editor.
 */
class PresetLoaderActivity : LoaderActivity() {

    /** The listed presets' (or spaces') uris, in the order shown. */
    private val uris = mutableListOf<String>()
    private lateinit var adapter: ArrayAdapter<String>

    private val isSpacesLoader get() = intent?.action == ACTION_LOADER_SPACES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened with a preset to show (a file handed to onboarding): no pick needed
        if (callingActivity == null && !isSpacesLoader) {
            intent?.getStringExtra(EXTRA_PRESET_URI)?.let {
                openEditor(it)
                return
            }
        }
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        setContentView(ListView(this).also { list ->
            list.adapter = adapter
            list.setOnItemClickListener { _, _, position, _ -> onPicked(uris[position]) }
        })
        if (isSpacesLoader) {
            SpaceStore.getSpaces(this).forEach { add(it.key, it.key) }
        } else {
            scanPresets()
        }
    }

    private fun add(name: String, uri: String) {
        uris.add(uri)
        adapter.add(name)
    }

    private fun scanPresets() {
        val registry = ScannerRegistry()
        AppConfig.get(this).storageRoot()?.let { registry.addScanner(DocumentFileScanner(it)) }
        val folder = KustomApp.getEnvType().folder
        lifecycleScope.launch {
            registry.scan(this@PresetLoaderActivity, folder) { KFile.isArchiveName(it) }
                .collect { results -> results?.forEach { add(it.name, toPresetUri(it)) } }
        }
    }

    /**
     * The scanner's uri as a file uri the preset readers open: an asset is read through the
     * app's root, a file of the storage folder through the shared storage authority.
     */
    private fun toPresetUri(result: ScanResult): String {
        val uri = Uri.parse(result.uri)
        val authority = when (uri.scheme) {
            UriFactory.ASSETS_SCHEME -> AppConfig.get(this).rootPath
            UriFactory.EXT_SCHEME -> SD_AUTHORITY
            else -> return result.uri
        }
        return KFile.Builder("${KFile.SCHEME}://${Uri.encode(authority)}/${uri.path.orEmpty().trim('/')}")
            .build().uriString
    }

    private fun onPicked(uri: String) {
        when {
            isSpacesLoader -> setResult(RESULT_OK, Intent().putExtra(SpaceId.EXTRA_SPACE_ID, uri))
            callingActivity != null -> setResult(RESULT_OK, Intent().putExtra(EXTRA_PRESET_URI, uri))
            else -> {
                openEditor(uri)
                return
            }
        }
        finish()
    }

    private fun openEditor(uri: String) {
        val editor = KustomApp.createEditorIntent(this, KContext.KContextState())
            .putExtra(EXTRA_PRESET_URI, uri)
        intent?.getStringExtra(SpaceId.EXTRA_SPACE_ID)?.let { editor.putExtra(SpaceId.EXTRA_SPACE_ID, it) }
        startActivity(editor)
        finish()
    }

    companion object {
        const val ACTION_LOADER_SPACES = "org.lansaza.APP_LOADER_SPACES"
        const val EXTRA_PRESET_URI = "kustom.extra.PRESET_URI"

        /** Authority of files on shared storage, read through the storage folder picked. */
        private const val SD_AUTHORITY = "/sdcard"
    }
}
