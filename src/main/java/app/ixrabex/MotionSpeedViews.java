/*
 * Implements SpeedViews over a MotionLayout binding. Getters return views straight from the
 * binding, while the state methods move MotionLayouts between their start and end states instead
 * of toggling visibility. The apply methods load a bottom or top motion scene into the speed
 * options layout and set the four speed labels in matching order. Each apply method resets the
 * speed options to the start state, which showSpeedOptions then moves to the end state.
 */
package app.ixrabex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.databinding.ActivityTimelineBinding2;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.TimelineButton;

public class MotionSpeedViews extends SpeedViews {

    private final ActivityTimelineBinding2 binding;
    private final Context context;

    public MotionSpeedViews(ActivityTimelineBinding2 binding) {
        this.binding = binding;
        // The context is taken from the binding's root and used only to resolve the More and Less
        // strings.
        this.context = this.binding.getRoot().getContext();
    }

    @Override
    public TextView getTopLabel() {
        return binding.textCenterTop;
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
        return binding.btnFullscreenSpeed;
    }

    @Override
    public TextView getBottomLabel() {
        return binding.textLeftBottom;
    }

    @Override
    public TextView getSubLabel() {
        return binding.textLeftTop;
    }

    @Override
    public TimelineButton getMoreButton() {
        return binding.btnMoreLess;
    }

    @Override
    public TimelineButton getNextFrameButton() {
        return binding.btnNextFrame;
    }

    @Override
    public TimelineButton getPrevFrameButton() {
        return binding.btnPrevFrame;
    }

    @Override
    public TimelineButton getSnapshotButton() {
        return binding.btnSnapshot;
    }

    @Override
    public TimelineButton getSpeedIconButton() {
        return binding.btnSpeed;
    }

    @Override
    public TextView getSpeedText1() {
        return binding.btnSpeedBottom;
    }

    @Override
    public TextView getSpeedText2() {
        return binding.btnSpeedCenterBottom;
    }

    @Override
    public TextView getSpeedText3() {
        return binding.btnSpeedCenterTop;
    }

    @Override
    public TextView getSpeedText4() {
        return binding.btnSpeedTop;
    }

    @Override
    public TimelineView getTimeline() {
        return binding.timelineView;
    }

    @Override
    public TextView getTimeLabel() {
        return binding.toastView;
    }

    @Override
    public TimelineButton getVideoSummaryButton() {
        return binding.btnVideoSummary;
    }

    @Override
    public TimelineButton getZoomInButton() {
        return binding.btnZoomIn;
    }

    @Override
    public TimelineButton getZoomOutButton() {
        return binding.btnZoomOut;
    }

    @Override
    public void collapseToMore() {
        // The start state is the collapsed one, and the label is set to More to match it.
        binding.containerBottomControls.transitionToStart();
        binding.btnMoreLess.setText(context.getString(R.string.More));
    }

    @Override
    public void hideSpeedOptions() {
        // Hiding animates the speed options back to their start state rather than setting
        // visibility.
        binding.layoutSpeedOptions.transitionToStart();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void applyBottomSpeedOptions(boolean isEnabled, float speed) {
        int visibility = isEnabled ? View.VISIBLE : View.GONE;
        // Unlike the constraint variant, the containers themselves become visible here; their
        // collapsed look comes from the transitions at the end of the method.
        binding.containerTimelineControls.setVisibility(visibility);
        binding.btnMoreLess.setText(context.getString(R.string.More));
        binding.containerBottomControls.setVisibility(visibility);
        binding.containerSpeedOptions.setVisibility(visibility);

        if (isEnabled) {
            // Swaps in the bottom-placement motion scene, so later show and hide calls move
            // between that scene's states.
            binding.layoutSpeedOptions.loadLayoutDescription(R.xml.motion_speed_options_from_bottom);
            binding.btnSpeedBottom.setText("1x");
            binding.btnSpeedCenterBottom.setText("2x");
            binding.btnSpeedCenterTop.setText("5x");
            binding.btnSpeedTop.setText("10x");

            // The int cast drops the fraction: 1.5f shows "1x".
            binding.btnSpeed.setIconText((int) speed + "x");
        }

        // These run even when disabled, so both layouts end in their start state after every call.
        binding.containerBottomControls.transitionToStart();
        binding.layoutSpeedOptions.transitionToStart();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void applyTopSpeedOptions(boolean isEnabled, float speed) {
        int visibility = isEnabled ? View.VISIBLE : View.GONE;
        binding.btnFullscreenSpeed.setVisibility(visibility);

        if (isEnabled) {
            // Swaps in the top-placement motion scene, with labels reversed so 1x sits at the top.
            binding.layoutSpeedOptions.loadLayoutDescription(R.xml.motion_speed_options_from_top);
            binding.btnSpeedBottom.setText("10x");
            binding.btnSpeedCenterBottom.setText("5x");
            binding.btnSpeedCenterTop.setText("2x");
            binding.btnSpeedTop.setText("1x");

            binding.btnFullscreenSpeed.setIconText((int) speed + "x");
        }
        // Only the speed options are reset in top mode, and the bottom controls are left as they
        // were.
        binding.layoutSpeedOptions.transitionToStart();
    }

    @Override
    public void expandToLess() {
        // Moving to the end state expands the bottom controls, and the label switches to Less.
        binding.containerBottomControls.transitionToEnd();
        binding.btnMoreLess.setText(context.getString(R.string.Less));
    }

    @Override
    public void showSpeedOptions() {
        // Moves to the end state of whichever scene the last apply method loaded.
        binding.layoutSpeedOptions.transitionToEnd();
    }


}
