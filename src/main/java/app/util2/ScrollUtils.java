package app.util2;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class ScrollUtils {

    // Returns true if the view (when checkV is set) or one of its children under (x, y) can scroll by dy
    public static boolean canScrollRecursively(View view, boolean checkV, int dy, int x, int y) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            // Children are visited from last to first, so the topmost drawn child is tested first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                // Adding the scroll offset turns x into content coordinates, and subtracting child
                // left makes it child-local: x 10, scrollX 50, left 40 gives 20.
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScrollRecursively(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && ViewCompat.canScrollVertically(view, -dy);
    }
}
