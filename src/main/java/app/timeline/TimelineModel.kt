package app.timeline

import app.timeline.day.DayItem
import app.timeline.day.RecordingInterval
import app.timeline.util.setForDay
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The model for the timeline.
 */

class TimelineModel constructor () {

    private var recordings: MutableList<RecordingInterval> = CopyOnWriteArrayList()
    private var events: MutableList<EventItem> = CopyOnWriteArrayList()
    private var dayList: MutableList<Date> = ArrayList<Date>()
    private var monthList: MutableList<Date> = ArrayList<Date>()

    // The same events and recordings, but in a tree keyed on their time.
    private val eventTree: TreeMap<Long, EventItem> = TreeMap<Long, EventItem>()
    private val recordingTree: TreeMap<Long, RecordingInterval> = TreeMap<Long, RecordingInterval>()

    /**
     * Keyed by the start of the day in timeZone; days are only ever added here, never removed.
     */
    private val dayMap: HashMap<Long, DayItem> = HashMap<Long, DayItem>()

    private var timeZone: String = "Europe/Amsterdam"

   constructor(eventItems: List<EventItem>, recordingItems: List<RecordingInterval>, cameraTimeZone: String) : this() {
        timeZone = cameraTimeZone
        setEvents(eventItems)
        setRecordings(recordingItems)
    }

     private fun addDay(dayMs: Long) {
        if (!dayMap.containsKey(dayMs)) {
            dayMap[dayMs] = DayItem(Date(dayMs), timeZone)
        }
    }

    private fun startOfDay(timestamp: Long): Long {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        return calendar.setForDay(timestamp).timeInMillis
    }

    private fun dayEnd(timestamp: Long): Calendar {
        val instance = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        val calendar = instance.setForDay(timestamp)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar
    }

    /**
     * Set the timeline model with the given events
     */
    private final fun setEvents(newEvents: List<EventItem>) {
        events.clear()
        events.addAll(newEvents)
        eventTree.clear()
        for (event in events) {
            // Items with the same timestamp overwrite each other, so the tree keeps only the last
            // one per millisecond.
            eventTree[event.timestamp] = event
        }
        for (event in events) {
            addDay(startOfDay(event.timestamp))
        }
        if (events.isNotEmpty()) {
            fillDays(events.last().timestamp)
        }
    }

    private fun setRecordings(newRecordings: List<RecordingInterval>) {
        recordings.clear()
        recordings.addAll(newRecordings)
        recordingTree.clear()
        for (recording in recordings) {
            // Keyed on the start time, so recordings starting at the same millisecond keep only
            // the last one.
            recordingTree[recording.startTimeMillis] = recording
        }
        for (recording in recordings) {
            var startTime = startOfDay(recording.startTimeMillis)
            addDay(startTime)
            // A recording that ends on its start day adds nothing new here.
            val endTime = startOfDay(recording.endTimeMillis)
            // Add every day between the start and end day, stepping by calendar day in timeZone.
            val dayCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
            dayCal.timeInMillis = startTime
            dayCal.add(Calendar.DATE, 1)
            while (dayCal.timeInMillis < endTime) {
                addDay(dayCal.timeInMillis)
                dayCal.add(Calendar.DATE, 1)
            }
            addDay(endTime)
        }
        if (recordings.isNotEmpty()) {
            fillDays(recordings.last().startTimeMillis)
        }
    }

    /**
     * Only widens the range backwards: if the day list already reaches back to this day, it is
     * kept as is. Callers pass the last element of events or recordings as the earliest, so those
     * lists are expected newest first.
     */
    private fun fillDays(earliestDayMs: Long) {
        if (!dayList.isEmpty() && dayList.last().time <= earliestDayMs) {
            return
        }

        // Days are stored descending, so from recent to earlier.
        dayList.clear()
        val instance = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        val calendar = instance.setForDay(earliestDayMs)
        // Comparing against the last millisecond of today makes the start of today part of the
        // list.
        val latestCal = dayEnd(System.currentTimeMillis())
        while (calendar.timeInMillis <= latestCal.timeInMillis) {
            dayList.add(calendar.time)
            calendar.add(Calendar.DATE, 1)
        }
        // Days are built oldest first, then reversed so index 0 is today.
        dayList.reverse()
        fillMonths(earliestDayMs)
    }

    private fun fillMonths(earliestDayMs: Long) {
        // Month list starts on the 1st of the month of earliestDayMs and runs up to and
        // including the current month.
        monthList.clear()
        if (dayList.isEmpty()) {
            return
        }
        var currentMonthCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        currentMonthCal = currentMonthCal.setForDay(System.currentTimeMillis())
        // The 28th exists in every month, so the 1st of the current month is always before it and
        // the current month is included, while the 1st of the next month is not.
        currentMonthCal[Calendar.DAY_OF_MONTH] = 28

        var earliestMonthCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        earliestMonthCal = earliestMonthCal.setForDay(earliestDayMs)
        earliestMonthCal[Calendar.DAY_OF_MONTH] = 1
        while (earliestMonthCal.before(currentMonthCal)) {
            monthList.add(earliestMonthCal.time)
            earliestMonthCal.add(Calendar.MONTH, 1)
        }
        monthList.reverse()
    }

    /**
     * For getting the days with content.
     */
    fun getDayItems(): List<DayItem> {
        return dayMap.values.toList()
    }

    /**
     * Get the list of events.
     */
    fun getEvents(): List<EventItem> = events

    fun getEventTree(): TreeMap<Long, EventItem> = eventTree

    /**
     * The months from the earliest day with content up to the current month, descending.
     */
    fun getMonthList(): List<Date> = monthList

    /**
     * Get the list of recordings.
     */
    fun getRecordings(): List<RecordingInterval> = recordings

    /**
     * Get the same data as [getRecordings], but in a tree.
     */
    fun getRecordingTree(): TreeMap<Long, RecordingInterval> = recordingTree

    /**
     * All days from the earliest day with content up to today, descending.
     */
    fun getDayList(): List<Date> = dayList

    /**
     * To fill the timeline.
     * @param otherModel The model with the initial data.
     */
    fun copyFrom(otherModel: TimelineModel) {
        // The lists are replaced, but dayMap, dayList and monthList keep days from earlier data.
        timeZone = otherModel.timeZone
        setEvents(otherModel.events)
        setRecordings(otherModel.recordings)
    }
}
