/*
 * Supplies extra details to the crash reporting base class: the default launcher's package and
 * version, and each top-level entry of the local config JSON. collectInfo fills one map by calling
 * the two helpers in turn, and sendReport starts the base class setup with flags taken from the
 * build type.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import org.lansaza.config.BuildEnv
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.crash.CrashReporter
import org.lansaza.lib.extensions.getDefaultLauncher

object DiagnosticsReporter : CrashReporter() {

    private fun addConfigInfo(context: Context, result: HashMap<String, String>) {
        try {
            val config = JsonUtils.fromJson(LocalConfigProvider.getConfigJson(context), JsonObject::class.java)
            // Each top-level key becomes "config/<key>" and the value is the element's JSON text,
            // so a string value keeps its quotes; a null parse result adds nothing.
            config?.entrySet()?.forEach { element ->
                result["config/${element.key}"] = element.value.toString()
            }
        } catch (e: Exception) {
            result["config"] = "Unknown: ${e.message}"
        }
    }

    private fun getLauncherInfo(context: Context) : String {
        try {
            val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            val pkgName = context.getDefaultLauncher()
            // An empty or missing package name gives a fixed message, and any thrown exception
            // gives "Unknown: " plus its message.
            return if (pkgName != null && pkgName.isNotEmpty()) {
                val pmName = PackageUtils.getPackageVersion(context, pkgName)
                "%s (v%s)".format(pkgName, pmName)
            } else {
                "Unable to get launcher info"
            }
        } catch ( e: java.lang.Exception) {
            return  "Unknown: ${e.message}"
        }
    }

    override fun collectInfo(context: Context): Map<String, String> {
        val result = hashMapOf(
                "launcher" to getLauncherInfo(context)
        )
        addConfigInfo(context, result)
        return result
    }

    fun sendReport(context: Context) {
        super.setup(context, !BuildEnv.isDebugBuild(), BuildEnv.isDebugBuild(), BuildEnv.isDebugBuild())
    }
}
