/*
 * Builds the walkthrough pages to show, given the last walkthrough version the user has seen. Only
 * the value 0, which WalkthroughPrefs returns when nothing was saved, yields pages. In that case
 * fillPages puts a welcome page and four feature pages into a five-slot array, each with an
 * overlay color picked by its index. Every other value yields an empty array.
 */
package app.ui.walkthrough.pages;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.walkthrough.page.WalkthroughPage;
import com.norlenex.nubo.feature.walkthrough.page.WalkthroughWelcomePage;

public class WalkthroughPages {
    private static final int VERSION_NONE = 0;
    private static final int PAGE_COUNT = 5;

    private WalkthroughPages() {
    }

    private static int fillPages(WalkthroughPage[] pages) {
        int currentPage = 0;

        // currentPage++ passes the current index to overlayColor and then advances. The five pages
        // get the colors for 0 through 4, and the counter ends at 5.
        pages[currentPage] = WalkthroughWelcomePage.createWelcome(R.drawable.walkthrough_welcome, overlayColor(currentPage++));

        pages[currentPage] = WalkthroughPage.create(R.drawable.walkthrough_live_view, overlayColor(currentPage++), R.string.LiveView, R.string.WatchACamerasLiveView);

        pages[currentPage] = WalkthroughPage.create(R.drawable.walkthrough_timeline, overlayColor(currentPage++), R.string.Timeline, R.string.AccessYourVideoHistory);

        pages[currentPage] = WalkthroughPage.create(R.drawable.walkthrough_3d_touch, overlayColor(currentPage++), R.string.Touch3D, R.string.PreviewASnapshotWith3DTouch);

        pages[currentPage] = WalkthroughPage.create(R.drawable.walkthrough_rich_push, overlayColor(currentPage++), R.string.RichPushNotifications, R.string.SeeWahtsUpWithoutUnlockingYourPhone);

        // Returns 4, the index of the last filled slot, not the number of pages.
        return currentPage - 1;
    }

    private static WalkthroughPage[] allPages() {
        WalkthroughPage[] pages = new WalkthroughPage[PAGE_COUNT];

        int pagesFilled = fillPages(pages);

        notifyPagesFilled(pages, pagesFilled);
        return pages;
    }

    private static WalkthroughPage[] emptyPages() {
        WalkthroughPage[] pages = new WalkthroughPage[0];

        notifyPagesFilled(pages, -1);
        return pages;
    }

    private static void notifyPagesFilled(WalkthroughPage[] pages, int currentPage) {
    }

    private static int overlayColor(int position) {
        // The modulo maps a larger index back into 0 to 4, so position 7 gets the third-page
        // color. A negative remainder falls to the default, the first-page color.
        switch (position % PAGE_COUNT) {
            case 1:
                return R.color.walkthrough_overlay_second_page;
            case 2:
                return R.color.walkthrough_overlay_third_page;
            case 3:
                return R.color.walkthrough_overlay_fourth_page;
            case 4:
                return R.color.walkthrough_overlay_fifth_page;
            case 0:
            default:
                return R.color.walkthrough_overlay_first_page;
        }
    }

    public static WalkthroughPage[] pagesForVersion(int lastWalkthroughSeen) {
        // Values 1 to 7, and negative values, go through emptyPages. Values of 8 and above return
        // a new empty array, so both paths give zero pages.
        if (lastWalkthroughSeen == VERSION_NONE) {
            return allPages();
        } else if (lastWalkthroughSeen < 8) {
            return emptyPages();
        }
        return new WalkthroughPage[0];
    }
}
