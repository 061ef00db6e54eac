/*
 * Gives each item a fixed pixel gap below it and, when asked, to its right.
 */
package app.dashboard.zones.cards;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private boolean addRightSpacing;

    private int spacing;

    public SpacingDecoration(int spacing, boolean addRightSpacing) {
        this.spacing = spacing;
        this.addRightSpacing = addRightSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top and left offsets are left untouched.
        outRect.bottom = spacing;
        if (addRightSpacing) {
            outRect.right = spacing;
        }
    }
}
