/*
 * Wraps PackageManager, UsageStatsManager and ActivityManager lookups about installed apps:
 * labels, versions, string resources, signing-certificate hashes, content-provider owners, intent
 * targets and the current foreground app. Two process-wide maps cache results, one for package
 * info by name and one for provider package by authority, and each is guarded by synchronizing on
 * itself. The label, version and version-name getters all go through getPackageInfo, so they can
 * return cached data until removePackageInfo or a skipCache call refreshes the entry. Most methods
 * log the failure and return null, empty or 0 instead of throwing.
 */
package org.lansaza.lib.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.AppLog
import java.security.MessageDigest
import java.util.TreeMap

object PackageUtils {

    private val logTag = AppLog.getTag(PackageUtils::class.java)

    /**
     * These are the packages scanned by getKustomVersionCode.
     */
    private val KUSTOM_PACKAGES = arrayOf(
        "org.lansaza.wallpaper",
        "org.lansaza.widget",
        "org.lansaza.lockscreen",
        "org.lansaza.watch"
    )

    /**
     * Maps an authority to its package. Only successful resolutions are stored, so an unresolved
     * authority is looked up again on every call.
     */
    private val authorityPackages = HashMap<String, String>()

    /**
     * Entries are added only after a successful lookup. They are removed on NameNotFoundException
     * or by removePackageInfo, so values are never null.
     */
    private val packageInfoCache = HashMap<String, PackageInfo>()

    private fun bytesToHex(bytes: ByteArray): String {
        val hexArray = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        )
        // Each byte becomes two uppercase characters, high nibble first, so a SHA digest of 20
        // bytes gives 40 characters.
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking turns a signed byte such as -1 into 255, so the shift and the mask index
            // 0..15. For example, 0xAF gives 'A' then 'F'.
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    @JvmStatic
    fun getForegroundPackageName(context: Context): String? {
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val time = System.currentTimeMillis()

        // Most recently used package over the last 1000 seconds
        val usageStats = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            time - 1000 * 1000,
            time
        )

        var pkg: String? = null

        if (usageStats != null) {
            // Keying by lastTimeUsed makes lastKey the most recent use. Entries with equal
            // timestamps overwrite each other, so the later one in the list wins.
            val runningActivities = TreeMap<Long, UsageStats>()
            for (usageStat in usageStats) {
                runningActivities[usageStat.lastTimeUsed] = usageStat
            }
            // A non-null but empty stats list leaves pkg null and goes on to the running-task
            // fallback.
            if (runningActivities.isNotEmpty()) {
                val recentPkg = runningActivities[runningActivities.lastKey()]
                pkg = recentPkg!!.packageName
            }

        }

        // A null or blank name from usage stats sends control to the running-task fallback.
        if (StringUtils.isNotBlank(pkg)) {
            return pkg
        }

        // Fall back to the top activity of the running task
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for at most one task, the most recent one.
        val notification = am.getRunningTasks(1)
        var task: ActivityManager.RunningTaskInfo? = null
        if (notification != null && notification.size > 0)
            task = notification[0]
        if (task != null) {
            val top = task.topActivity
            if (top != null) {
                // A top activity with no package name ends the search with null.
                val cpkg = top.packageName ?: return null
                val pm = context.packageManager
                try {
                    // The lookup confirms the package is installed, and an unknown package gives
                    // null rather than the raw name.
                    val pi = pm.getPackageInfo(cpkg, 0)
                    return pi.packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    return null
                }

            }
        }
        return null
    }

    @JvmStatic
    fun getKustomVersionCode(context: Context): Int {
        // Highest version code among installed Kustom apps, divided by 1000000
        var code = 0
        for (pkg in KUSTOM_PACKAGES) {
            if (PackageUtils.isPackageInstalled(context, pkg)) {
                // skipCache is true here, so each call queries PackageManager and refreshes the
                // cached entry.
                code = Math.max(code, PackageUtils.getVersionCode(context, pkg, true))
            }
        }
        // This is integer division. For example, 3141592 gives 3, any code below 1000000 gives 0,
        // and no installed package also gives 0.
        return code / 1000000
    }

    @JvmStatic
    @JvmOverloads
    fun getPackageLabel(context: Context, pkgName: String?, defaultValue: String? = null): CharSequence {
        if (pkgName.isNullOrEmpty()) {
            // pkgName is null or empty at this point, so without a default the result is "".
            return defaultValue ?: (pkgName ?: "")
        }

        val pm = context.packageManager
        try {
            // This may return cached info.
            val pkgInfo = getPackageInfo(context, pkgName, false)
            // The fallback order is the loaded label, then defaultValue, then the package name
            // itself.
            return pkgInfo?.applicationInfo?.loadLabel(pm) ?: defaultValue ?: pkgName
        } catch (e: PackageManager.NameNotFoundException) {
            return defaultValue ?: pkgName
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getPackageInfo(context: Context, packageName: String, skipCache: Boolean = false): PackageInfo? {
        // skipCache only bypasses the read. A fresh result is still written back into the cache.
        if (!skipCache) {
            synchronized (packageInfoCache) {
                if (packageInfoCache.containsKey(packageName)) {
                    return packageInfoCache[packageName]
                }
            }
        }
        var info: PackageInfo?
        try {
            info = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that is no longer installed is evicted so its stale entry does not
            // persist.
            info = null
            synchronized (packageInfoCache) {
                packageInfoCache.remove(packageName)
            }
        } catch (e: Exception) {
            AppLog.warn(logTag, "Unable to read version info: ${e.message}")
            info = null
        }
        if (info != null) {
            synchronized (packageInfoCache) {
                packageInfoCache[packageName] = info
            }
        }
        return info
    }

    private fun getPackageResources(context: Context, pkg: String): Resources? {
        // An empty name returns null without querying PackageManager.
        if (pkg.isNotEmpty()) {
            try {
                return context.packageManager.getResourcesForApplication(pkg)
            } catch (e: Exception) {
                AppLog.warnWithException(logTag, "Unable to get package resources", e)
            }

        }
        return null
    }

    @JvmStatic
    fun getStringResource(context: Context, pkg: String, id: String): String {
        val res = getPackageResources(context, pkg)
        if (res != null) {
            // The string is resolved by name in the target package's own resources. An identifier
            // of 0 means there is no such string, and the method then returns "".
            val id = res.getIdentifier(id, "string", pkg)
            if (id != 0) {
                return res.getString(id)
            }
        }
        return ""
    }

    @JvmStatic
    @SuppressLint("PackageManagerGetSignatures")
    fun getSignatureHashes(context: Context, packageName: String = context.packageName): List<String> {
        var signatureHashes: List<String>
        try {
            // From API 28 (P) SigningInfo is used. Older versions read the legacy signatures
            // array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                val signingInfo = packageInfo.signingInfo!!
                // With multiple signers only the current APK signers are hashed. A single signer
                // hashes its whole certificate history, so rotated keys include older certificates
                // too.
                if (signingInfo.hasMultipleSigners()) {
                    val signatures = signingInfo.apkContentsSigners
                    signatureHashes = ArrayList<String>(signatures.size)
                    for (signature in signatures) {
                        // "SHA" is the standard Java name for SHA-1.
                        val md = MessageDigest.getInstance("SHA")
                        md.update(signature.toByteArray())
                        signatureHashes.add(bytesToHex(md.digest()))
                    }
                } else {
                    val signatures = signingInfo.signingCertificateHistory
                    signatureHashes = ArrayList<String>(signatures.size)
                    for (signature in signatures) {
                        val md = MessageDigest.getInstance("SHA")
                        md.update(signature.toByteArray())
                        signatureHashes.add(bytesToHex(md.digest()))
                    }
                }
            } else {
                val packageInfo = context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )

                val pkgSignatures = packageInfo.signatures!!
                signatureHashes = ArrayList<String>(pkgSignatures.size)

                for (signature in pkgSignatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    signatureHashes.add(bytesToHex(md.digest()))
                }
            }
        } catch (e: Exception) {
            AppLog.warn(logTag, "Unable to get signatures for pkg: $packageName")
            signatureHashes = emptyList<String>()
        }

        return signatureHashes
    }

    @JvmStatic
    fun getProviderPackage(context: Context, authority: String): String? {
        var pkg: String? = null
        // The whole check-and-resolve runs under the lock, so concurrent callers are serialized.
        // After one caller caches a result, the others read it.
        synchronized (authorityPackages) {
            if (!authorityPackages.containsKey(authority)) {
                try {
                    // If nothing resolves, pkg stays null and nothing is cached.
                    val info = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    if (info != null) {
                        pkg = info.packageName
                        if (pkg != null) {
                            authorityPackages[authority] = pkg
                        }
                    }
                } catch (e: Exception) {
                    AppLog.warnWithException(logTag, "Unable to get resolve provider pkg", e)
                }

            } else {
                pkg = authorityPackages[authority]
            }
        }
        return pkg
    }

    @JvmStatic
    @JvmOverloads
    fun getVersionCode(context: Context, packageName: String, skipCache: Boolean = false): Int {
        val packageInfo = getPackageInfo(context, packageName, skipCache)
        // This reads the int versionCode field. getPackageVersion returns the long form on API 28
        // and later.
        return packageInfo?.versionCode ?: 0
    }

    /**
     * @return the full (long) version code of the package, 0 when it can't be read
     */
    @JvmStatic
    fun getPackageVersion(context: Context, packageName: String): Long {
        val info = getPackageInfo(context, packageName) ?: return 0L
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    }

    @JvmStatic
    fun getVersionName(context: Context, packageName: String): String {
        val info = getPackageInfo(context, packageName)
        return info?.versionName ?: ""
    }

    @JvmStatic
    fun removePackageInfo(packageName: String) {
        synchronized(packageInfoCache) {
            packageInfoCache.remove(packageName)
        }
    }

    @Deprecated("Use Kotlin Extension PackageManagers.packageInstalled()")
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        } catch (e: Exception) {
            AppLog.errorWithException(logTag, "Unable to search pkg", e)
            return false
        }

    }

    @JvmStatic
    fun getIntentPackageName(context: Context, intent: Intent): String? {
        try {
            // Returns null when no activity matches the intent.
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)
            if (resolveInfo?.activityInfo != null) {
                return resolveInfo.activityInfo.packageName
            }
        } catch (e: Exception) {
            AppLog.warnWithException(logTag, "Unable to get resolve intent", e)
        }

        return null
    }

    @JvmStatic
    fun haveSameSignatures(context: Context, pkg: String): Boolean {
        val packageName = context.packageName
        // This compares the calling app with pkg. The result is true when at least one certificate
        // hash appears in both lists.
        val packageSignatures = getSignatureHashes(context, packageName)
        val pairedPackageSignatures = getSignatureHashes(context, pkg)

        // If either list is empty, for example because pkg is not installed or its signatures
        // could not be read, the result is false.
        return if (packageSignatures.isNotEmpty() && pairedPackageSignatures.isNotEmpty()) {
            packageSignatures.any { pairedPackageSignatures.contains(it) }
        } else false
    }

    @JvmStatic
    fun openAppSettings(context: Context, pkg: String) {
        // Opens the system app-details screen for pkg, started from the given context.
        val packageURI = Uri.parse("package:$pkg")
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI))
    }


}
