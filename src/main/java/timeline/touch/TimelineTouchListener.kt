package timeline.touch

import android.view.MotionEvent

/**
 * Turns the touches on the timeline into clicks on the event items whose positions were added.
 */
interface TimelineTouchListener {

    fun clearClickPositions()

    /**
     * [position] is the top Y of the item in view coordinates.
     */
    fun addClickPosition(position: Int, eventId: Long)

    fun setOnSnapshotItemClickListener(listener: (eventId: Long) -> Unit)

    fun setOnSnapshotItemLongClickListener(listener: (eventId: Long, MotionEvent) -> Unit)

    fun setOnMenuItemClickListener(listener: (eventId: Long) -> Unit)

    fun setIgnoreMenuClick(ignore: Boolean)

    fun onTouchEvent(event: MotionEvent)
}
