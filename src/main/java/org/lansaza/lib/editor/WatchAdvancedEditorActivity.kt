/*
 * Hilt-injected editor activity for the watch variant. Its Space comes from the intent, or else
 * from the watch's current space id. Choosing the toolbar sync item either launches the watch
 * client contract, when no nodes are linked, or saves the preset with the tag "sync_spaces". When
 * a preset state carrying that tag arrives, syncSpaces pushes the space and preset through
 * syncClient and reports progress with toasts. On completion it marks the file synced, syncs the
 * config and posts the watch sync update flag. Render info is a single square screen of 720 times
 * the preview scale, using the device's shape.
 */
package org.lansaza.lib.editor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.lansaza.app.WatchClientActivityContract
import org.lansaza.config.PreviewConfig
import org.lansaza.config.Space
import org.lansaza.config.WatchConfig
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.ContentUpdater
import org.lansaza.lib.KContext
import org.lansaza.lib.PresetStore
import org.lansaza.lib.R
import org.lansaza.lib.ToastUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.tinted
import org.lansaza.lib.utils.ActionMenuBuilder
import org.lansaza.watch.sync.WatchPhoneSyncClient
import org.lansaza.watch.sync.WatchSyncListener
import org.lansaza.watchface.WatchApp
import org.lansaza.watchface.WatchCompanionService

/**
 * The class extends the Hilt-generated base for AdvancedEditorActivity, which is what fills
 * syncClient.
 */
@AndroidEntryPoint(AdvancedEditorActivity::class)
class WatchAdvancedEditorActivity : Hilt_WatchAdvancedEditorActivity() {

    @Inject
    lateinit var syncClient: WatchPhoneSyncClient

    /**
     * Registered in onCreate, because the Activity Result API requires registration before the
     * activity is started.
     */
    private lateinit var watchClientActivityLauncher: ActivityResultLauncher<Void?>

    override val editorTag: String
        get() = "editor_watch"

    override val variant: AppVariant
        get() = AppVariant.watch()

    /**
     * Falls back to the watch's current space when there is no intent or it carries no Space.
     */
    private val editorConfig: Space
        get() = intent?.let { Space.get(it) } ?: Space(AppVariant.watch(), WatchConfig.get(this).currentSpaceId)

    override fun getEditorSpace(): Space = editorConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        watchClientActivityLauncher = registerForActivityResult(WatchClientActivityContract()) {
            onSyncPermissionResult(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // The sync item is added only when the drawable exists and tinting it returns a non-null
        // result.
        ActionMenuBuilder(this, menu).also { builder ->
            ContextCompat.getDrawable(this, R.drawable.ic_watchsync)?.let { drawable ->
                // Tinted as the toolbar's own controls are, in the toolbar's (dark) theme.
                drawable.tinted(getThemeColor(supportActionBar?.themedContext ?: this, R.attr.colorControlNormal))?.let {
                    builder.addItem(
                            R.id.menu_watch_sync,
                            getString(R.string.title_menu_watch_sync),
                            it
                    )
                }
            }
        }

        // Returning true keeps the menu shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_watch_sync) {
            // With no linked watch nodes, the user is sent through the watch client contract
            // first; the save and sync follow only once a node is linked.
            val notLinked = WatchConfig.get(this).getLinkedNodes().isEmpty()
            if (notLinked) {
                watchClientActivityLauncher.launch(null)
            } else {
                // The sync is not called directly here. It starts from onPresetStateChanged when a
                // state carrying this tag arrives.
                savePreset(true, "sync_spaces")
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, not just once at creation.
        WatchApp.ensureCompanionRunning(applicationContext)
    }

    override fun onPresetStateChanged(state: EditorPresetState) {
        super.onPresetStateChanged(state)

        // Only states tagged "sync_spaces" trigger a sync; other states go only to the base class.
        if ("sync_spaces" == state.getTag()) {
            syncSpaces()
        }
    }

    private fun onSyncPermissionResult(isGranted: Boolean?) {
        // isGranted is not read. The decision rests only on whether linked nodes exist after the
        // contract returns.
        if (WatchConfig.get(this).getLinkedNodes().isNotEmpty()) {
            savePreset(true, "sync_spaces")
        }
    }

    @SuppressLint("CheckResult")
    override fun onPresetSaved() {
        super.onPresetSaved()
    }

    override fun onUpdateRenderInfo(renderInfo: KContext.KContextState) {
        // Sets the right screen size
        val deviceInfo = WatchConfig.getDeviceInfo()
        // For example, a preview scale of 0.5 gives a 360 by 360 render size.
        val size = (PreviewConfig.get(this).getPreviewScale() * 720).toInt()

        // The render space key comes from the same editorConfig fallback that getEditorSpace uses.
        renderInfo.setSpaceId(editorConfig.key)
        renderInfo.setScreenSize(size, size)
        renderInfo.setScreenCount(1, 1)
        renderInfo.setScreenShape(deviceInfo.getShape())

    }

    @SuppressLint("CheckResult")
    private fun syncSpaces() {
        // If there is no preset, the function returns here without syncing and without starting
        // the companion service. The two true flags are passed through to syncSpace as given.
        syncClient.syncSpace(
                editorConfig,
                getPreset() ?: return,
                true,
                true,
                WatchSyncListener.listener(
                        onStarted = {
                            ToastUtils.show(this, getString(R.string.notify_sync_started_title) + ": $it")
                        },
                        onFailed = { _, throwable ->
                            ToastUtils.showError(this, throwable)
                        },
                        onComplete = {
                            ToastUtils.show(this, getString(R.string.notify_sync_completed_title))
                            getPreset()?.let { PresetStore.get(this).markSynced(it.getPresetFile()) }
                            syncClient.syncConfig()
                            ContentUpdater.getInstance().postFlags(UpdateFlags.FLAG_WATCH_SYNC)
                        }
                )
        )
        // The companion service is started right after the sync request, not when the sync
        // completes.
        WatchCompanionService.startService(this)
    }
}
