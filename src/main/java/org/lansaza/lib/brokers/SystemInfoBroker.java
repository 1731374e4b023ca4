/*
 * Reports CPU, memory and per-path filesystem figures through three getters, each returning a
 * shared holder object that it refreshes only when its last refresh is more than 2666 ms old. Each
 * holder keeps its own timestamp, and the broker decides when to refresh; the holders' public
 * methods only read. CPU figures are read live from SysUtils on every getter call, while memory
 * and storage figures are snapshots taken at refresh time. Callers get the same mutable instances
 * back on each call, so a held reference sees later refreshes.
 */
package org.lansaza.lib.brokers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.util.HashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.SysUtils;

/**
 * A Broker that provides general information on the system:
 * - Cpu, {@see getCpuInfo()} <br>
 * - Memory, {@see getMemInfo()} <br>
 * - Filesystem Storages, {@see getFsInfo()} <br>
 * <p/>
 * Cached values are refreshed on access when older than 2666 ms.
 */
public class SystemInfoBroker extends Broker {

    private static final String TAG = AppLog.getTag(SystemInfoBroker.class);
    /**
     * Created once and returned on every call; it starts with a zero timestamp, so the first
     * getCpuInfo call always refreshes.
     */
    private final CpuInfo mCpuInfo = new CpuInfo();
    private final MemInfo mMemInfo = new MemInfo();
    /**
     * Keyed by the exact path string, so two spellings of one directory get separate entries;
     * entries are added on first request and never removed.
     */
    private final HashMap<String, FsInfo> mFsStats = new HashMap<>();

    SystemInfoBroker(BrokerManager brokerManager) {
        super(brokerManager);
        onVisibilityChanged(isVisible());
    }

    @Override protected void release() {
    }

    @Override
    protected void onVisibilityChanged(boolean newState) {
    }

    public CpuInfo getCpuInfo() {
        // The same staleness check appears in all three getters: with mLastUpdate at 0 the
        // difference is the whole epoch time, so a fresh holder is always refreshed once.
        if ((System.currentTimeMillis() - mCpuInfo.mLastUpdate) > 2666) {
            mCpuInfo.refreshCpuUsage();
        }
        return mCpuInfo;
    }

    public FsInfo getFsInfo(String path) {
        // Creates an empty holder before the staleness check, so the check below always finds an
        // entry and a new path is read immediately.
        if (!mFsStats.containsKey(path)) {
            mFsStats.put(path, new FsInfo());
        }
        FsInfo fsInfo = mFsStats.get(path);
        if ((System.currentTimeMillis() - fsInfo.mLastUpdate) > 2666) {
            fsInfo.updateStats(path);
        }
        return fsInfo;
    }

    public MemInfo getMemInfo() {
        if ((System.currentTimeMillis() - mMemInfo.mLastUpdate) > 2666) {
            // Needs the broker's context to reach the ActivityManager system service.
            mMemInfo.updateMemoryInfo(getContext());
        }
        return mMemInfo;
    }

    public static class CpuInfo {
        private long mLastUpdate = 0;

        private void refreshCpuUsage() {
            // The timestamp is set before the stats are refreshed, so further refreshes wait out
            // the window even if this one yields nothing useful.
            mLastUpdate = System.currentTimeMillis();
            // Only this call is throttled; the getters below read SysUtils directly on every call
            // and do not depend on mLastUpdate.
            SysUtils.refreshCpuStats();
        }

        /**
         * @return current cpu frequency
         */
        public int getCpuFrequency() {
            return SysUtils.getCpuFrequency(0);
        }

        /**
         * @return max cpu frequency
         */
        public int getCpuMaxFrequency() {
            return SysUtils.getCpuMaxFrequency(0);
        }

        /**
         * @return min cpu frequency
         */
        public int getCpuMinFrequency() {
            return SysUtils.getCpuMinFrequency(0);
        }

        /**
         * @return number of CPU cores
         */
        public int getCoreCount() {
            return SysUtils.getCpuCores();
        }

        /**
         * @return current cpu load
         */
        public int getCpuLoadPercent() {
            return SysUtils.getCpuUsage();
        }

        /**
         * @return current cpu temperature
         */
        public int getCpuTemperature() {
            return SysUtils.getCpuTemperature();
        }

    }

    public static class MemInfo {
        /**
         * Filled in place by ActivityManager.getMemoryInfo; until the first successful refresh its
         * byte fields are zero, so the MB getters return 0.
         */
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
        private long mLastUpdate = 0;

        private void updateMemoryInfo(Context context) {
            mLastUpdate = System.currentTimeMillis();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If the service is unavailable, the previous snapshot is kept.
            if (activityManager != null) {
                activityManager.getMemoryInfo(mMemoryInfo);
            }
        }

        /**
         * @return available memory in Mb
         */
        public int getAvailableMb() {
            // Divides in long before casting; for example 3,221,225,472 available bytes become
            // 3072 MB.
            return (int) (mMemoryInfo.availMem / 1024 / 1024);
        }

        /**
         * @return total memory in Mb
         */
        public int getTotalMb() {
            return (int) (mMemoryInfo.totalMem / 1024 / 1024);
        }

        /**
         * @return used memory in Mb
         */
        public int getUsedMb() {
            // Used memory is derived as total minus available, so it covers everything not
            // reported as available, not a separate counter.
            return (int) ((mMemoryInfo.totalMem - mMemoryInfo.availMem) / 1024 / 1024);
        }

    }

    public static class FsInfo {
        private long mLastUpdate = 0;
        private StatFs mStatFs = null;

        private void updateStats(String file) {
            mLastUpdate = System.currentTimeMillis();
            try {
                // The StatFs is created on the first refresh and reused afterwards through restat.
                if (mStatFs == null) {
                    mStatFs = new StatFs(file);
                } else {
                    mStatFs.restat(file);
                }
            } catch (IllegalArgumentException e) {
                // A bad path is logged rather than thrown; if the very first read fails, mStatFs
                // stays null and every getter returns 0.
                AppLog.warn(TAG, "Unable to update FS Info: " + e.getMessage());
            }
        }

        /**
         * @return available capacity in Mb
         */
        public long getAvailableMb() {
            if (mStatFs != null) {
                return mStatFs.getAvailableBytes() / 1024 / 1024;
            } else {
                return 0;
            }
        }

        /**
         * @return total size in Mb
         */
        public long getTotalMb() {
            if (mStatFs != null) {
                return mStatFs.getTotalBytes() / 1024 / 1024;
            } else {
                return 0;
            }
        }

        /**
         * @return used capacity in Mb
         */
        public long getUsedMb() {
            if (mStatFs != null) {
                // Used capacity is total minus the bytes available to the app, so space held back
                // from apps counts as used.
                return (mStatFs.getTotalBytes() - mStatFs.getAvailableBytes()) / 1024 / 1024;
            } else {
                return 0;
            }
        }

    }
}
