/*
 * Serves a fixed array of WalkthroughPage entries to a pager. The count is the array length, and
 * each position's fragment and overlay color come from the page at that index.
 */
package app.ui.walkthrough.pager;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norlenex.nubo.feature.walkthrough.page.WalkthroughPage;

public class WalkthroughPagerAdapter extends FragmentPagerAdapter {
    private final WalkthroughPage[] pages;

    public WalkthroughPagerAdapter(FragmentManager fm, WalkthroughPage[] walkthroughPages) {
        super(fm);

        pages = walkthroughPages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position].createFragment();
    }

    @ColorRes
    public int getPageTitleRes(int position) {
        // Returns the page's overlay color resource id, as the @ColorRes annotation marks.
        return pages[position].getOverlayColorId();
    }
}
