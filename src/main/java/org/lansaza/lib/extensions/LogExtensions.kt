@file:JvmName("LogExtensions")

package org.lansaza.lib.extensions

import org.lansaza.lib.AppLog

/**
 * Log tag of the receiver's class, e.g. `AppLog.info(logTag(), "...")` inside a class.
 */
fun Any.logTag(): String = AppLog.getTag(this.javaClass)

/**
 * Log tag of the given object's class.
 */
@JvmName("logTagOf")
fun logTag(any: Any): String = any.logTag()

/**
 * Log tag of the given object's class.
 */
fun logTagFor(any: Any): String = any.logTag()

/**
 * Log tag of the receiver's class.
 */
fun Any.tag(): String = logTag()

/**
 * Log tag of the receiver's class.
 */
fun Any.tagOf(): String = logTag()

/**
 * Log tag of the receiver's class, as a property.
 */
val Any.tag: String
    get() = logTag()

/**
 * Log tag of the receiver's class, as a property.
 */
@Suppress("PropertyName")
val Any.TAG: String
    get() = logTag()
