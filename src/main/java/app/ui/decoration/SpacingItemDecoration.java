package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds bottom spacing below every item of a {@link RecyclerView} except the last one.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;
    
    /**
     * Constructs a {@link SpacingItemDecoration} with the specified spacing offset in pixels.
     * 
     * @param verticalSpaceHeight Amount of bottom spacing as pixels.
     */
    public SpacingItemDecoration(int verticalSpaceHeight)
    {
        this.spacing = verticalSpaceHeight;
    }

    /**
     * Constructs a {@link SpacingItemDecoration} with the specified spacing offset in pixels as a 
     * float. (The value is truncated to an int.)
     *
     * @param verticalSpaceHeight Amount of bottom spacing as pixels.
     */
    public SpacingItemDecoration(float verticalSpaceHeight)
    {
        // Truncated toward zero, so 12.9f gives 12.
        this.spacing = (int)verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Every item gets spacing except the one at the last index (count − 1). With 5 items that
        // index is 4. An adapter must already be set.
        if (parent.getChildAdapterPosition(view) != (parent.getAdapter().getItemCount()) - 1)
        {
            outRect.bottom = spacing;
        }
    }
}
