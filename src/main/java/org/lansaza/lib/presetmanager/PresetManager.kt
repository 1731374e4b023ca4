package org.lansaza.lib.presetmanager

import android.content.Context
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.AppConfig
import org.lansaza.config.SpaceId
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.ContentUpdater
import org.lansaza.lib.KContext
import org.lansaza.lib.KContext.KContextState
import org.lansaza.lib.KContextWrapper
import org.lansaza.lib.KFile
import org.lansaza.lib.KPreferences
import org.lansaza.lib.AppLog
import org.lansaza.lib.SpaceFileLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.caching.ImageCache
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import org.lansaza.lib.presetmanager.state.PresetManagerStateType.ERROR
import org.lansaza.lib.presetmanager.state.PresetManagerStateType.NOT_INITIALIZED
import org.lansaza.lib.presetmanager.state.PresetManagerStateType.NO_PRESET
import org.lansaza.lib.presetmanager.state.PresetManagerStateType.PRESET_CHANGED
import org.lansaza.lib.presetmanager.state.PresetManagerStateType.READY
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.PresetSerializer
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.DiagnosticsReporter
import org.lansaza.lib.presetmanager.state.PresetManagerState
import java.io.BufferedOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore

/**
 * Controller class that abstracts the management of a [Preset] and its related resources.
 *
 * It handles the lifecycle of a [Preset]. This involves:
 * - Creating a [KContext] for a [Preset] based on its specific [SpaceId].
 * - Handling operations to load, save, or export presets using a request-based system (e.g., [PresetRequest], [SavePresetRequest]).
 * - Applying updates to the loaded [Preset] and publishing the resulting [PresetManagerState] through a [StateFlow].
 * - Observing and responding to [GlobalsContext.GlobalChangeListener] changes.
 * - Providing the active [Preset]'s [KContextState] and [SpaceFileLoader].
 *
 * To enforce only one instance of a [PresetManager] per tag,
 * use the [getOrCreate] companion method.
 *
 * @property srcContext The [Context] whose application context is used for operations.
 * @property isEditor Whether this manager runs in an editor context.
 */
class PresetManager private constructor(
    srcContext: Context,
    private val isEditor: Boolean,
) : AbstractPresetContext(srcContext.applicationContext), GlobalsContext.GlobalChangeListener {
    companion object {
        val logTag = AppLog.getTag(PresetManager::class.java)

        /** Default [PresetManagerTag] for editor contexts. */
        val defaultEditorTag = PresetManagerTag("default_editor", true)
        /** Default [PresetManagerTag] for service/live wallpaper contexts. */
        val defaultServiceTag = PresetManagerTag("default_service", false)

        /** Internal map storing active [PresetManager] instances, keyed by their [PresetManagerTag.id]. */
        private val instanceMap = ConcurrentHashMap<String, PresetManager>()

        /**
         * Retrieves or creates a [PresetManager] instance associated with the given [context] and [tag].
         * This method ensures that only one [PresetManager] exists for a specific `tag`, adhering to
         * a singleton pattern per tag.
         *
         * @param context The [Context] to be associated with the [PresetManager] if a new one is created.
         * @param tag The [PresetManagerTag] identifying the desired instance.
         * @return The existing or newly created [PresetManager] instance.
         */
        @JvmStatic
        fun getOrCreate(
            context: Context,
            tag: PresetManagerTag,
        ) : PresetManager {
            // Kotlin's getOrPut on a ConcurrentMap can run its lambda twice under contention. The
            // lock makes sure only one manager is built per id, since each constructor starts
            // receivers that would never be cancelled. Only the id is the key, so the isEditor of
            // a later tag with a known id is ignored.
            synchronized(this) {
                return instanceMap.getOrPut(tag.id) {
                    PresetManager(context.applicationContext, tag.isEditor)
                }
            }
        }

        /**
         * Clears one or all managed [PresetManager] instances.
         * This will cancel their coroutine scopes and close their channels.
         *
         * @param tag The [PresetManagerTag.id] of the instance to clear.
         *            If `null`, all instances managed by this factory are cleared.
         */
        fun clearInstances(tag: String? = null) {
            // This uses the same lock as getOrCreate, so an instance cannot be handed out while it
            // is being cancelled and removed.
            synchronized(this) {
                if (tag == null) {
                    // A cancelled manager cannot be reused, because its scope and channels are
                    // closed. This is why every instance is also dropped from the map.
                    instanceMap.values.forEach { it.cancelJobs() }
                    instanceMap.clear()
                } else {
                    instanceMap.remove(tag)?.cancelJobs()
                }
            }
        }

        /**
         * Identifies a unique [PresetManager] instance.
         *
         * @param id A unique string identifier for the instance.
         * @param isEditor A boolean flag indicating whether the [PresetManager] should operate
         * in editor mode.
         */
        data class PresetManagerTag(val id: String, val isEditor: Boolean = false)

        /**
         * Represents an event triggered when a global key-value pair in the [GlobalsContext] changes.
         *
         * @property key The global key that was modified.
         * @property value The new value associated with the key, or `null` if not available.
         * @property rawValue The new raw value associated with the key, or `null` if not available.
         */
        data class GlobalChangedEvent(val key: String, val value: String?, val rawValue: String?)

        /**
         * Single thread dispatcher on which accumulated render updates are applied one after another.
         */
        object SingleThreadDispatcher {
            /**
             * This dispatcher lives in the companion object, so updates from every PresetManager
             * instance share the same single thread and run one after another. The dispatcher is
             * never closed.
             */
            @JvmStatic
            val dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

            /**
             * Calling this loads the object, which creates the underlying single thread dispatcher
             * ahead of its first use.
             */
            @JvmStatic
            fun prewarm() {
            }
        }
    }

    /**
     * The [Preset] instance managed by this controller. Updated when a preset is loaded or changed.
     */
    var preset: Preset? = null
        private set


    /**
     * A [Channel] for dispatching [PresetRequest] tasks to the processing coroutine.
     * This is the primary way to interact with the [PresetManager]'s operations.
     */
    private val requestChannel = Channel<PresetRequest>()

    /** A Channel for dispatching timed render/update tasks to the processing coroutine. */
    private val updateChannel = Channel<UpdateRequest>()

    /**
     * The [MutableStateFlow] that holds the current [PresetManagerState] of this manager.
     */
    private val stateFlow = MutableStateFlow(PresetManagerState(NOT_INITIALIZED))

    /** An observable [StateFlow] to monitor changes in the [PresetManagerState]. */
    val managerState: StateFlow<PresetManagerState> = stateFlow

    /**
     * Lazily initialized [ImageCache] for the application context.
     */
    private val cacheManager by lazy { ImageCache.getInstance(androidContext) }

    /**
     * A [ConcurrentHashMap] to cache [RenderModule] instances by their ID,
     * allowing for fast lookups via [getModule].
     */
    private val renderModuleCache = ConcurrentHashMap<String, RenderModule>()

    /**
     * A [CoroutineExceptionHandler] specific to coroutines launched within the [PresetManager]
     * scope, logging unhandled exceptions.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        AppLog.errorWithException(logTag, "PresetManager coroutine exception", exception)
    }

    /** The [CoroutineContext] for operations within this [PresetManager], including the [exceptionHandler]. */
    private val coroutineContext: CoroutineContext = Dispatchers.Default + exceptionHandler
    /** The [CoroutineScope] in which this [PresetManager]'s internal coroutines (like those processing [PresetRequest]s) run. */
    private val scope = CoroutineScope(coroutineContext)
    private val renderFlags = UpdateFlags()
    private val mutex = Semaphore(1)
    /**
     * This starts at construction time and moves forward only when a pass applies non-basic flags.
     */
    private var lastUpdateTime: DateTime = DateTime.now()

    /**
     * The flow has no replay and no buffer. Events emitted while nobody collects stateEvents are
     * lost.
     */
    private val requestFlow = MutableSharedFlow<GlobalChangedEvent>()
    /** A [SharedFlow] that emits [GlobalChangedEvent]s when the [GlobalsContext] associated with this [PresetManager] changes. */
    val stateEvents: SharedFlow<GlobalChangedEvent> = requestFlow

    /**
     * This init block must stay below every property it uses. Kotlin runs initializers in
     * declaration order, and these launches need scope, both channels and stateFlow to exist
     * already.
     */
    init {
        AppLog.debug(logTag, "PresetManager init $this, isEditor: $isEditor")
        startStateObserver() // Start observing state changes.
        startRequestReceiver() // Start processing incoming requests.
        startUpdateReceiver()
    }

    /**
     * Creates a [KContext] instance for the given [SpaceId].
     *
     * @param spaceId The [SpaceId] defining the rendering space for this KContext.
     * @return A new [KContext] instance.
     */
    private fun createKContext(
        spaceId: SpaceId,
        renderConfig: (KContextState.Builder.() -> Unit)? = null,
        wrapperFileManager: SpaceFileLoader? = null,
        kContextFactory: ((KContext) -> KContext)? = null,
    ): KContext {
        // The scale is read once, when the context is created. Later changes apply only to
        // contexts created afterwards.
        val scale = AppConfig.get(androidContext).scaleFactor

        // The space id is set before renderConfig runs, so the config block can override it.
        val renderInfo = KContextState.Builder().apply {
            setSpaceId(spaceId.key)
            renderConfig?.invoke(this)
        }.build()

        // Without a wrapper loader, a default loader for the space is built.
        val fileManager = wrapperFileManager ?: SpaceFileLoader
            .Builder(androidContext, spaceId)
            .build()

        val baseKContext = object : KContextWrapper(this) {
            override fun getRenderHost(): SpaceFileLoader = fileManager

            override fun getState(): KContextState = renderInfo

            // For example, with scale 1.5, kpi 10 and density 2, this gives 30.
            override fun scaleValue(kpi: Double): Double {
                return scale * kpi * renderInfo.density
            }
        }

        // A factory may wrap the base context. Without one, the base context is used as is.
        return kContextFactory?.invoke(baseKContext) ?: baseKContext
    }

    /**
     * Opens an [InputStream] for the stored configuration of a space.
     *
     * @param spaceId The [SpaceId] of the component to open the configuration for.
     * @return An [InputStream] to read the component's configuration, or `null` if it cannot be opened.
     */
    private fun openConfigInput(spaceId: SpaceId) : InputStream? {
            return LocalConfigProvider.openInputStream(androidContext, "config", spaceId.configName)
    }


    /**
     * Opens an [OutputStream] for a component's configuration, allowing it to be written to.
     *
     * @param spaceId The [SpaceId] of the component to open the configuration for.
     * @return An [OutputStream] to write to the component's configuration, or `null` if it cannot be opened.
     */
    private fun openConfigOutput(spaceId: SpaceId) : OutputStream? {
        return LocalConfigProvider.openOutputStream(androidContext, "config", spaceId.configName)
    }


    /**
     * Opens an [InputStream] to read a preset's data, either from an archive or from the stored configuration.
     *
     * @param spaceId The [SpaceId] associated with the component configuration, used if not loading from an archive.
     * @param archive The path or URI to the preset archive, or null to read the stored configuration.
     * @param path The path to the preset file within the archive. Ignored if `archive` is null.
     * @return An [InputStream] to read the preset data.
     * @throws ArchiveNotFoundException if no archive is given and the stored configuration cannot be opened.
     * @throws FileNotFoundException if the preset file cannot be opened from the given archive.
     */
    private fun openPresetStream(spaceId: SpaceId, archive: String?, path: String? = null): InputStream {
        val input = if (archive != null) {
            // A non-null archive that is not an archive name ends in FileNotFoundException. Only a
            // missing stored configuration raises ArchiveNotFoundException, which processRequest
            // maps to NO_PRESET.
            val archiveKfile = archive.takeIf { KFile.isArchiveName(it) }
            archiveKfile?.let { archPath ->
                KFile.Builder(archPath)
                    .withPath(path)
                    ?.build()
                    ?.openSource(androidContext)
                    ?.stream
            } ?: throw FileNotFoundException("Unable to load from $archive/$path")
        } else {
            openConfigInput(spaceId)
                ?: throw ArchiveNotFoundException("Archive: $archive, path: $path")
        }
        return input
    }

    /**
     * Checks if the [Preset] currently managed by this [PresetManager] has
     * valid render information configured in its associated [KContext].
     * @return `true` if render information is present, `false` otherwise.
     */
    private fun hasRenderInfo() : Boolean {
        // This is false when there is no preset, no root module or no state.
        return preset?.rootModule?.getState() != null
    }

    /**
     * Loads a new [Preset] instance from the specified preset `archive` path.
     * It may also load associated shared resources from an embedded archive
     * within the preset's configuration if present.
     *
     * @param spaceId The [SpaceId] for the new preset's rendering context.
     * @param archive The path or URI of the preset file to load, or null for the stored configuration.
     * @return The newly loaded [Preset] instance.
     * @throws IOException Could throw an [IOException] if the preset cannot be loaded.
     */
    private fun loadPresetFromArchive(spaceId: SpaceId, renderConfig: (KContextState.Builder.() -> Unit)?, kContextFactory: ((KContext) -> KContext)? = null, archive: String?): Preset {
        var fileManager: SpaceFileLoader? = null
        // The first open fails early if the source is missing. For a plain configuration it also
        // reads PresetInfo to find an embedded archive. That stream is consumed, so the preset
        // itself is read from a second stream further down.
        openPresetStream(spaceId, archive).use { input ->
            if (KFile.isArchiveName(archive)) {
                fileManager = SpaceFileLoader
                    .Builder(androidContext, spaceId)
                    .withArchiveUri(archive)
                    .build()
            } else {
                val builder = PresetInfo.Builder(input)
                fileManager = builder.build()
                    .archive
                    .takeIf { KFile.isArchiveName(it) }?.let {
                        val kFile = KFile.Builder(it).build()
                        // The archive is cached before the loader that reads from it is built.
                        cacheManager.cacheArchive(androidContext, kFile)
                        SpaceFileLoader
                            .Builder(androidContext, spaceId)
                            .withArchiveFile(kFile)
                            .build()
                    }
            }
        }
        // This is null for a non-archive source. The second open then reads the stored
        // configuration again and ignores the path.
        // The entry the archive URI names, or else the preset entry of a space.
        val variant = archive.takeIf { KFile.isArchiveName(it) }?.let {
            KFile.Builder(it)
                .build()
                .filePath
                .takeIf { path -> path.isNotEmpty() }
                ?: SpaceId.PRESET_ENTRY
        }

        // The loader chosen above, either the archive-backed one or null, decides how
        // createKContext resolves files.
        return openPresetStream(spaceId, archive, variant).use { input ->
            val kContext = createKContext(spaceId, renderConfig, fileManager, kContextFactory)
            Preset(kContext, input)
        }
    }

    /**
     * Loads a new [Preset] instance from the provided stream `input`.
     *
     * @param input The [InputStream] to read the preset data from.
     * @return The newly loaded [Preset] instance.
     * @throws IOException Could throw an [IOException] if the preset cannot be loaded.
     */
    private fun loadPresetFromStream(spaceId: SpaceId, renderConfig: (KContextState.Builder.() -> Unit)?, kContextFactory: ((KContext) -> KContext)? = null, input: InputStream): Preset {
        // No archive loader is passed, so createKContext builds the default loader for the space.
        return Preset(createKContext(spaceId, renderConfig, kContextFactory = kContextFactory), input)
    }

    /**
     * Launches a coroutine to observe changes in the [PresetManagerState].
     */
    private fun startStateObserver() =
        scope.launch {
            // Starts as null, so the first state is always logged at info level. Later repeats of
            // the same type log only when their flags are not basic.
            var lastState: PresetManagerStateType? = null
            managerState.collect { state ->
                if (state.type != lastState) {
                    AppLog.info(logTag, "PresetManager state => ${state.type}")
                    lastState = state.type
                } else if (!state.flags.isBasic) {
                    AppLog.debug(logTag, "PresetManager => ${state.type} [${state.flags}]")
                }
            }
        }

    /**
     * Launches a coroutine to process incoming [PresetRequest]s from [requestChannel].
     */
    private fun startRequestReceiver() =
        scope.launch {
            // Requests are handled one at a time, and the next one is received only after
            // handleRequest returns.
            requestChannel.receiveAsFlow().collect { task ->
                task.initialState?.let { pmState ->
                    stateFlow.emit(pmState)
                }
                // initialState is published before the request is handled, so observers see it
                // while a long load runs on Dispatchers.IO.
                handleRequest(task)
            }
        }

    private fun startUpdateReceiver() =
        scope.launch {
            updateChannel.receiveAsFlow().collect { task ->
                handleUpdateRequest(task)
            }
        }


    /**
     * Processes an I/O operation [PresetRequest] and returns the resulting [PresetManagerState].
     * Handles loading, saving, and exporting presets.
     */
    private fun processRequest(request: PresetIoRequest): PresetManagerState {
        AppLog.info(logTag, request.toString())
        return when (request) {
            is LoadPresetRequest ->
                try {
                    val ts = System.currentTimeMillis()
                    val newPreset = when (val source = request.source) {
                        is PresetSource.ArchiveSource -> {
                            loadPresetFromArchive(request.spaceId, request.renderConfig, request.kContextFactory, source.path)
                        }

                        is PresetSource.TextSource -> {
                            // byteInputStream encodes the text as UTF-8.
                            loadPresetFromStream(request.spaceId, request.renderConfig, request.kContextFactory, source.text.byteInputStream())
                        }

                        is PresetSource.DefaultSource -> {
                            loadPresetFromArchive(request.spaceId, request.renderConfig, request.kContextFactory, null)
                        }

                        is PresetSource.StreamSource -> {
                            loadPresetFromStream(request.spaceId, request.renderConfig, request.kContextFactory, source.stream)
                        }
                    }.apply {
                        // A full update runs first. A second pass then applies the flags filled by
                        // RequestManager.drainQueuedKeys, after the full update.
                        rootModule?.update(UpdateFlags.ALL_FLAGS)
                    }.also { loadedPreset ->
                        val flags = UpdateFlags().also {
                            RequestManager.drainQueuedKeys(androidContext, it)
                        }
                        loadedPreset.rootModule?.update(flags)
                        // As after any full pass, the content the items asked for is fetched
                        ContentUpdater.getInstance().requestUpdate(androidContext)
                    }

                    // Assigned only after both updates complete. Any exception above leaves the
                    // previous preset in place.
                    preset = newPreset
                    // The services refresh what the drawn preset needs (weather, location) on
                    // their next update
                    if (!isEditor) {
                        KPreferences.getInstance(androidContext).setPresetFlagsWithText(newPreset.features)
                    }
                    // Cached modules of the old preset would otherwise still be found by their
                    // ids.
                    renderModuleCache.clear()

                    AppLog.info(logTag, "Preset IO took ${System.currentTimeMillis() - ts}ms")

                    PresetManagerState(type = PRESET_CHANGED)
                } catch (e: ArchiveNotFoundException) {
                    PresetManagerState(type = NO_PRESET, message = e.message)
                } catch (e: Exception) {
                    PresetManagerState(type = ERROR, message = e.localizedMessage)
                }

            is SavePresetRequest, is ExportPresetRequest ->
                try {
                    // When there is no output stream or no preset, nothing is written and the
                    // state is still READY.
                    openConfigOutput(request.spaceId)?.use { output ->
                        preset?.let { it.writePreset(output) }
                    }
                    PresetManagerState(type = READY)
                } catch (e: Exception) {
                    PresetManagerState(type = ERROR, message = e.localizedMessage)
                }
        }
    }

    private fun Preset.writePreset(out: OutputStream) {
        // The stream is wrapped only when it is not already buffered. use closes the wrapper and
        // the underlying stream; the caller's use closing it again is harmless.
        val bos = if (out is BufferedOutputStream) out else BufferedOutputStream(out, 8192)
        bos.use { stream ->
            val module = this.rootModule
            module.getRenderHost().archivePath.let {
                val serializer = PresetSerializer.Builder(module, info, stream)
                    .setName(it)
                    .setExcludeInternalId(true)
                    .setExcludeInternalArchive(false)
                    .setIndent(true)
                    .build()
                serializer.write()
            }
        }
    }


    /**
     * Updates the entire preset by calling update on its root module with the provided flags.
     * @param flags The [UpdateFlags] to pass to the preset's update method.
     * @return The [UpdateFlags] that were actually applied to the preset.
     */
    @Synchronized
    private fun updatePreset(flags: UpdateFlags, time: ZonedDateTime? = null): UpdateFlags {
        // Stays NONE_FLAGS when no preset is loaded.
        var result = UpdateFlags.NONE_FLAGS
        preset?.let { muPreset ->
            val updateFlags = UpdateFlags()
            toDateTime(time).also { dateTime ->
                setDate(dateTime)
                updateFlags.add(flags)
                // Time-driven flags are derived by comparing dateTime with lastUpdateTime, the
                // last time a non-basic update was applied.
                updateFlags.updateForTime(androidContext, muPreset.features, dateTime, lastUpdateTime)
                result = try {
                    // A false result from the root module yields NONE_FLAGS, so
                    // handleUpdateRequest emits no READY state.
                    val appliedFlags = if (muPreset.rootModule?.update(updateFlags) == true) {
                        updateFlags
                    } else {
                        UpdateFlags.NONE_FLAGS
                    }
                    // Basic-only passes neither advance lastUpdateTime nor ask ContentUpdater for
                    // an update and refresh.
                    if (!appliedFlags.isBasic) {
                        lastUpdateTime = dateTime
                        AppLog.debug(logTag, "Updated preset with flags: $updateFlags")
                        ContentUpdater.getInstance().requestUpdate(androidContext)
                        ContentUpdater.getInstance().requestRefresh(androidContext)
                    }
                    appliedFlags
                } catch (e: Exception) {
                    AppLog.warn(logTag, "Error updating preset: ${e.message}")
                    DiagnosticsReporter.reportException(androidContext, e)
                    UpdateFlags.NONE_FLAGS
                }
            }
        }
        return result
    }

    /**
     * Only the zone of time is used. The instant is always the current clock, so a time of 08:00
     * in zone X yields "now" in zone X. With no time, the zone of the manager's own time is used.
     */
    private fun toDateTime(time: ZonedDateTime?): DateTime {
        return (time?.let {
            DateTime(System.currentTimeMillis(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(time.zone)))
        } ?: run {
            DateTime(System.currentTimeMillis(), getTime().zone)
        })
    }

    /**
     * Main routing for different types of [PresetRequest].
     * I/O operations are processed right away and update the state; rendering flag updates are
     * accumulated and forwarded to [updateChannel] to be applied on [SingleThreadDispatcher].
     */
    private suspend fun handleRequest(request: PresetRequest) =
        withContext(Dispatchers.IO) {
            if (request is PresetIoRequest) {
                AppLog.debug(logTag, "Processing $request [t:${Thread.currentThread().name}]")
                // The result of processRequest replaces the state. The previous value is not
                // consulted.
                // Process load/save/export requests.
                val result = processRequest(request)
                stateFlow.value = result
            } else if (request is UpdateRequest && hasRenderInfo()) {
                // A suspending one-permit Semaphore serializes access to renderFlags with
                // handleUpdateRequest, which runs on another dispatcher.
                mutex.acquire()
                renderFlags.add(request.flags)
                // updateFrom reports whether the render info changed. A change forces
                // VISIBILITY_FLAGS into the next pass.
                if (request.renderInfo?.let {
                        getState().updateFrom(it)
                    } == true) {
                    AppLog.info(logTag, "RenderFlags changed: ${request.renderInfo}")
                    renderFlags.add(UpdateFlags.VISIBILITY_FLAGS)
                }
                mutex.release()

                if (!request.flags.isBasic) {
                    AppLog.debug(logTag, "Queuing update request $request")
                }

                // The update channel is a rendezvous channel, so this send suspends until the
                // update receiver has finished its previous pass. While a render runs, later
                // requests, including loads, wait here. The request itself carries no flags into
                // the pass, because the flags come from the shared renderFlags.
                updateChannel.send(request)
            }
        }

    /**
     * Collects the accumulated [UpdateFlags], applies them to the [Preset] (via [updatePreset]),
     * and updates the [stateFlow] based on the rendering outcome.
     */
    private suspend fun handleUpdateRequest(request: UpdateRequest) =
        withContext(SingleThreadDispatcher.dispatcher) {
            // Snapshot and clear renderFlags under the same permit used by handleRequest. Flags
            // added after the release go to the next pass, so one pass may apply the flags of
            // several requests and a later pass may find none.
            mutex.acquire()
            val mergedFlags = UpdateFlags()
            mergedFlags.add(renderFlags)
            renderFlags.clear()
            mutex.release()

            if (!mergedFlags.isBasic) {
                AppLog.debug(
                    logTag,
                    "Handling $request [t:${Thread.currentThread().name}]",
                )
            }
            // Update the preset with the accumulated flags.
            val appliedFlags = updatePreset(mergedFlags, request.time)
            // If flags were applied, update state to READY and indicate the render.
            if (!appliedFlags.isEmpty) {
                stateFlow.update { _ ->
                    PresetManagerState(type = READY, flags = appliedFlags)
                }
            }
        }

    /**
     * Cancels the coroutine scope and closes the channels of this PresetManager.
     * This should be called when the PresetManager is no longer needed to prevent resource leaks.
     */
    private fun cancelJobs() {
        // The scope is cancelled first, so the receivers stop before their channels close.
        scope.cancel()
        requestChannel.close()
        updateChannel.close()
    }

    /**
     * Enqueues a [PresetRequest] or [UpdateRequest] for processing by the internal coroutine.
     * This is the primary public method to trigger load, save, export, or update operations.
     *
     * @param request The [PresetRequest] or [UpdateRequest] to be processed.
     * @return A [kotlinx.coroutines.Job] representing the asynchronous operation of sending the request to the channel.
     */
    fun enqueueRequest(request: PresetRequest) =
        scope.launch {
            // Each call sends from its own coroutine on Dispatchers.Default. Two requests enqueued
            // back to back are therefore not guaranteed to reach the receiver in call order. After
            // cancelJobs the scope is cancelled and nothing is sent.
            requestChannel.send(request)
            if ((request as? PresetIoRequest) != null) {
                AppLog.debug(logTag, "Queued IO request $request")
            } else if ((request as? UpdateRequest)?.flags?.isBasic == false) {
                AppLog.debug(logTag, "Queued request $request")
            }
        }

    /**
     * Called when a global value in the associated [GlobalsContext] changes.
     * This method is part of the [GlobalsContext.GlobalChangeListener] interface.
     * It emits a [GlobalChangedEvent] to the `requestFlow`, allowing observers
     * (via `stateEvents`) to react to global changes.
     *
     * @param gc The [GlobalsContext] that triggered the change.
     * @param key The key of the global variable that changed.
     */
    override fun onGlobalChanged(
        gc: GlobalsContext,
        key: String,
    ) {
        // Values are read on the caller's thread when the change happens. Only the emission is
        // asynchronous.
        val value = gc.getValue(key)?.toString()
        val rawValue = gc.getRawValue(key)?.toString()
        AppLog.debug(logTag, "Global changed: $key = $value ($rawValue)")
        // The emission is launched so the listener never suspends the caller.
        scope.launch {
            requestFlow.emit(GlobalChangedEvent(key, value, rawValue))
        }
    }

    /**
     * Converts a KPI value to its corresponding pixel value.
     * This method is not directly applicable to [PresetManager] as it does not maintain
     * an active rendering surface context to perform such conversions.
     *
     * @param kpi The KPI value to scale.
     * @return Should not return; always throws [UnsupportedOperationException].
     * @throws UnsupportedOperationException Always, as this functionality is not supported here.
     */
    override fun scaleValue(kpi: Double): Double = throw UnsupportedOperationException("PresetManager cannot convert kpi to pixels")

    /**
     * Retrieves a [RenderModule] instance by its ID from the currently managed [Preset].
     * If no ID is provided, returns the root module of the managed [Preset].
     * Retrieved modules are cached for faster access.
     *
     * @param id The ID of the `RenderModule` to retrieve.
     * @return The requested `RenderModule`, or `null` if not found or no preset is loaded.
     */
    override fun getModule(id: String?): RenderModule? = preset?.let { muPreset ->
        if (id == null) {
            muPreset.rootModule
        } else {
            // Only modules that are found get cached. Misses are looked up again on every call.
            renderModuleCache[id] ?: muPreset.rootModule.findModule(id)?.also { module ->
                renderModuleCache[id] = module
            }
        }
    }

    /**
     * Releases resources: clears the [SpaceFileLoader] caches and releases the root module
     * of the current [Preset].
     */
    override fun release() {
        // This clears caches on the SpaceFileLoader class, not just the loader of this preset.
        SpaceFileLoader.clearCache()
        preset?.rootModule?.release()
    }

    /**
     * @return The [KContextState] used by the managed [Preset]
     * @throws IOException if the preset is not yet loaded.
     */
    override fun getState(): KContextState = preset?.rootModule?.getState() ?: throw IOException("Preset not loaded yet, this render info cannot be used directly")

    /**
     * @return `true` if this [PresetManager] runs in an editor context
     */
    override fun isPreviewMode(): Boolean = isEditor

    /**
     * @return The [SpaceFileLoader] from the `Preset` managed by this class.
     * @throws IOException if the preset is not yet loaded (i.e., `preset` property is null).
     */
    override fun getRenderHost(): SpaceFileLoader = preset?.rootModule?.getRenderHost() ?: throw IOException("Preset not loaded yet, this file manager cannot be used directly")

}
