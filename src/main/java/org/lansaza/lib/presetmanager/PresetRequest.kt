package org.lansaza.lib.presetmanager

import org.lansaza.config.SpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KContext.KContextState
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.presetmanager.state.PresetManagerState
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import java.io.InputStream
import java.time.ZonedDateTime

/**
 * A request handed to [PresetManager.enqueueRequest]. When [initialState] is set, the manager
 * publishes it before handling the request.
 */
sealed class PresetRequest(open val initialState: PresetManagerState? = null)

/**
 * A request that reads or writes the preset of one space.
 */
sealed class PresetIoRequest(
    open val spaceId: SpaceId,
    initialState: PresetManagerState?,
) : PresetRequest(initialState)

/**
 * Loads a preset for [spaceId] from [source]. [renderConfig] tunes the [KContextState] of the new
 * context, [kContextFactory] may wrap the context built for it.
 */
data class LoadPresetRequest(
    override val spaceId: SpaceId,
    val source: PresetSource = PresetSource.DefaultSource,
    val renderConfig: (KContextState.Builder.() -> Unit)? = null,
    val kContextFactory: ((KContext) -> KContext)? = null,
) : PresetIoRequest(spaceId, PresetManagerState(PresetManagerStateType.LOADING))

/**
 * Writes the current preset to the stored configuration of [spaceId].
 */
data class SavePresetRequest(
    override val spaceId: SpaceId,
) : PresetIoRequest(spaceId, PresetManagerState(PresetManagerStateType.SAVING))

/**
 * Writes the current preset as a restore point of [spaceId].
 */
data class ExportPresetRequest(
    override val spaceId: SpaceId,
) : PresetIoRequest(spaceId, PresetManagerState(PresetManagerStateType.SAVING_RESTORE_POINT))

/**
 * Asks for a render pass with [flags]. [renderInfo], when given, is merged into the state of the
 * loaded preset; [time] gives the zone the pass runs in.
 */
data class UpdateRequest(
    val flags: UpdateFlags,
    val renderInfo: KContextState? = null,
    val time: ZonedDateTime? = null,
) : PresetRequest()

/**
 * Where a [LoadPresetRequest] reads its preset from.
 */
sealed class PresetSource {
    /** A preset file inside an archive, by its path or URI. */
    data class ArchiveSource(val path: String) : PresetSource()

    /** A preset given as JSON text. */
    data class TextSource(val text: String) : PresetSource()

    /** The stored configuration of the space. */
    object DefaultSource : PresetSource() {
        override fun toString(): String = "DefaultSource"
    }

    /** A preset read from a stream, which the manager consumes. */
    data class StreamSource(val stream: InputStream) : PresetSource()
}
