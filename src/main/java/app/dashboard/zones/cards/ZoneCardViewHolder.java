/*
 * Looks up the views of one zone card once from its inflated layout, so the adapter and swipe
 * callback can reach them directly.
 */
package app.dashboard.zones.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.zones.fragment.recycler.CameraThumbnailsRecyclerView;
import com.norlenex.nubo.feature.zones.fragment.recycler.ZoneCardViewPager;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class ZoneCardViewHolder extends RecyclerView.ViewHolder {

    public TextView zoneNameLabel;
    public ImageView statusIcon;
    public ImageView gotoZoneButton;

    public CameraThumbnailsRecyclerView thumbnailsRecycler;

    public ZoneCardViewPager thumbnailPager;
    public InkPageIndicator pageIndicator;

    /**
     * The inflated root, the same view as itemView; the swipe callback draws it.
     */
    public View cardView;

    public ZoneCardViewHolder(View inflatedCardView) {
        super(inflatedCardView);
        cardView = inflatedCardView;
        zoneNameLabel = (TextView) itemView.findViewById(R.id.label_zone_name);
        statusIcon = (ImageView) cardView.findViewById(R.id.view_zone_status);
        gotoZoneButton = (ImageView) cardView.findViewById(R.id.btn_goto_zone);
        // ZoneCardsAdapter shows either this grid or the pager with its indicator, depending on
        // the tile count.
        thumbnailsRecycler = (CameraThumbnailsRecyclerView) cardView.findViewById(R.id.grid_camera_thumbnails);
        thumbnailPager = (ZoneCardViewPager) cardView.findViewById(R.id.pager_camera_thumbnails);
        pageIndicator = (InkPageIndicator) cardView.findViewById(R.id.indicator_thumbnails_page);
    }
}
