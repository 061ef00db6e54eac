/*
 * Wraps the view's isSameDayForTimeZone check as a boolean function of two Dates.
 */
package com.brabevo.timeline

import java.util.Date

internal class SameDayForTimeZoneReference(private val view: TimelineView) : (Date, Date) -> Boolean {
    override fun invoke(p1: Date, p2: Date): Boolean = view.isSameDayForTimeZone(p1, p2)
}
