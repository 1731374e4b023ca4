@file:JvmName("DialogExtensions")

package org.lansaza.lib.extensions

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A dialog builder themed like the app.
 */
fun createBuilder(context: Context): AlertDialog.Builder = AlertDialog.Builder(context)
