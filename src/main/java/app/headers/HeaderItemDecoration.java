/*
 * getItemOffsets makes room above each item that starts a section, and onDrawOver paints the
 * headers into that room after the items are drawn. Both get header views from getHeader, which
 * creates, binds, measures and lays out one header per header id and caches it for the life of
 * this decoration. A cached header keeps the content it was first bound with. isFirstInSection
 * compares neighbouring header ids, so a section is a run of equal ids in adapter order.
 */
package app.headers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Draws the adapter's section headers above the first item of each header id, and keeps the
 * header of the topmost visible item stuck to the top until the next section pushes it up.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration
{
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * One laid-out header view per header id, bound once.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public HeaderItemDecoration(StickyRecyclerHeadersAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInSection(position))
        {
            // getHeader has already laid the header out, so this height is its measured height
            // even on first use.
            outRect.top = getHeader(parent, position).itemView.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        if (parent.getChildCount() == 0)
        {
            return;
        }
        // Headers of the sections that start below the top item, in their own place.
        int nextHeaderTop = Integer.MAX_VALUE;
        // Starts at 1 because child 0 gets the sticky header below. nextHeaderTop keeps the
        // highest of these tops, and that is what pushes the sticky header up.
        for (int i = 1; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstInSection(position))
            {
                View header = getHeader(parent, position).itemView;
                int top = child.getTop() - header.getHeight();
                nextHeaderTop = Math.min(nextHeaderTop, top);
                drawHeaderAt(canvas, header, top);
            }
        }
        // The top item's header sticks to the top until the next section's header pushes it up.
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION)
        {
            return;
        }
        View header = getHeader(parent, position).itemView;
        // Example: a 40 px header, first child top -200 and next section header top 30 give max(0,
        // -240) = 0, then min(0, 30 - 40) = -10, so the header slides up 10 px. With no next
        // section, MAX_VALUE - 40 leaves the header at the top.
        int top = Math.max(0, first.getTop() - header.getHeight());
        drawHeaderAt(canvas, header, Math.min(top, nextHeaderTop - header.getHeight()));
    }

    private boolean isFirstInSection(int position)
    {
        // Position 0 always opens a section; after that, any change of id from the previous item
        // does.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position)
    {
        long headerId = adapter.getHeaderId(position);
        // Keyed by header id, not by position: the header is bound with the position of the first
        // item that asked for it.
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null)
        {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Measured as a parent measures a child: the parent's exact width and unlimited
            // height, reduced by the parent's padding and the header's layout params.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), params.width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), params.height);
            header.measure(childWidth, childHeight);
            // Laid out at the origin; drawHeaderAt moves the canvas, not the view.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(headerId, holder);
        }
        return holder;
    }

    private void drawHeaderAt(Canvas canvas, View header, int top)
    {
        canvas.save();
        canvas.translate(0, top);
        header.draw(canvas);
        canvas.restore();
    }
}
