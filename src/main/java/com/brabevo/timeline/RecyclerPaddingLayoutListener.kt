/*
 * After a layout pass, sets the RecyclerView's left and right padding to half its width, so 1080
 * px gives 540 on each side.
 */
package com.brabevo.timeline

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

internal class RecyclerPaddingLayoutListener(private val view: RecyclerView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val sidePaddingSize = view.width / 2
        view.setPadding(sidePaddingSize, 0, sidePaddingSize, 0)
        // Removing itself means later layout passes leave the padding unchanged.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
