/*
 * Stand-in for com.pixelcan:inkpageindicator, which no registry serves: a small working
 * replacement with only what the app calls. A row of dots, one per page of a ViewPager; the dot of
 * the current page is filled and slides towards the next one as the pager is dragged.
 */
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final float DOT_DIAMETER_DP = 8f;
    private static final float DOT_GAP_DP = 12f;
    private static final int UNSELECTED_COLOR = 0x80FFFFFF;

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float gap;

    private final DataSetObserver pageCountObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updatePageCount();
        }
    };

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int pageCount;
    private int currentPage;
    private float pageOffset;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The layout's styled attributes are passed on but never read: dot size, gap and colours are
     * fixed here, unlike the library, which takes the dot diameter, gap and both colours from XML
     * attributes.
     */
    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = DOT_DIAMETER_DP * density;
        gap = DOT_GAP_DP * density;
        unselectedPaint.setColor(UNSELECTED_COLOR);
        selectedPaint.setColor(Color.WHITE);
    }

    /**
     * Follows this pager from now on: one dot per page, the current one filled.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(pageCountObserver);
            observedAdapter = null;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        observedAdapter = viewPager.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(pageCountObserver);
        }
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0f;
        updatePageCount();
    }

    private void updatePageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(getPaddingLeft() + getPaddingRight()
                + (pageCount > 0 ? pageCount * dotDiameter + (pageCount - 1) * gap : 0));
        int height = Math.round(getPaddingTop() + getPaddingBottom() + dotDiameter);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float radius = dotDiameter / 2f;
        float contentWidth = pageCount * dotDiameter + (pageCount - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = dotDiameter + gap;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(left + radius + i * step, centerY, radius, unselectedPaint);
        }
        // The filled dot simply moves in a straight line by the scroll offset, without the
        // library's ink animation that stretches between neighbouring dots.
        float selectedX = left + radius + (currentPage + pageOffset) * step;
        canvas.drawCircle(selectedX, centerY, radius, selectedPaint);
    }
}
