/*
 * Evaluates the fd parser function: it reads one fitness figure from the fitness broker for a time
 * window and returns the value that its first argument selects. evaluate reads the argument
 * iterator in order: the key, then optional start and end dates, then either a segment index or an
 * activity type followed by an optional segment index. The window defaults to the context's
 * current day. The key decides which broker query runs and which field or unit conversion is
 * returned. Missing broker results fall back to zero or an empty string, and argument and parse
 * errors come out as FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.text.format.DateUtils
import org.lansaza.config.BuildEnv
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.utils.UnitHelper
import res.R.DrawableRes
import res.R.OptionStrings

/**
 * Fitness broker reader function
 */
class FitnessFunction: DocumentedFunction(
    "fd",
    OptionStrings.function_fitness_title,
    OptionStrings.function_fitness_desc,
    1,
    5
) {
    /**
     * Declares the five arguments in the same order evaluate pulls them from the iterator; the
     * last four are flagged true, matching evaluate reading each of them only while the iterator
     * still has more.
     */
    init {
        addArgument(ArgType.OPTION, "type", OptionStrings.function_fitness_arg_param, false)
        addArgument(ArgType.DATE, "start", OptionStrings.function_dateformat_arg_date, true)
        addArgument(ArgType.DATE, "end", OptionStrings.function_dateformat_arg_date, true)
        addArgument(ArgType.OPTION, "activity/segment", OptionStrings.function_fitness_arg_activity, true)
        addArgument(ArgType.OPTION, "segment", OptionStrings.function_fitness_arg_segment, true)

        addExample("steps", OptionStrings.function_fitness_example_stoday)
        addExample("cals", OptionStrings.function_fitness_example_ctoday)
        addExample("calsr, a0d, a0d", OptionStrings.function_fitness_example_ctodayi)
        addFormattedExample("\$fd(dista)\$\$fd(distu)\$", OptionStrings.function_fitness_example_dtoday)
        addExample("dist", OptionStrings.function_fitness_example_dtodaym)
        addTimedExample("time", OptionStrings.function_fitness_example_atime)
        addExample("steps, r1d, r1d", OptionStrings.function_fitness_example_syesterday)
        addExample("count", OptionStrings.function_fitness_example_segcount)
        addFormattedExample("Last activity: \$fd(activity, r1d, r0d, -1)\$ for \$tf(fd(time, r1d, r0d, -1))\$ \$df(\"hh:mma\", fd(start, r1d, r0d, -1))\$", OptionStrings.function_fitness_example_seglast)
        addFormattedExample("\$fd(steps, 1w) / mu(abs, (tf(1w, D) + 1))\$", OptionStrings.function_fitness_example_sweek)
        addFormattedExample("Active for \$tf(fd(time), H)\$ hours and \$tf(fd(time), m)\$ minutes", OptionStrings.function_fitness_example_atime2)
        addFormattedExample("HR max:\$fd(hrmax)\$, min: \$fd(hrmin)\$, avg: \$fd(hravg)\$", OptionStrings.function_fitness_example_hr )
        addFormattedExample("HR:\$fd(hrmax, r60s, r0s)\$", OptionStrings.function_fitness_example_hr2 )
        addFormattedExample("Sleep:\$tf(fd(sleept, 22hr1d, r0h))\$", OptionStrings.function_fitness_example_sleep )
        addFormattedExample("Elevation:\$fd(elea)\$\$fd(eleu)\$", OptionStrings.function_fitness_example_elevation )
        addFormattedExample("Floors:\$fd(floors)\$", OptionStrings.function_fitness_example_floors )
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(args: Iterator<Any>, context: ParserContext): Any {
        // Flags are registered only when the context is tracking them, and before any argument is
        // read, so they are recorded even if evaluation later throws.
        if (context.isTrackingFlags()) {
            context.addUpdateFlag(4194304L)
            context.addUpdateFlag(16L)
            context.addFeatureFlag(512)
        }

        try {
            // Trims spaces and control characters (anything at or below ' '). A missing first
            // argument raises NoSuchElementException, which is reported below as an invalid
            // response.
            val reqKey = args.next().toString().trim { it <= ' ' }
            val brokerInfo = context.getKContext()
            val fitnessBroker = brokerInfo.getBroker(BrokerType.FITNESS) as FitnessBroker

            // Calculate the time information
            var start = context.getDateTime().withHourOfDay(0).withMinuteOfHour(0)
            if (args.hasNext()) {
                start = parseDate(args.next(), context, start)
            }

            // The default end is 23:59 of the same day, so a call with no dates covers just under
            // a full day.
            var end = context.getDateTime().withHourOfDay(23).withMinuteOfHour(59)
            if (args.hasNext()) {
                end = parseDate(args.next(), context, end)
            }

            // Windows shorter than two minutes (120000 ms) add an extra update flag. This test
            // runs before the end-after-start validation, so an inverted range also triggers it
            // before throwing.
            if (end.millis - start.millis < DateUtils.MINUTE_IN_MILLIS * 2) {
                context.addUpdateFlag(8L)
            }

            var activityType: String? = null

            // Parse activity / segment type
            val typeObj = if (args.hasNext()) args.next().toString().trim { it <= ' ' } else null
            // Int.MIN_VALUE marks "no segment". A numeric fourth argument is taken as the segment
            // index with no activity type, as in fd(activity, r1d, r0d, -1), which gives index -1.
            // Otherwise the fourth argument is the activity type, and a fifth argument, if
            // present, supplies the index, with Int.MIN_VALUE as the fallback.
            var segmentIndex = MathUtils.parseIntOr(typeObj, Int.MIN_VALUE)
            if (segmentIndex != Int.MIN_VALUE) {
                activityType = null
            } else {
                activityType = typeObj
                if (activityType != null && args.hasNext()) {
                    val segmentIndexObj = args.next().toString().trim { it <= ' ' }
                    segmentIndex = MathUtils.parseIntOr(segmentIndexObj, Int.MIN_VALUE)
                }
            }


            // Rejects zero-length windows as well as inverted ones; for example, start and end
            // parsing to the same instant throws.
            if (end.isBefore(start) || end.isEqual(start)) {
                throw FunctionException("End date cannot be before start")
            }

            val startTime = start.millis
            val endTime = end.millis

            // Order matters only for the prefix tests: any key beginning with cals, hr or sleep is
            // routed to that branch and must then exactly match one of its constants, otherwise
            // that branch's invalid-parameter error is thrown.
            when {
                STEPS_KEY.equals(reqKey, true) -> {
                    return fitnessBroker.getSteps(startTime, endTime, activityType, segmentIndex )
                }
                reqKey.startsWith(CALORIES_KEY, true) -> {
                    // Pass the activity type to the broker only if it is not a calories type
                    val validActivityType = activityType?.lowercase()?.trim()
                        ?.takeIf { it.isNotEmpty() && it !in setOf("active", "inactive", "resting", "total") }

                    // A null broker result yields 0f. Example: "cals, r1d, r0d, total" queries
                    // with no activity type and returns fc.total, while "calsr, a0d, a0d" has no
                    // fourth argument, so it falls through to reqKey and returns fc.resting.
                    val fc = fitnessBroker.getCalories(startTime, endTime, validActivityType,segmentIndex ) ?: return 0f

                    // Select based on activity type (case-insensitive) or reqKey
                    return when (activityType?.lowercase()?.trim()) {
                        "active" -> fc.active
                        "inactive", "resting" -> fc.resting
                        "total" -> fc.total
                        else -> when (reqKey.lowercase()) {
                            // Fall back to reqKey if activity type not valid/recognized
                            CALORIES_KEY -> fc.active
                            CALORIES_TOTAL_KEY -> fc.total
                            CALORIES_RESTING_KEY -> fc.resting
                            else -> throw FunctionException("Invalid calories parameter: $reqKey")
                        }
                    }
                }
                DISTANCE_KEY.equals(reqKey, true) -> {
                    // Always return metric
                    return fitnessBroker.getDistance(startTime, endTime, activityType, segmentIndex )
                }
                DISTANCE_ALT_KEY.equals(reqKey, true) -> {
                    // Return the metric or imperial based on the setting
                    val distance = fitnessBroker.getDistance(startTime, endTime, activityType, segmentIndex)
                    // The metric branch divides the raw distance by 10 and then by 100f, a
                    // thousandfold reduction. The imperial branch converts distance/1000f through
                    // kmToMiles and truncates rather than rounds to two decimals, so 7.6789
                    // becomes 7.67.
                    return if (useMetric(context)) {
                        (distance / 10).toFloat() / 100f
                    } else {
                        (UnitHelper.kmToMiles(distance / 1000f) * 100).toInt() / 100f
                    }
                }
                TIME_KEY.equals(reqKey, true) -> {
                    // The broker's active time is narrowed with toInt before it is returned.
                    return fitnessBroker.getActiveTime(startTime, endTime, activityType, segmentIndex).toInt()
                }
                START_KEY.equals(reqKey, true) -> {
                    // The context's time zone is passed to the broker; a null start gives an empty
                    // string, so templates still render.
                    return fitnessBroker.getStartTime(startTime, endTime, activityType, segmentIndex, context.getDateTime().zone) ?: ""
                }
                COUNT_KEY.equals(reqKey, true)-> {
                    // Get the number of segments
                    return fitnessBroker.getSegmentCount(startTime, endTime, activityType)
                }
                ACTIVITY_KEY.equals(reqKey, true) -> {
                    // Get activity at specific index
                    return fitnessBroker.getActivity(startTime, endTime, segmentIndex) ?: ""
                }
                reqKey.startsWith("hr", true) -> {
                    // One heart-rate query serves all three keys, and missing data returns 0 for
                    // any of them.
                    val hrData = fitnessBroker.getHeartRate(startTime, endTime, activityType, segmentIndex)
                    return when(reqKey.lowercase()) {
                        HR_MIN_KEY -> hrData?.min ?: 0
                        HR_MAX_KEY -> hrData?.max ?: 0
                        HR_AVG_KEY -> hrData?.avg ?: 0
                        else -> throw FunctionException("Invalid HR parameter: $reqKey")
                    }
                }
                reqKey.startsWith("sleep", true) -> {
                    // Sleep ignores activity type and segment index and queries only by window;
                    // sleept returns totalTime, or 0L when there is no data.
                    val sleepData = fitnessBroker.getSleep(startTime, endTime)
                    return when(reqKey.lowercase()) {
                        SLEEP_TIME_KEY -> sleepData?.totalTime ?: 0L
                        else -> throw FunctionException("Invalid sleep parameter: $reqKey")
                    }
                }
                ELEVATION_MAX_KEY.equals(reqKey, true) || ELEVATION_KEY.equals(reqKey, true) ||
                        FLOORS_KEY.equals(reqKey, true)-> {
                    // elem always returns meters, elea picks meters or feet from the metric
                    // setting, and floors ignores units; missing data gives 0 or 0f depending on
                    // the key.
                    val elevationData = fitnessBroker.getElevation(startTime, endTime, activityType, segmentIndex)
                    return when(reqKey.lowercase()) {
                        ELEVATION_MAX_KEY -> elevationData?.meters ?: 0
                        ELEVATION_KEY -> if (useMetric(context)) elevationData?.meters ?: 0f else elevationData?.feet ?: 0f
                        FLOORS_KEY -> elevationData?.floors ?: 0
                        else -> throw FunctionException("Invalid elevation parameter: $reqKey")
                    }
                }
                // Unit keys need no broker data, but they still go through date parsing and window
                // validation, because those run before this when.
                DISTANCE_UNIT_KEY.equals(reqKey, true) -> {
                    // Return the distance unit for the current system of measure
                    return if (useMetric(context)) "km" else "mi"
                }
                ELEVATION_UNIT_KEY.equals(reqKey, true) -> {
                    // Return the elevation unit for the current system of measure
                    return if (useMetric(context)) "m" else "ft"
                }
                else -> throw FunctionException("Invalid fitness parameter: $reqKey")
            }
        } catch (nfe: NumberFormatException) {
            // Parse and iterator errors from any step above are rewrapped as FunctionException;
            // other exception types propagate unchanged.
            throw FunctionException(nfe.message)
        } catch (nse: NoSuchElementException) {
            throw FunctionException("Invalid response: ${nse.message}")
        } catch (nse: NullPointerException) {
            throw FunctionException("Invalid response: ${nse.message}")
        }
    }

    override fun getIconRes(): Int {
        return DrawableRes.ic_google_fit
    }

    override fun isAvailable(): Boolean {
        // Availability depends only on the build environment's fitness support, not on the
        // context.
        return BuildEnv.hasFitnessSupport()
    }

    /**
     * Keys must stay lowercase: branches compare them with equals(..., true) or against
     * reqKey.lowercase(), so an uppercase constant would never match in the lowercase when blocks.
     */
    companion object {
        private const val STEPS_KEY = "steps"
        private const val CALORIES_KEY = "cals"
        private const val CALORIES_TOTAL_KEY = "calst"
        private const val CALORIES_RESTING_KEY = "calsr"
        private const val DISTANCE_KEY = "dist"
        private const val DISTANCE_ALT_KEY = "dista"
        private const val DISTANCE_UNIT_KEY = "distu"
        private const val TIME_KEY = "time"
        private const val COUNT_KEY = "count"
        private const val START_KEY = "start"
        private const val ACTIVITY_KEY = "activity"
        private const val HR_MIN_KEY = "hrmin"
        private const val HR_MAX_KEY = "hrmax"
        private const val HR_AVG_KEY = "hravg"
        private const val SLEEP_TIME_KEY = "sleept"
        private const val ELEVATION_MAX_KEY = "elem"
        private const val ELEVATION_KEY = "elea"
        private const val ELEVATION_UNIT_KEY = "eleu"
        private const val FLOORS_KEY = "floors"
    }

}
