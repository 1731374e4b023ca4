/*
 * Reads CPU figures from kernel text files. Each read goes through a one-line reader that returns
 * null when the file is unreadable, and through a number parser that turns bad text into 0. Usage
 * is the only figure with state. refreshCpuStats() keeps the previous counter totals in static
 * fields and updates the stored percentage, which getCpuUsage() only returns. Usage therefore
 * stays 0 until two refreshes have run.
 */
package org.lansaza.lib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU figures from /proc and /sys: frequencies in MHz, usage in percent, temperature in degrees
 * Celsius; 0 when the system does not expose them.
 */
public class SysUtils {

    /**
     * lastIdle and lastTotal hold the counter totals of the previous refresh. A value of zero
     * means no sample has been taken yet.
     */
    private static long lastIdle = 0;
    private static long lastTotal = 0;
    private static int cpuUsage = 0;

    private SysUtils() {
    }

    /**
     * Samples /proc/stat; the usage is that between this call and the previous one.
     */
    public static synchronized void refreshCpuStats() {
        String line = readLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) return;
        String[] parts = line.trim().split("\\s+");
        long total = 0;
        long idle = 0;
        for (int i = 1; i < parts.length; i++) {
            long value = parseLong(parts[i]);
            total += value;
            // idle and iowait
            if (i == 4 || i == 5) idle += value;
        }
        long dTotal = total - lastTotal;
        long dIdle = idle - lastIdle;
        // A result needs a previous sample and some elapsed ticks. For example, totals of 1000
        // then 1200 with idle of 800 then 950 give round(100 * 50 / 200) = 25 percent.
        if (lastTotal > 0 && dTotal > 0) {
            cpuUsage = (int) Math.round(100.0 * (dTotal - dIdle) / dTotal);
        }
        lastTotal = total;
        lastIdle = idle;
    }

    public static synchronized int getCpuUsage() {
        return cpuUsage;
    }

    public static int getCpuFrequency(int core) {
        return khzFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq");
    }

    public static int getCpuMaxFrequency(int core) {
        return khzFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq");
    }

    public static int getCpuMinFrequency(int core) {
        return khzFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_min_freq");
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return the first thermal zone's temperature
     */
    public static int getCpuTemperature() {
        String value = readLine("/sys/class/thermal/thermal_zone0/temp");
        if (value == null) return 0;
        // A reading of 45000 becomes 45, while a value of 1000 or less is taken as whole degrees.
        long t = parseLong(value.trim());
        // Millidegrees on most kernels
        return (int) (t > 1000 ? t / 1000 : t);
    }

    private static int khzFile(String path) {
        String value = readLine(path);
        // Frequency files hold kHz, so 1804800 becomes 1804 MHz. Integer division drops the
        // remainder.
        return value == null ? 0 : (int) (parseLong(value.trim()) / 1000);
    }

    private static String readLine(String path) {
        File file = new File(path);
        if (!file.canRead()) return null;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
