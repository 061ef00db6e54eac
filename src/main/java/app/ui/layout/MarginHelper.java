/*
 * Data-binding adapter that applies one android:layout_margin value to all four margins of a view.
 */
package app.ui.layout;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

/**
 * Helper class to set all margins of a view at once.
 */
public class MarginHelper
{
    private MarginHelper()
    {
    
    }

    @BindingAdapter("android:layout_margin")
    public static void applyMargin(View view, float margin)
    {
        // The cast requires a ConstraintLayout parent; other params types throw
        // ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        // The float is truncated, so 8.7 becomes 8.
        params.bottomMargin = (int) margin;
        params.topMargin = (int) margin;
        params.rightMargin = (int) margin;
        params.leftMargin = (int) margin;

        view.setLayoutParams(params);
    }
}
