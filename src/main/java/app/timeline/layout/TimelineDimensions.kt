/*
 * Holds the measurements used to lay out and draw the timeline. Each val is read from dimension
 * resources once, at construction. The 12-hour or 24-hour variants are picked by the device's time
 * format setting. Each var starts at 0 and must be assigned by the owning code, for example after
 * the view is measured, before drawing relies on it.
 */
package app.timeline.layout

import android.content.Context
import android.text.format.DateFormat
import com.brabevo.timeline.R

class TimelineDimensions(val context: Context) {

    val resources = context.resources

    var textOffsetPosition: Float = 0.0f

    var viewHeight: Float = 0.0f

    var viewWidth: Float = 0.0f

    var drawViewPortTop: Float = 0.0f


    var drawViewPortBottom: Float = 0.0f

    val menuCircleRadius: Float =
        resources.getDimension(R.dimen.recording_menu_circle_radius)

    val menuCircleDistance: Float =
        resources.getDimension(R.dimen.recording_menu_circle_distance)

    val menuCirclePadding: Float =
        resources.getDimension(R.dimen.recording_menu_side_padding)

    var menuCircleXPos: Float = 0.0f

    var menuTriggerLeft = 0.0f
    var menuTriggerRight = 0.0f

    val bitmapRadius: Float = resources.getDimension(R.dimen.recording_bitmap_radius)

    /**
     * The 12/24-hour choice is made once at construction, so a later change of the device setting
     * isn't picked up by this instance.
     */
    val bitmapLeft: Float = when (DateFormat.is24HourFormat(context)) {
        true -> resources.getDimension(R.dimen.recording_bitmap_margin_24_hour)
        else -> resources.getDimension(R.dimen.recording_bitmap_margin_12_hour)
    }


    var bitmapHeightHalved = 0.0f

    var twoThirdsOfbitmapHeight = 0.0f

    var bitmapHeight = 0.0f

    var bitmapWidth = 0.0f

    var bitmapRight = 0.0f

    val eventCircleRadius: Float =
        resources.getDimension(R.dimen.recording_event_circle_radius)

    val eventTextMargin: Float = resources.getDimension(R.dimen.recording_event_text_margin)

    val markerMarginLeft: Float =
        resources.getDimension(R.dimen.recording_marker_text_margin_left)

    val markerWidth: Float = resources.getDimension(R.dimen.recording_marker_line_width)

    val markerMarginBottom: Float =
        resources.getDimension(R.dimen.recording_marker_text_margin_bottom)

    val recordingVerticalLineMargin: Float = when (DateFormat.is24HourFormat(context)) {
        true -> resources.getDimension(R.dimen.recording_vertical_background_left_margin_24_hour)
        else -> resources.getDimension(R.dimen.recording_vertical_background_left_margin_12_hour)
    }

    val eventsVerticalLineMargin: Float = when (DateFormat.is24HourFormat(context)) {
        true -> resources.getDimension(R.dimen.events_vertical_background_left_margin_24_hour)
        else -> resources.getDimension(R.dimen.events_vertical_background_left_margin_12_hour)
    }

    val verticalLineWidth: Float =
        resources.getDimension(R.dimen.vertical_background_line_width)

    /**
     * Kotlin initializes properties in declaration order, so the margins and verticalLineWidth
     * must stay declared above these four bounds.
     */
    val eventsSmallItemLeft: Float = eventsVerticalLineMargin - (verticalLineWidth / 3f)

    /**
     * Each small item spans two thirds of the line width, centred on the line: with a margin of 40
     * and a width of 6, it runs from 38 to 42.
     */
    val eventsSmallItemRight: Float = eventsVerticalLineMargin + (verticalLineWidth / 3f)

    val recordingSmallItemLeft: Float = recordingVerticalLineMargin - (verticalLineWidth / 3f)

    val recordingSmallItemRight: Float = recordingVerticalLineMargin + (verticalLineWidth / 3f)

    val downloadProgressIconSide: Float =
        resources.getDimension(R.dimen.download_progress_icon_side)

    val downloadProgressIconRightMargin: Float =
        resources.getDimension(R.dimen.download_progress_icon_right_margin)

    var placeHolderLeftOffset: Float = 0.0f

    /**
     * This stays 0 until it is assigned, so any position scaled by it collapses to 0 before then.
     */
    var pixelsPerMillisecond: Float = 0.0f

    var stepFromHeight: Float = 0.0f
}
