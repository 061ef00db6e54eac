/*
 * Derives pixel sizes for camera thumbnails in a zone card from a container width and two
 * dimension resources. The constructor fixes a base thumbnail size once. getThumbnailWidth shrinks
 * that size when a row of that many thumbnails plus spacing would not fit.
 */
package app.dashboard.zones.cards;

import android.content.res.Resources;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

public class CameraThumbnailSizer {

    public static final int MIN_THUMBNAILS = 2;

    public static final int MAX_THUMBNAILS = 4;

    /**
     * Eight tiles: four columns times two rows.
     */
    public static final int PAGE_SIZE = MAX_THUMBNAILS * MIN_THUMBNAILS;
    public static final int CARD_SPACING;
    public static final int LABEL_HEIGHT;

    static {
        // Runs when the class is first loaded, so the application context must already exist by
        // then.
        Resources resources = M2Application.getAppContext().getResources();
        CARD_SPACING = resources.getDimensionPixelSize(R.dimen.zone_card_spacing);
        LABEL_HEIGHT = resources.getDimensionPixelSize(R.dimen.text_normal) +
                (2 * resources.getDimensionPixelSize(R.dimen.standard_4dp));
    }

    private final int containerWidth;

    private final int thumbnailSize;

    public CameraThumbnailSizer(int containerWidth) {
        this.containerWidth = containerWidth;
        this.thumbnailSize = computeThumbnailSize(containerWidth);
    }

    private int computeThumbnailSize(int containerWidth) {
        // With width 1000 and spacing 20, quarterSize is (1000 - 80) / 4 = 230, so the size is 20
        // + 460 = 480.
        int quarterSize = (containerWidth - (CARD_SPACING * MAX_THUMBNAILS)) / MAX_THUMBNAILS;
        return CARD_SPACING + (quarterSize * 2);
    }

    public int getThumbnailWidth(int totalThumbnails) {
        int columnCount = totalThumbnails > MAX_THUMBNAILS ? MAX_THUMBNAILS : totalThumbnails;

        int totalWidth = (thumbnailSize + CARD_SPACING) * columnCount;
        // With a size of 480 in a 1000 container, three thumbnails need 1500, so each becomes
        // (1000 - 60) / 3 = 313.
        if (totalWidth > containerWidth) {
            return (containerWidth - (CARD_SPACING * columnCount)) / columnCount;
        }
        return thumbnailSize;
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }
}
