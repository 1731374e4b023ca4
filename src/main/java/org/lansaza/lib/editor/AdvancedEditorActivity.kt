package org.lansaza.lib.editor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.Space
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.Archive
import org.lansaza.lib.KContext
import org.lansaza.lib.R
import org.lansaza.lib.RenderInfoProvider
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.editor.preview.AnimatedPreviewView
import org.lansaza.lib.editor.preview.OptionsCallbacks
import org.lansaza.lib.editor.preview.PreviewOptionsBar
import org.lansaza.lib.options.PreviewBg
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.presetmanager.LoadPresetRequest
import org.lansaza.lib.presetmanager.PresetSource
import org.lansaza.lib.presetmanager.SavePresetRequest
import org.lansaza.lib.presetmanager.state.PresetManagerState
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.ScreenUtils

/**
 * Base of the preset editors: loads the preset of the edited space (or the archive the intent
 * names) through the editor's preset manager, shows it in the live preview with the render info
 * the subclass sets, and saves it back to the space.
 */
abstract class AdvancedEditorActivity : AppCompatActivity() {

    /** Names the editor in logs and saved state. */
    abstract val editorTag: String

    /** The kind of space this editor edits. */
    abstract val variant: AppVariant

    private val kContext: EditorKContext
        get() = EditorKContext.getInstance(this)

    private val mainHandler = Handler(Looper.getMainLooper())
    private var preview: AnimatedPreviewView? = null

    /** The module whose sections are shown, null for the root. */
    var moduleId: String? = null
        private set

    /** Shown as the watch would show it: in ambient the preset draws without interaction. */
    private var ambient = false

    /**
     * Back leaves an item for its layer while an item is open; an entry opened from a list first
     * returns to the list.
     */
    private val backToLayer = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (supportFragmentManager.popBackStackImmediate()) {
                return
            }
            val parent = kContext.getModule(moduleId)?.parent
            showModule(if (parent == null || parent.parent == null) null else parent.id)
        }
    }

    /** Loads sent to the manager and not answered yet, with the archive of the latest. */
    private var pendingLoads = 0
    private var loadingArchive: Archive? = null

    /** Saves asked for, by tag, and the one the manager is writing now. */
    private val pendingSaves = ArrayDeque<Pair<String, Boolean>>()
    private var runningSave: Pair<String, Boolean>? = null

    /**
     * The render info of this kind of space, before [onUpdateRenderInfo] adjusts it: by default one
     * screen of the device's size at its density.
     */
    open fun createRenderInfoProvider(): RenderInfoProvider = RenderInfoProvider {
        val size = ScreenUtils.getRealScreenSize(this)
        KContext.KContextState.Builder()
            .setScreenSize(size.x, size.y)
            .setScreenCount(1, 1)
            .setDensity(resources.displayMetrics.density)
            .build()
    }

    /** Lets the subclass set the size, screens and index the preset is drawn with. */
    open fun onUpdateRenderInfo(renderInfo: KContext.KContextState) {}

    /** Whether the preview starts inside the round watch mask. */
    open val circleMask: Boolean
        get() = BuildEnv.defaultCircleMask()

    /** The space the intent names, or else space 0 of this editor's variant (a subclass may pick another). */
    open fun getEditorSpace(): Space = Space.get(intent) ?: Space(variant, 0)

    /** The preset being edited, null until one is loaded. */
    fun getPreset(): Preset? = kContext.presetManager.preset

    /** The option bar's choices applied to the preview. */
    private val optionsCallbacks = object : OptionsCallbacks {
        override fun onPreviewBgSelected(bg: String) {
            preview?.setPreviewBg(PreviewBg.valueOf(bg))
        }

        override fun onScreenCountChanged(x: Int, y: Int) = invalidateRenderInfo()

        override fun onScreenSelected(x: Int, y: Int) = invalidateRenderInfo()

        override fun onOptionChanged() = invalidateRenderInfo()

        override fun onPreviewToggled(key: String, checked: Boolean, text: String) {
            when (key) {
                "preview_toggle_circle_mask" -> preview?.setCircleMask(checked)
                "preview_toggle_gyro" -> preview?.setSensorsEnabled(checked)
                "preview_toggle_ambient" -> {
                    ambient = checked
                    invalidateRenderInfo()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kw_activity_advanced_editor)
        preview = findViewById(R.id.preview)
        preview?.setCircleMask(circleMask)
        findViewById<PreviewOptionsBar>(R.id.preview_options)?.let {
            it.setOptionsCallbacks(optionsCallbacks)
            // The mask toggle starts as the preview does.
            it.setToggleChecked("preview_toggle_circle_mask", circleMask)
        }
        onBackPressedDispatcher.addCallback(this, backToLayer)
        invalidateRenderInfo()

        // Unconfined so that each state is seen as the manager publishes it; the first one is the
        // state left by an earlier session and is skipped.
        var first = true
        lifecycleScope.launch(Dispatchers.Unconfined) {
            kContext.presetManager.managerState.collect { state ->
                if (first) {
                    first = false
                } else {
                    mainHandler.post { onManagerState(state) }
                }
            }
        }

        val uri = intent?.getStringExtra(EXTRA_PRESET_URI)
        if (intent?.getBooleanExtra(EXTRA_PRESET_LOADED, false) == true && getPreset() != null) {
            // A recreated editor shows the preset it already holds, with its edits, once its
            // fragments have their views.
            mainHandler.post { onPresetLoaded(uri?.let { Archive(it) }, false) }
        } else if (uri != null) {
            loadPreset(PresetSource.ArchiveSource(uri), Archive(uri))
        } else {
            loadPreset(PresetSource.DefaultSource, null)
        }
    }

    override fun onResume() {
        super.onResume()
        preview?.setDetached(false)
        preview?.requestRefresh()
    }

    override fun onDestroy() {
        // The root view belongs to the shared editor preset; it leaves this activity's preview.
        preview?.setDetached(true)
        super.onDestroy()
    }

    /** Starts an empty preset for this space, as a fresh editor shows it. */
    fun loadDefaultPreset() {
        loadPreset(PresetSource.TextSource(DEFAULT_PRESET), null)
    }

    private fun loadPreset(source: PresetSource, archive: Archive?) {
        pendingLoads++
        loadingArchive = archive
        kContext.presetManager.enqueueRequest(
            LoadPresetRequest(getEditorSpace(), source, kContextFactory = { kContext.wrap(it) })
        )
    }

    /**
     * Computes the render info again (after a change of style or screen) and redraws the preview.
     */
    fun invalidateRenderInfo() {
        val renderInfo = createRenderInfoProvider().createRenderInfo()
        renderInfo.setSpaceId(getEditorSpace().key)
        onUpdateRenderInfo(renderInfo)
        renderInfo.setRenderFlag(KContext.RenderFlag.INTERACTIVE, !ambient)
        if (kContext.getState().updateFrom(renderInfo)) {
            getPreset()?.rootModule?.refreshScale()
            preview?.requestUpdate(UpdateFlags.ALL_FLAGS)
        }
        preview?.requestRefresh()
    }

    /**
     * Saves the preset to the edited space. The [tag] comes back in [onPresetStateChanged] once
     * the preset is written; with [notify] the user is told.
     */
    fun savePreset(notify: Boolean, tag: String) {
        if (getPreset() == null) return
        pendingSaves.addLast(tag to notify)
        kContext.presetManager.enqueueRequest(SavePresetRequest(getEditorSpace()))
    }

    private fun onManagerState(state: PresetManagerState) {
        when (state.type) {
            PresetManagerStateType.PRESET_CHANGED -> if (pendingLoads > 0) {
                pendingLoads--
                // A recreated editor keeps what it loaded instead of loading a default again.
                intent?.putExtra(EXTRA_PRESET_LOADED, true)
                onPresetLoaded(loadingArchive, true)
            }
            PresetManagerStateType.NO_PRESET -> if (pendingLoads > 0) {
                pendingLoads--
                // The space has no preset yet: it starts from a fresh one, not from the preset
                // the editor held before.
                if (pendingLoads == 0) loadDefaultPreset()
            }
            PresetManagerStateType.SAVING -> if (runningSave == null) runningSave = pendingSaves.removeFirstOrNull()
            PresetManagerStateType.READY -> runningSave?.let { (tag, notify) ->
                runningSave = null
                if (notify) {
                    Toast.makeText(this, R.string.editor_preset_saved, Toast.LENGTH_SHORT).show()
                }
                onPresetSaved()
                onPresetStateChanged(EditorPresetState(tag, state.type))
            }
            PresetManagerStateType.ERROR -> {
                Toast.makeText(this, state.message ?: getString(R.string.error), Toast.LENGTH_LONG).show()
                runningSave?.let { (tag, _) ->
                    runningSave = null
                    onPresetStateChanged(EditorPresetState(tag, state.type))
                } ?: run { if (pendingLoads > 0) pendingLoads-- }
            }
            else -> {}
        }
    }

    /**
     * A preset was loaded into the editor: the preview shows it.
     */
    open fun onPresetLoaded(kFile: Archive?, presetChanged: Boolean) {
        preview?.requestUpdate(UpdateFlags.ALL_FLAGS)
        preview?.requestRefresh()
        invalidateOptionsMenu()
        val state = EditorPresetState(TAG_LOAD, PresetManagerStateType.PRESET_CHANGED)
        // The setting sections edit modules of the new preset from now on.
        supportFragmentManager.fragments.filterIsInstance<BasePrefFragment>().forEach { it.dispatchPresetLoaded(state) }
        showModule(null)
        onPresetStateChanged(state)
    }

    /**
     * Shows the sections of a module of the preset (null for the root) beside the preview, the
     * first one open.
     */
    fun showModule(id: String?) {
        val module = kContext.getModule(id) ?: return
        moduleId = if (module.parent == null) null else id
        backToLayer.isEnabled = moduleId != null
        preview?.setSelection(if (moduleId == null) null else module)
        val tabs = findViewById<LinearLayout>(R.id.section_tabs) ?: return
        tabs.removeAllViews()
        val sections = module.preferenceSections
        for (section in sections) {
            tabs.addView(Button(this).apply {
                text = section.title
                setOnClickListener { showSection(section) }
            })
        }
        sections.firstOrNull()?.let { showSection(it) }
    }

    /** Opens one section of the shown module. */
    fun showSection(section: RenderModule.Section) {
        val fragment = try {
            section.settingsClass.getDeclaredConstructor().newInstance() as Fragment
        } catch (e: Exception) {
            AppLog.warnWithException(TAG, "No section ${section.title}", e)
            return
        }
        fragment.arguments = Bundle().apply { putString(BasePrefFragment.ARG_MODULE_ID, moduleId) }
        // An entry opened from the previous section's list is left for good
        if (supportFragmentManager.backStackEntryCount > 0 && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        supportFragmentManager.beginTransaction().replace(R.id.settings, fragment).commitNowAllowingStateLoss()
    }

    /** The preset was written to the space. */
    open fun onPresetSaved() {}

    /** A load or a save finished; the state carries the tag it was asked with. */
    open fun onPresetStateChanged(state: EditorPresetState) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.action_save)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_save)?.isEnabled = getPreset() != null
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            savePreset(true, TAG_SAVE)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_PRESET_URI = "kustom.extra.PRESET_URI"
        const val EXTRA_PRESET_LOADED = "org.lansaza.extra.PRESET_LOADED"
        const val TAG_LOAD = "load"
        const val TAG_SAVE = "save"
        private val TAG = AppLog.getTag(AdvancedEditorActivity::class.java)

        /** An empty root: what a new preset starts from. */
        private const val DEFAULT_PRESET = "{\"preset_root\":{}}"
    }
}
