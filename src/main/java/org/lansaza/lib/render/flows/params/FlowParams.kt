/*
 * Four param kinds, each turning a stored text into its typed value and back; parse falls back to
 * the default on null and, for some kinds, on text it can't use. Validator only checks a text, and
 * only StringParam holds one.
 */
package org.lansaza.lib.render.flows.params

import android.net.Uri
import androidx.annotation.StringRes

/**
 * The kinds of task params.
 */
object FlowParams {

    /** Checks a text value; returns an error message or null when it is valid. */
    fun interface Validator {
        fun validate(value: String): String?
    }

    class UriParam(id: String, @StringRes titleResId: Int, default: Uri) :
        FlowParam<Uri>(id, titleResId, default) {
        override fun format(value: Uri): String = value.toString()

        /**
         * Null and "" both give the default, so an empty Uri can't be stored.
         */
        override fun parse(value: String?): Uri =
            if (value.isNullOrEmpty()) default else Uri.parse(value)
    }

    class BoolParam(id: String, @StringRes titleResId: Int, default: Boolean) :
        FlowParam<Boolean>(id, titleResId, default) {
        override fun format(value: Boolean): String = value.toString()

        /**
         * Trimmed and lowercased: " TRUE " or "1" gives true, any other text gives false; only
         * null gives the default.
         */
        override fun parse(value: String?): Boolean =
            value?.trim()?.lowercase()?.let { it == "true" || it == "1" } ?: default
    }

    /** One of a fixed set of keys, each with a title. */
    class ChoiceParam(
        id: String,
        @StringRes titleResId: Int,
        val values: Map<String, Int>,
        default: String,
    ) : FlowParam<String>(id, titleResId, default) {
        override fun format(value: String): String = value

        /**
         * A key missing from values falls back to the default instead of failing.
         */
        override fun parse(value: String?): String =
            value?.takeIf { values.containsKey(it) } ?: default
    }

    class StringParam(
        id: String,
        @StringRes titleResId: Int,
        default: String,
        val validator: Validator? = null,
        override val allowsVariables: Boolean = false,
    ) : FlowParam<String>(id, titleResId, default) {
        override fun format(value: String): String = value

        /**
         * Unlike UriParam, an empty string is kept; only null gives the default.
         */
        override fun parse(value: String?): String = value ?: default
    }
}
