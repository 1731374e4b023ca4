/*
 * Declares a remote config group: its id, a refresh hook, and access to its current value and raw
 * data.
 */
package org.lansaza.lib.remoteconfig

interface RemoteConfigGroup {
    fun getGroupId(): String
    fun refresh()
    fun takeValue(removePrevious: Boolean): String?
    fun getData(): String?
}
