/*
 * Moves the Calendar to the start of the timestamp's day in its own zone and returns the same
 * instance.
 */
package app.timeline.util

import java.util.Calendar

fun Calendar.setForDay(timestamp: Long) : Calendar {
    this.timeInMillis = timestamp
    this[Calendar.HOUR_OF_DAY] = 0
    this[Calendar.MINUTE] = 0
    this[Calendar.SECOND] = 0
    this[Calendar.MILLISECOND] = 0
    return this
}
