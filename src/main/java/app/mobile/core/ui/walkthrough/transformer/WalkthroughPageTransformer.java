package app.mobile.core.ui.walkthrough.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Fades the walkthrough pages in and out while they are swiped; the page colour behind them is
 * blended by the activity.
 */
public class WalkthroughPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is 0 for the page in view, -1 / 1 one page to the left / right.
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
