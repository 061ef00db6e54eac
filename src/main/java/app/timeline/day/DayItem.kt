/*
 * Represents one calendar day in the timeline. The constructor truncates the given Date to
 * midnight, using the named time zone or the default one, and that instant serves as the date, the
 * day start and the sort key. getText labels the day as today, as yesterday, or as a "dd MMM yyyy"
 * date.
 */
package app.timeline.day

import android.text.format.DateUtils
import app.timeline.item.TimelineItem
import com.brabevo.timeline.TimelineView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DayItem(private val date: Date, private val timeZone: String?) :
    TimelineItem, Comparable<DayItem> {
    private val dayInMilliseconds: Long = 24 * 60 * 60 * 1000

    lateinit var calendar: Calendar

    private val displayDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    init {
        calendar = if (timeZone != null) {
            Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        } else {
            Calendar.getInstance(Locale.getDefault())
        }
        // Truncate the given date to the start of its day
        calendar.time = date
        calendar[Calendar.MILLISECOND] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.HOUR_OF_DAY] = 0
        // Writes the truncated time back into the caller's Date object, because date is the field
        // every other method reads.
        date.time = calendar.timeInMillis
        // Keeps the formatted text on the same day as the truncation when timeZone differs from
        // the device zone.
        displayDateFormat.timeZone = calendar.timeZone
    }

    private fun isToday(date: Date): Boolean = DateUtils.isToday(date.time)

    // True when the date lies one day before today
    private fun isTomorrow(date: Date): Boolean =
        DateUtils.isToday((date.time + dayInMilliseconds))

    override fun getText(): String {
        return when {
            isToday(date) -> {
                TimelineView.todayText()
            }
            // A day start 24 hours before today's start matches here: yesterday's midnight plus
            // dayInMilliseconds lands inside today.
            isTomorrow(date) -> {
                TimelineView.yesterdayText()
            }
            else -> {
                displayDateFormat.format(date)
            }
        }
    }

    /**
     * Both dates are day starts, so two items for the same day in the same zone compare as 0.
     */
    override fun compareTo(other: DayItem): Int {
        return date.compareTo(other.date)
    }

    override fun getDate(): Date {
        return date
    }

    override fun getDayStart(): Date = date
}
