package org.lansaza.lib

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.config.AppConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.DummyCalendarBroker
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.location.MockLocationData
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.ScreenUtils

/**
 * An implementation of [KContext] using a any preset
 */
internal class PresetContext private constructor(builder: PresetContextBuilder) : KContext {

    /**
     * The builder is read once here, so builder settings changed after build() have no effect.
     */
    private val context: Context = builder.getAppContext()
    private val renderInfo: KContext.KContextState = builder.getRenderInfo()
    private val location: LocationData = MockLocationData()
    private val config: SpaceFileLoader =
        SpaceFileLoader.Builder(context, SpaceId(BuildEnv.getInstance().getDefaultSpaceName(), 1)).build()

    override fun getAndroidContext(): Context = context

    override fun getState(): KContext.KContextState = renderInfo

    override fun getLocation(): LocationData = location

    override fun getRenderHost(): SpaceFileLoader = config

    /**
     * Read on each call, so successive reads can differ.
     */
    override fun getTime(): DateTime = DateTime()

    override fun isPreviewMode(): Boolean = true

    override fun getGlobals(): GlobalsContext? = null

    /**
     * Declared after the other properties because Preset receives this during construction, and
     * Kotlin initializes properties in declaration order. A null preset json leaves no root.
     */
    private val rootModule: RootLayerModule? = builder.getPresetJson()?.let {
        Preset(this, it).getRoot()
    }

    /**
     * Returns the appropriate broker given the [brokerType]
     */
    override fun getBroker(brokerType: BrokerType): Broker {
        val brokerManager = BrokerManager.getInstance(context)
        // Calendar requests get a new dummy broker on each call. Other types come from the shared
        // manager.
        return if (brokerType == BrokerType.CALENDAR) {
            DummyCalendarBroker(brokerManager, null)
        } else {
            BrokerManager.getInstance(context).getBroker(brokerType)
        }
    }

    /**
     * Scales a [kpi] based on configuration
     */
    override fun scaleValue(kpi: Double): Double {
        // Example: a scale factor of 2, a kpi of 10 and a render scaling of 1.5 give 30.
        return AppConfig.get(context).scaleFactor * kpi * renderInfo.getScaling()
    }

    /**
     * Returns a child [RenderModule] with the given [id]
     */
    override fun getModule(id: String?): RenderModule? {
        // A null id returns the root itself rather than searching.
        return if (id == null) {
            rootModule
        } else {
            rootModule?.findModule(id)
        }
    }

    /**
     * Empty implementation
     */
    override fun release() { }

    /**
     * Builder for [PresetContext]
     */
    class PresetContextBuilder(private val context: Context) {

        private var createAppContext: Boolean = true
        private var renderInfo: KContext.KContextState? = null
        /**
         * Defaults to the empty preset resource, so a builder without withPresetJson still yields
         * a root. Passing null leaves getModule always returning null.
         */
        private var presetJson: String? = context.getString(R.string.preset_empty)

        /**
         * Returns the [Context] to use, either the original one or a configuration context
         */
        fun getAppContext(): Context {
            return if (createAppContext) {
                KContext.createAppContext(this.context)
            } else {
                this.context
            }
        }

        /**
         * If set, will return a configuration context instead of a standard one
         */
        fun setCreateConfigurationContext(createConfigurationContext: Boolean): PresetContextBuilder {
            this.createAppContext = createConfigurationContext
            return this
        }

        /**
         * Sets the preset json string to be loaded
         */
        fun withPresetJson(presetJson: String?): PresetContextBuilder {
            this.presetJson = presetJson
            return this
        }

        /**
         * Sets the preset json string to be loaded
         */
        fun setPresetJson(presetJson: String?) {
            this.presetJson = presetJson
        }

        /**
         * Returns the preset json string to be loaded
         */
        fun getPresetJson(): String? {
            return presetJson
        }

        /**
         * Obtains the [KContext.KContextState] object, initiallzing it if needed
         */
        fun getRenderInfo(): KContext.KContextState {
            // If no state was set, a fresh one sized to the real screen is built on every call and
            // never stored. The constructor calls this once.
            return renderInfo ?: run {
                KContext.KContextState().apply {
                    val point = ScreenUtils.getRealScreenSize(context, true)
                    setScreenSize(point.x, point.y)
                }
            }
        }

        /**
         * Sets the [KContext.KContextState] to use whil building [PresetContext]
         */
        fun withRenderInfo(renderInfo: KContext.KContextState): PresetContextBuilder {
            this.renderInfo = renderInfo
            return this
        }

        /**
         * Returns a new instance of [PresetContext]
         */
        fun build(): PresetContext {
            return PresetContext(this)
        }
    }
}
