package org.lansaza.lib.editor

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.config.AppConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KContext.KContextState
import org.lansaza.lib.SpaceFileLoader
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.RenderModule

/**
 * The KContext of the editor: the preset the editor's [PresetManager] holds, drawn with the
 * editor's own render info. The preview views read it, and a preset loaded through [wrap] gets it
 * as the context of its modules, so a change to [getState] (size, screens, scroll offset) is what
 * the preset is drawn with.
 */
class EditorKContext private constructor(context: Context) : KContext {

    /** The application this context belongs to: one editor context per application. */
    private val application: Context = context.applicationContext ?: context

    private val appContext: Context = KContext.createAppContext(context)

    /** The render info of the editor: set by the editor activity, scrolled by the preview. */
    private val renderInfo = KContextState()

    /** The context the manager built for the loaded preset: its files and scale. */
    @Volatile
    private var base: KContext? = null

    val presetManager: PresetManager
        get() = PresetManager.getOrCreate(appContext, PresetManager.defaultEditorTag)

    /**
     * Context factory for the editor's preset loads: keeps the manager's context for its files and
     * hands the preset this one.
     */
    fun wrap(kContext: KContext): KContext {
        base = kContext
        return this
    }

    override fun getBroker(brokerType: BrokerType): Broker =
        BrokerManager.getInstance(appContext).getBroker(brokerType)

    override fun scaleValue(value: Double): Double =
        AppConfig.get(appContext).scaleFactor * value * renderInfo.density

    override fun getModule(id: String?): RenderModule? = presetManager.getModule(id)

    override fun release() {
        base?.release()
    }

    override fun getState(): KContextState = renderInfo

    override fun getLocation(): LocationData = presetManager.getLocation()

    override fun getTime(): DateTime = DateTime()

    /** The globals of the loaded preset: its root layer. */
    override fun getGlobals(): GlobalsContext? = getModule(null) as? GlobalsContext

    override fun isPreviewMode(): Boolean = true

    override fun getRenderHost(): SpaceFileLoader = base?.getRenderHost()
        ?: SpaceFileLoader.Builder(appContext, SpaceId.fromId(renderInfo.spaceId)
            ?: SpaceId(BuildEnv.getDefaultSpaceName(), 0)).build()

    override fun getAndroidContext(): Context = appContext

    companion object {
        @Volatile
        private var instance: EditorKContext? = null

        @JvmStatic
        fun getInstance(context: Context): EditorKContext {
            val application = context.applicationContext ?: context
            return instance?.takeIf { it.application === application } ?: synchronized(this) {
                instance?.takeIf { it.application === application }
                    ?: EditorKContext(context).also { instance = it }
            }
        }
    }
}
