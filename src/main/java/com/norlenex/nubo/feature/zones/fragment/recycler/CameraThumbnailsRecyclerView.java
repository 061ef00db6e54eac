/*
 * Extends RecyclerView with two behaviours. First, with a GridLayoutManager and an adapter, it
 * gives each child grid layout-animation coordinates counted from the last item, so the last item
 * takes the bottom-right cell and any short row is the top one. Second, it follows touch events to
 * detect a tap on empty space (not on any child, with no drag) and reports it through
 * OnNoChildClickListener. Every event is still passed on to RecyclerView, so scrolling and child
 * clicks work as usual.
 */
package com.norlenex.nubo.feature.zones.fragment.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLog;

public class CameraThumbnailsRecyclerView extends RecyclerView {

    private static final String TAG = "CameraThumbnailsRecycle";

    /**
     * True from ACTION_DOWN until a drag, an unhandled action or the matching ACTION_UP clears it;
     * it marks a touch that may still be a tap.
     */
    private boolean touchStarted;
    private OnNoChildClickListener onNoChildClickListener;

    public CameraThumbnailsRecyclerView(Context context) {
        super(context);
    }

    public CameraThumbnailsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraThumbnailsRecyclerView(
        Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(
        View child, ViewGroup.LayoutParams params, int index, int count)
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        // Without an adapter or a grid layout manager, the default parameter assignment is used.
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (

                GridLayoutAnimationController.AnimationParameters

            ) params.layoutAnimationParameters;

            // Reuses the parameters object already attached to the child and creates one only when
            // it is absent.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            animationParams.count = count;
            animationParams.index = index;
            final int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.columnsCount = columns;
            // Rounded up, e.g. 7 items in 3 columns gives 3 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Counting from the end makes the last item fill the bottom-right cell. With 7 items
            // in 3 columns (3 rows): index 6 gives inverted 0, so column 2 and row 2. Index 1
            // gives inverted 5, so column 0 and row 1. Index 0 gives inverted 6, so column 2 and
            // row 0.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        }
        else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                AppLog.logWarning(TAG, "ACTION_DOWN:" + ev.getX() + "x" + ev.getY());
                touchStarted = true;
                break;
            case MotionEvent.ACTION_UP:
                AppLog.logWarning(TAG, "ACTION_UP:" + ev.getX() + "x" + ev.getY());

                // A tap counts only when the down was seen and the list is not being dragged.
                // Clearing the flag first ensures one up triggers at most one callback.
                if (touchStarted && getScrollState() != SCROLL_STATE_DRAGGING) {
                    touchStarted = false;

                    View child = findChildViewUnder(ev.getX(), ev.getY());

                    // No child under the point means the tap landed on empty space; the listener
                    // is optional.
                    if (child == null && onNoChildClickListener != null) {
                        onNoChildClickListener.onNoChildClick();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                AppLog.logWarning(TAG, "ACTION_MOVE:" + ev.getX() + "x" + ev.getY());
                // Once the list is being dragged, the touch can no longer count as a tap.
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    touchStarted = false;
                }
                break;
            default:
                AppLog.logWarning(TAG, "OTHER:" + ev.getX() + "x" + ev.getY());
                // Any other action, such as a cancel or a pointer action, ends the pending tap.
                touchStarted = false;
        }

        // The event always reaches RecyclerView; the tap detection only observes it.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnNoChildClickListener(
        OnNoChildClickListener onNoChildClickListener)
    {
        this.onNoChildClickListener = onNoChildClickListener;
    }

    public interface OnNoChildClickListener {

        void onNoChildClick();
    }
}
