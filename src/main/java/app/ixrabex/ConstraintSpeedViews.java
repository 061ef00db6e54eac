/*
 * Implements SpeedViews over a ConstraintLayout binding. Getters return views straight from the
 * binding, while the state methods switch container visibility and rewrite constraints.
 * applyBottomSpeedOptions anchors the speed options container above a bottom guideline, with
 * labels 1x to 10x from bottom to top. applyTopSpeedOptions hangs it below a top guideline, with
 * the labels reversed. collapseToMore and expandToLess hide or show the playback controls and
 * switch the More/Less text to match.
 */
package app.ixrabex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.TimelineButton;

import app.databinding.ActivityTimelineBinding;

public class ConstraintSpeedViews extends SpeedViews {

    private final ActivityTimelineBinding binding;
    private final Context context;

    public ConstraintSpeedViews(ActivityTimelineBinding binding) {
        this.binding = binding;
        // The context is taken from the binding's root and used only to resolve the More and Less
        // strings.
        this.context = this.binding.getRoot().getContext();
    }

    @Override
    public TextView getTopLabel() {
        return binding.centerTopText;
    }

    @Override
    public ImageView getDimBackground() {
        return binding.dimBackground;
    }

    @Override
    public ImageView getDimLoading() {
        return binding.dimLoading;
    }

    @Override
    public TimelineButton getTopSpeedButton() {
        return binding.fullscreenSpeedButton;
    }

    @Override
    public TextView getBottomLabel() {
        return binding.leftBottomText;
    }

    @Override
    public TextView getSubLabel() {
        return binding.leftTopText;
    }

    @Override
    public TimelineButton getMoreButton() {
        return binding.moreLessButton;
    }

    @Override
    public TimelineButton getNextFrameButton() {
        return binding.nextFrameButton;
    }

    @Override
    public TimelineButton getPrevFrameButton() {
        return binding.prevFrameButton;
    }

    @Override
    public TimelineButton getSnapshotButton() {
        return binding.snapshotButton;
    }

    @Override
    public TimelineButton getSpeedIconButton() {
        return binding.speedButton;
    }

    /**
     * Speed texts 1 to 4 run from bottom to top. getSpeedText1 shows 1x after
     * applyBottomSpeedOptions and 10x after applyTopSpeedOptions.
     */
    @Override
    public TextView getSpeedText1() {
        return binding.speedBottomText;
    }

    @Override
    public TextView getSpeedText2() {
        return binding.speedCenterBottomText;
    }

    @Override
    public TextView getSpeedText3() {
        return binding.speedCenterTopText;
    }

    @Override
    public TextView getSpeedText4() {
        return binding.speedTopText;
    }

    @Override
    public TimelineView getTimeline() {
        return binding.timelineView;
    }

    @Override
    public TextView getTimeLabel() {
        // The time label is backed by the binding's toastView.
        return binding.toastView;
    }

    @Override
    public TimelineButton getVideoSummaryButton() {
        return binding.videoSummaryButton;
    }

    @Override
    public TimelineButton getZoomInButton() {
        return binding.zoomInButton;
    }

    @Override
    public TimelineButton getZoomOutButton() {
        return binding.zoomOutButton;
    }

    @Override
    public void collapseToMore() {
        // Inverse of expandToLess: hiding the playback container pairs with the More label.
        binding.playbackControlsContainer.setVisibility(View.GONE);
        binding.moreLessButton.setText(context.getString(R.string.More));
    }

    @Override
    public void hideSpeedOptions() {
        // Hides the speed options; showSpeedOptions shows them again.
        binding.speedOptionsContainer.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void applyBottomSpeedOptions(boolean isEnabled, float speed) {
        int visibility = isEnabled ? View.VISIBLE : View.GONE;
        // In bottom mode the whole timeline control strip follows isEnabled.
        binding.timelineControlsContainer.setVisibility(visibility);
        // The label is reset to More because the playback container is hidden just below.
        binding.moreLessButton.setText(context.getString(R.string.More));
        // Both containers start hidden, even when isEnabled is true. They appear only through
        // expandToLess or showSpeedOptions.
        binding.playbackControlsContainer.setVisibility(View.GONE);
        binding.speedOptionsContainer.setVisibility(View.GONE);

        if (isEnabled) {
            ConstraintSet c = new ConstraintSet();
            // Clone copies the layout's current constraints so only the options container's
            // vertical anchors change. 3 and 4 are ConstraintSet.TOP and BOTTOM.
            c.clone(binding.rootLayout);
            // Both vertical anchors are cleared so an anchor left by the other mode cannot remain
            // alongside the new one.
            c.clear(R.id.container_speed_options, 3);
            c.clear(R.id.container_speed_options, 4);
            // The container's bottom is tied to the top of the bottom guideline, so the panel sits
            // above the bottom controls.
            c.connect(R.id.container_speed_options, 4, R.id.guideline_speed_options_bottom, 3);
            c.applyTo(binding.rootLayout);
            binding.speedBottomText.setText("1x");
            binding.speedCenterBottomText.setText("2x");
            binding.speedCenterTopText.setText("5x");
            binding.speedTopText.setText("10x");

            // The int cast drops the fraction: 1.5f shows "1x" and 2.0f shows "2x".
            binding.speedButton.setIconText((int) speed + "x");
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void applyTopSpeedOptions(boolean isEnabled, float speed) {
        int visibility = isEnabled ? View.VISIBLE : View.GONE;
        // Top mode only toggles the fullscreen speed button and leaves the timeline and playback
        // containers as they were.
        binding.fullscreenSpeedButton.setVisibility(visibility);

        if (isEnabled) {
            ConstraintSet c = new ConstraintSet();
            c.clone(binding.rootLayout);
            c.clear(R.id.container_speed_options, 3);
            c.clear(R.id.container_speed_options, 4);
            // The container's top is tied to the bottom of the top guideline, so the panel hangs
            // below the top button with 1x nearest it.
            c.connect(R.id.container_speed_options, 3, R.id.guideline_speed_options_top, 4);
            c.applyTo(binding.rootLayout);
            binding.speedBottomText.setText("10x");
            binding.speedCenterBottomText.setText("5x");
            binding.speedCenterTopText.setText("2x");
            binding.speedTopText.setText("1x");

            binding.fullscreenSpeedButton.setIconText((int) speed + "x");
        }
        // Runs whether or not isEnabled is true, so the panel always ends hidden until
        // showSpeedOptions.
        binding.speedOptionsContainer.setVisibility(View.GONE);
    }

    @Override
    public void expandToLess() {
        // Showing the playback container pairs with the Less label, mirroring collapseToMore.
        binding.playbackControlsContainer.setVisibility(View.VISIBLE);
        binding.moreLessButton.setText(context.getString(R.string.Less));
    }

    @Override
    public void showSpeedOptions() {
        binding.speedOptionsContainer.setVisibility(View.VISIBLE);
    }


}
