/*
 * Turns raw touches on a timeline into click, menu-click and long-click callbacks carrying an
 * event id. Callers register each item's top y with addClickPosition. A touch's start y is then
 * matched to the nearest item at or above it, and its x and y are tested against the bitmap and
 * menu bounds in TimelineDimensions. ACTION_DOWN posts a delayed long-press runnable, which a
 * large move, a cancel or an up removes. A long press that fired stops the up from also clicking.
 * All three listeners are lateinit, so they must be set before touches arrive.
 */
package timeline.touch

import android.os.Handler
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.timeline.layout.TimelineDimensions
import java.util.TreeMap
import kotlin.math.abs

class TimelineTouchHandler(
    private val sizeCache: TimelineDimensions
) : TimelineTouchListener {

    private val longPressDurationMs = ViewConfiguration.getLongPressTimeout()
    /**
     * Maps an item's top y to its event id, kept sorted so floorEntry finds the item starting at
     * or above a touch; with keys 0 and 300, a touch at y 450 resolves to key 300.
     */
    private val clickEventPositionTreeMap = TreeMap<Int, Long>()
    /**
     * Pixel limit per axis between down and up or move; reaching it on either axis counts as a
     * drag.
     */
    private val clickMaxThreshold = 200
    private val longPressHandler = Handler()

    private var startTouchX = 0f
    private var startTouchY = 0f
    private lateinit var longPressRunnable: LongPressRunnable

    private var ignoreMenuClick = false
    private var longPressFired = false

    private lateinit var snapshotItemClickListener: (eventId: Long) -> Unit
    private lateinit var snapshotItemLongClickListener: (eventId: Long, MotionEvent) -> Unit
    private lateinit var menuItemClickListener: (eventId: Long) -> Unit

    override fun clearClickPositions() = clickEventPositionTreeMap.clear()
    override fun setOnSnapshotItemClickListener(listener: (eventId: Long) -> Unit) {
        snapshotItemClickListener = listener
    }

    override fun setOnSnapshotItemLongClickListener(listener: (eventId: Long, MotionEvent) -> Unit) {
        snapshotItemLongClickListener = listener
    }

    override fun setIgnoreMenuClick(ignore: Boolean) {
        ignoreMenuClick = ignore
    }

    override fun setOnMenuItemClickListener(listener: (eventId: Long) -> Unit) {
        menuItemClickListener = listener
    }

    private fun handleClick(event: MotionEvent) {
        // The item is chosen by the down position, not the up position.
        val clickableEventIdEntry = clickEventPositionTreeMap.floorEntry(startTouchY.toInt())

        if (!isWithinClickThreshold(startTouchX, event.x, startTouchY, event.y)) {
            return
        }

        // A touch above the first registered key has no floor entry and is dropped.
        clickableEventIdEntry ?: return

        // The menu area wins when both areas match, unless menu clicks are being ignored.
        if (!ignoreMenuClick && isInMenuArea(event.x, event.y, clickableEventIdEntry.key)) {
            menuItemClickListener(clickableEventIdEntry.value)
        } else if (isInSnapshotArea(event.x, event.y, clickableEventIdEntry.key)) {
            snapshotItemClickListener(clickableEventIdEntry.value)
        }
    }

    /**
     * Check if the clicked area was within the snapshot bound
     */
    private fun isInSnapshotArea(
        x: Float,
        y: Float,
        closestItemY: Int
    ): Boolean {
        // For y only the bottom edge is checked, since the floor lookup already places the item
        // top at or above the touch; with a key of 300 and bitmapHeight 200, y up to 500 hits.
        val areaHit = x >= sizeCache.bitmapLeft && x <= sizeCache.bitmapLeft + sizeCache.bitmapWidth

        // if touch is not within bitmap dimensions, reject the click
        return areaHit && y <= closestItemY + sizeCache.bitmapHeight
    }

    /**
     * Check if the clicked area was within the menu trigger bound
     */
    private fun isInMenuArea(
        x: Float,
        y: Float,
        closestItemY: Int
    ): Boolean {
        val areaHit = x >= sizeCache.menuTriggerLeft && x <= sizeCache.menuTriggerRight

        // if touch is not within bitmap dimensions, reject the click
        return areaHit && y <= closestItemY + sizeCache.bitmapHeight
    }

    private fun isWithinClickThreshold(
        startX: Float,
        endX: Float,
        startY: Float,
        endY: Float
    ): Boolean {
        // Strict comparison: a 199 px move is still a click, a 200 px move is not.
        return abs(startX - endX) < clickMaxThreshold
                && abs(startY - endY) < clickMaxThreshold
    }

    override fun addClickPosition(position: Int, eventId: Long) {
        // Registering the same position again replaces the earlier event id.
        clickEventPositionTreeMap[position] = eventId
    }

    override fun onTouchEvent(event: MotionEvent) {
        // Only down, move, up and cancel are handled; other actions are ignored.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startTouchX = event.x
                startTouchY = event.y
                longPressFired = false

                // A copy of the event is kept because the runnable reads it after this dispatch
                // has returned.
                longPressRunnable = LongPressRunnable(MotionEvent.obtain(event))
                // Fires after the system long-press timeout unless it is removed first.
                longPressHandler.postDelayed(longPressRunnable, longPressDurationMs.toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isWithinClickThreshold(startTouchX, event.x, startTouchY, event.y)) {
                    // Once removed, the long press is not posted again even if the finger moves
                    // back.
                    longPressHandler.removeCallbacks(longPressRunnable)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                longPressHandler.removeCallbacks(longPressRunnable)
            }
            MotionEvent.ACTION_UP -> {
                if (!longPressFired) {
                    handleClick(event)
                }

                longPressHandler.removeCallbacks(longPressRunnable)
            }
        }
    }

    /**
     * Reads the stored down coordinates. It sets longPressFired only on a snapshot hit, so a long
     * press elsewhere still lets the up deliver a normal click.
     */
    inner class LongPressRunnable(val event: MotionEvent) : Runnable {
        override fun run() {
            val clickableEventIdEntry = clickEventPositionTreeMap.floorEntry(startTouchY.toInt())
            if (clickableEventIdEntry != null && isInSnapshotArea(startTouchX, startTouchY, clickableEventIdEntry.key)) {
                longPressFired = true
                snapshotItemLongClickListener(clickableEventIdEntry.value, event)
            }
        }
    }

}
