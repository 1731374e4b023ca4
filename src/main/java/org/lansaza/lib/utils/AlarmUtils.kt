package org.lansaza.lib.utils

import android.app.AlarmManager
import android.content.Context
import org.joda.time.DateTime

/**
 * The next alarm clock the user set (any app), from the AlarmManager.
 */
object AlarmUtils {

    /**
     * @return time (ms) the next alarm rings, 0 when none is set
     */
    @JvmStatic
    fun getNextAlarmTime(context: Context): Long {
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return 0L
        return am.nextAlarmClock?.triggerTime ?: 0L
    }

    /**
     * @return the date the next alarm rings; when none is set, time 0 (as [getNextAlarmTime]),
     * so date formulas still have a date to show
     */
    @JvmStatic
    fun getNextAlarmDate(context: Context): DateTime =
        DateTime(getNextAlarmTime(context).takeIf { isValidAlarm(it) } ?: 0L)

    /**
     * @return true for an alarm time still to come
     */
    @JvmStatic
    fun isValidAlarm(time: Long): Boolean = time > System.currentTimeMillis()
}
