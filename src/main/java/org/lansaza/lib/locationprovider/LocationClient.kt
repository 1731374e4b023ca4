package org.lansaza.lib.locationprovider

/**
 * A source of location fixes for a [LocationCallback].
 */
interface LocationClient {
    /** Starts (or restarts) updates as the request asks */
    fun start(request: LocationProviderRequest)

    /** Stops the updates */
    fun stop()

    /** Hands the callback the best fix known now */
    fun refresh()
}
