@file:JvmName("ContextExtensions")
@file:JvmMultifileClass

package org.lansaza.lib.extensions

import android.content.Context
import android.content.ContextWrapper
import org.lansaza.lib.KContext

/**
 * The KContext the context is, or wraps, null when there is none.
 */
fun Context.getKContext(): KContext? {
    var ctx: Context? = this
    while (ctx != null) {
        if (ctx is KContext) return ctx
        ctx = (ctx as? ContextWrapper)?.baseContext
    }
    return null
}
