/*
 * Gives every RecyclerView item a top gap of spacing and half of it on each side, so horizontally
 * adjacent items end up one full spacing apart.
 */
package app.search2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
        // Integer halving: spacing 16 gives 8 per side, while 15 gives 7, losing a pixel.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
    }
}
