/*
 * Lays out a horizontal picker row and restyles its children after every layout and horizontal
 * scroll, so the child centered within distanceThreshold pixels of the row's midpoint looks
 * selected and fully opaque, and the rest are dimmed. smoothScrollToPosition uses
 * CenterSmoothScroller, which brings the target to the middle instead of just into view. When
 * scrolling goes idle, onScrollStateChanged finds the selected child from the alphas set by
 * updateChildAlphas and passes its adapter position to the listener from setScrollStopListener.
 */
package com.brabevo.timeline.picker

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.brabevo.timeline.R
import kotlin.math.abs

class ItemPickerManager (val context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val alphaFull = 1f
    private val alphaSemi = 0.9f
    /**
     * Pixel limit between child center and row center; in a 1000-wide row, a child centered at 515
     * is selected, one at 521 is not.
     */
    private val distanceThreshold = 20

    private val tag = "ItemPickerManager"

    private var scrollTriggered = false
    private var scrollStopListener: (Int) -> Unit = {}

    private fun applySelectionStyle(
        view: View,
        isSelected: Boolean,
        @ColorRes textColor: Int,
        @DrawableRes selectorDrawable: Int
    ) {
        // Styling is posted to the view's queue, so it lands after the current pass, while alpha
        // below is set immediately.
        view.post {
            view.isSelected = isSelected
            view.findViewById<TextView>(R.id.text_item)!!.setTextColor(ContextCompat.getColor(context, textColor))
            view.findViewById<ImageView>(R.id.ic_item_selector)!!.setImageResource(selectorDrawable)
        }
    }

    private fun updateChildAlphas() {
        if (childCount == 0) return

        val center = width / 2f

        for (i in 0 until childCount) {
            getChildAt(i)?.let { child ->
                val childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f

                // Every child is reset to unselected first so an item leaving the center loses its
                // highlight; the centered child's later post then overrides it.
                applySelectionStyle(
                    child,
                    isSelected = false,
                    textColor = R.color.cool_gray,
                    selectorDrawable = R.drawable.ic_selector_prev
                )

                if (abs(childCenter - center) < distanceThreshold) {
                    applySelectionStyle(
                        child,
                        isSelected = true,
                        textColor = R.color.dark,
                        selectorDrawable = R.drawable.ic_selector_cur
                    )
                    child.alpha = alphaFull
                } else {
                    child.alpha = alphaSemi
                }
            }
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        updateChildAlphas()
        return scrolled
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        try {
            scrollTriggered = true
            val linearSmoothScroller = CenterSmoothScroller(context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        } catch (e: IllegalArgumentException) {
            Log.e(tag, "Couldn't complete smoothScroll", e)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        updateChildAlphas()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // With no centered child, all alphas equal alphaSemi and index 0 wins; with two
                // centered children, the first in child order wins because the comparison is
                // strict.
                var selectedChildIndex = 0
                var maxAlpha = 0f

                for (i in 0 until childCount) {
                    if (maxAlpha < getChildAt(i)!!.alpha) {
                        maxAlpha = getChildAt(i)!!.alpha
                        selectedChildIndex = i
                    }
                }
                getChildAt(selectedChildIndex)?.let { child ->
                    scrollStopListener(getPosition(child)) // Call the scrollStopListener listener.
                }
            }
        }
    }

    fun setScrollStopListener(onScrollStopListener: (Int) -> Unit) {
        scrollStopListener = onScrollStopListener
    }

    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Distance from the view's center to the box's center; box 0..1000 and view 100..300
            // give 500 - 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel: at 400 dpi this is 0.5 ms, slower on lower-density screens.
            return 200f / displayMetrics.densityDpi
        }
    }
}
