/*
 * Turns timestamps and durations into display strings. The pattern-choosing methods compare a
 * timestamp with now through isSameDay and isSameYear, then format it with formatWithPattern in
 * the device's default time zone; formatTimeString first parses an offset-bearing string with
 * parseUtcTime.
 */
package app.media

import app.log.IkLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeHelper {
    private const val FIVE_MINUTES_MS = 300000
    private const val LOG_TAG = "TimeHelper"
    private const val FORMAT_TIME = "HH:mm"
    private const val FORMAT_DATE_TIME = "yyyy年MM月dd日 HH:mm"
    private const val FORMAT_MONTH_DAY_TIME = "MM月dd日 HH:mm"
    private const val FORMAT_MONTH_DAY = "MM月dd日"
    private const val FORMAT_HOUR_MINUTE = "HH:mm"
    private const val FORMAT_DATE = "yyyy年MM月dd日"

    /**
     * Exposes 5 × 60 × 1000 = 300000 milliseconds.
     */
    val fiveMinutesMs: Int
        get() = FIVE_MINUTES_MS

    /**
     * Logs a calendar's fields; the month is Calendar.MONTH, so it is zero-based.
     */
    private fun logCalendar(calendar: Calendar, caption: String) {
        IkLog.logDebug(
            LOG_TAG, caption + ": " + calendar.get(Calendar.YEAR) + " 年 " + calendar.get(Calendar.MONTH) +
                    " 月 " + calendar.get(Calendar.DAY_OF_MONTH) + " 日 " + calendar.get(Calendar.HOUR_OF_DAY) +
                    ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)
        )
    }


    //比较两个日期字符串相差的天数
    fun getDaysBetween(
        startTime: String?,
        endTime: String?
    ): Long {
        // Only dates are parsed, so both instants fall on local midnight and diff is normally a
        // whole number of days.
        val format = SimpleDateFormat(FORMAT_DATE)
        try {
            val start = format.parse(startTime).time
            val end = format.parse(endTime).time
            val diff = end - start //获得两个时间的毫秒时间差异
            val day = diff / (1000 * 60 * 60 * 24) //计算差多少天
            // hour, min and sec only feed the println below.
            val hour = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
            //计算差多少小时
            val min =
                diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60) //计算差多少分钟
            val sec =
                diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000 //计算差多少秒
            //输出结果
            println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒。")
            // One day or more returns that count, the same date returns 1 and an end a day or more
            // earlier returns 0; e.g. consecutive dates give 86400000 / 86400000 = 1.
            return if (day >= 1) day else if (day == 0L) 1 else 0
        } catch (e: Exception) {
            e.printStackTrace()
            // A null or unparsable string lands here and yields 0.
            return 0
        }
    }

    //将毫秒时长格式化为 HH:mm:ss，超过一天时前面加上天数
    fun formatDuration(duration: Long): String {
        val format = SimpleDateFormat(FORMAT_DATE)
        try {
            // Days come first, then remainders: 90061000 ms is 1 day, 1 h, 1 min, 1 s, giving "1天
            // 01:01:01", and 3725000 gives "01:02:05".
            val day = duration / (1000 * 60 * 60 * 24) //计算差多少天
            var hour = duration % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) //计算差多少小时
            var min =
                duration % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60) //计算差多少分钟
            var sec =
                duration % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000 //计算差多少秒

            val hours = if (hour < 10) "0" + hour else hour
            val mins = if (min < 10) "0" + min else min
            val secs = if (sec < 10) "0" + sec else sec
            if (day.toInt() == 0) {
                return "$hours:$mins:$secs"
            } else {
                return day.toInt().toString() + "天 " + "$hours:$mins:$secs"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    //秒级时间戳：当天显示 HH:mm，否则显示 yyyy年MM月dd日
    fun formatRelativeTime(utcTime: Long): String {
        // Input is in seconds; non-positive values give an empty string, others are scaled to
        // milliseconds.
        if (utcTime <= 0) return ""
        val utcTime1 = utcTime.times(1000)
        val calendarLocal = Calendar.getInstance()
        val calendarServer = Calendar.getInstance()
        calendarServer.timeInMillis = utcTime1
        // Only the same local day shows HH:mm; yesterday already shows the full date.
        return if (calendarLocal.isSameDay(calendarServer)) {
            formatWithPattern(utcTime1, FORMAT_HOUR_MINUTE)
        } else {
            formatWithPattern(utcTime1, FORMAT_DATE)
        }
    }

    /**
     * Takes milliseconds and tests same day before same year, so an earlier date this year shows
     * month and day without the time.
     */
    fun formatChatTime(utcTime: Long): String {
        if (utcTime <= 0) return ""
        val calendarLocal = Calendar.getInstance()
        val calendarServer = Calendar.getInstance()
        calendarServer.timeInMillis = utcTime
        return if (calendarLocal.isSameDay(calendarServer)) {
            formatWithPattern(utcTime, FORMAT_HOUR_MINUTE)
        } else if (calendarLocal.isSameYear(calendarServer)) {
            formatWithPattern(utcTime, FORMAT_MONTH_DAY)
        } else {
            formatWithPattern(utcTime, FORMAT_DATE)
        }
    }


    /**
     * 根据服务端时间戳，计算应该显示的时间描述
     *
     * @param utcTime 服务端收到信息的时间戳,单位是 `ms`
     * @return
     * 当天显示：`HH:mm` 如: 12:12
     * 当年显示：`MM月dd日 HH:mm` 如：06月13日 12:12
     * 非当年：`yyyy年MM月dd日 HH:mm` 如: 2037年06月13日 12:12
     */

    fun formatSmartTime(utcTime: Long): String {
        if (utcTime <= 0) return ""
        val calendarLocal = Calendar.getInstance()
        val calendarServer = Calendar.getInstance()
        calendarServer.timeInMillis = utcTime
        // Same rules as formatChatTime, but the month-day and full-date forms keep HH:mm.
        logCalendar(calendarLocal, "Current")
        logCalendar(calendarServer, "Sever")

        return if (calendarLocal.isSameDay(calendarServer)) {
            formatWithPattern(utcTime, FORMAT_TIME)
        } else if (calendarLocal.isSameYear(calendarServer)) {
            formatWithPattern(utcTime, FORMAT_MONTH_DAY_TIME)
        } else {
            formatWithPattern(utcTime, FORMAT_DATE_TIME)
        }
    }


    //解析 UTC 时间字符串后按 formatChatTime 的规则显示
    fun formatTimeString(utcTime: String): String {
        // A malformed string makes parseUtcTime throw, and that is not caught here.
        return formatChatTime(parseUtcTime(utcTime))
    }

    fun formatWithPattern(milliSeconds: Long, pattern: String): String {
        // A new formatter per call follows the current default time zone and locale.
        val simpleDateFormat = SimpleDateFormat(pattern)
        return simpleDateFormat.format(Date(milliSeconds))
    }

    fun formatDate(milliSeconds: Long): String {
        return formatWithPattern(milliSeconds, FORMAT_DATE)
    }

    /**
     * 返回倒计时字符串
     *
     * @param limit  需要倒计时的时间
     * @param passed 已经过了多长时间
     * @return
     */
    fun formatCountdown(limit: Long, passed: Long): String? {
        // The sum is read as seconds and both parts padded to two digits: limit 100 and passed 25
        // give 125, shown as "02:05"; minutes aren't capped, so 3600 gives "60:00".
        val rest = limit + passed
        val minute = rest / 60
        val second = rest % 60
        return (if (minute >= 10) minute.toString() else "0$minute") + ":" + if (second >= 10) second.toString() else "0$second"
    }


    fun parseUtcTime(utcTime: String): Long {
        // The Z field parses a numeric offset, which sets the instant over the UTC default below;
        // mismatched input throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(utcTime).time
    }
}
