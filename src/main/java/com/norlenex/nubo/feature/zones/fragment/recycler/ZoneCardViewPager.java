/*
 * Measures a ViewPager to the height of its tallest child. Each child is measured at the pager's
 * width with no height limit, and the largest result becomes an exact height for the pager.
 */
package com.norlenex.nubo.feature.zones.fragment.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ZoneCardViewPager extends ViewPager {

    public ZoneCardViewPager(@NonNull Context context) {
        super(context);
    }

    public ZoneCardViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Sizes the pager to the height of its tallest child
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);

            // The height spec is unspecified so each child reports its natural height, not a
            // height limited by the pager.
            childView.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );

            final int childMeasuredHeight = childView.getMeasuredHeight();

            if (childMeasuredHeight > maxHeight) {
                maxHeight = childMeasuredHeight;
            }
        }

        // The maximum is turned into an EXACTLY spec; with no children it becomes an exact height
        // of 0.
        maxHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, maxHeight);
    }
}
