/*
 * Holds one lenient Gson, built on first access and then shared.
 */
package org.lansaza.lib.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {
    private val gsonLazy = lazy { GsonBuilder().setLenient().create() }
    val gson: Gson get() = gsonLazy.value
}
