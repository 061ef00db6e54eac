/*
 * Abstract view accessors and state operations implemented by ConstraintSpeedViews and
 * MotionSpeedViews, so callers can drive the timeline controls without knowing which layout system
 * backs them. Getters only return views, while the void methods change what is shown.
 */
package app.ixrabex;

import android.widget.ImageView;
import android.widget.TextView;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.feature.common.widgets.TimelineButton;

public abstract class SpeedViews {

    public abstract TextView getTopLabel();

    public abstract ImageView getDimBackground();

    public abstract ImageView getDimLoading();

    public abstract TimelineButton getTopSpeedButton();

    public abstract TextView getBottomLabel();

    public abstract TextView getSubLabel();

    public abstract TimelineButton getMoreButton();

    public abstract TimelineButton getNextFrameButton();

    public abstract TimelineButton getPrevFrameButton();

    public abstract TimelineButton getSnapshotButton();

    public abstract TimelineButton getSpeedIconButton();

    /**
     * Speed texts 1 to 4 are the four speed labels ordered bottom to top, and their text comes
     * from the apply methods.
     */
    public abstract TextView getSpeedText1();

    public abstract TextView getSpeedText2();

    public abstract TextView getSpeedText3();

    public abstract TextView getSpeedText4();

    public abstract TimelineView getTimeline();

    public abstract TextView getTimeLabel();

    public abstract TimelineButton getVideoSummaryButton();

    public abstract TimelineButton getZoomInButton();

    public abstract TimelineButton getZoomOutButton();

    /**
     * collapseToMore and expandToLess are inverses that hide or show the playback controls and set
     * the More or Less label.
     */
    public abstract void collapseToMore();

    public abstract void hideSpeedOptions();

    /**
     * Each apply method places the speed options for bottom or top use, sets the labels, and
     * leaves the options panel collapsed.
     */
    public abstract void applyBottomSpeedOptions(boolean isEnabled, float speed);

    public abstract void applyTopSpeedOptions(boolean isEnabled, float speed);

    public abstract void expandToLess();

    public abstract void showSpeedOptions();

}
