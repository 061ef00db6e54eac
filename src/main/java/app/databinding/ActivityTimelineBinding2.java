/*
 * Holds typed references to the views of the activity_timeline layout, plus the nested binding of
 * its included purple-corners layout, so callers reach the timeline, speed and playback controls
 * and overlay views without looking them up by id. Each static entry point funnels into one of two
 * base-class calls: the inflate variants end in inflateInternal with R.layout.activity_timeline,
 * and the bind variants end in ViewDataBinding.bind with the same layout id. Overloads that take
 * no component fill in DataBindingUtil.getDefaultComponent(). The class is abstract; a concrete
 * subclass maps the inflated views into the constructor arguments and drives rebinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.TimelineButton;

public abstract class ActivityTimelineBinding2 extends ViewDataBinding {
  @NonNull
  public final TimelineButton btnFullscreenSpeed;

  @NonNull
  public final TimelineButton btnMoreLess;

  @NonNull
  public final TimelineButton btnNextFrame;

  @NonNull
  public final TimelineButton btnPrevFrame;

  @NonNull
  public final TimelineButton btnSnapshot;

  @NonNull
  public final TimelineButton btnSpeed;

  /**
   * The four speed entries are plain TextViews, unlike the TimelineButton controls around them, so
   * only TextView methods apply without a cast.
   */
  @NonNull
  public final TextView btnSpeedBottom;

  @NonNull
  public final TextView btnSpeedCenterBottom;

  @NonNull
  public final TextView btnSpeedCenterTop;

  @NonNull
  public final TextView btnSpeedTop;

  @NonNull
  public final TimelineButton btnVideoSummary;

  @NonNull
  public final TimelineButton btnZoomIn;

  @NonNull
  public final TimelineButton btnZoomOut;

  @NonNull
  public final MotionLayout containerBottomControls;

  @NonNull
  public final LinearLayout containerPlaybackControls;

  @NonNull
  public final LinearLayout containerSpeedOptions;

  @NonNull
  public final LinearLayout containerTimelineControls;

  @NonNull
  public final ImageView dimBackground;

  @NonNull
  public final ImageView dimLoading;

  /**
   * Guideline fields are ConstraintLayout anchors that draw nothing; holding them lets code read
   * or move their positions.
   */
  @NonNull
  public final Guideline guidelineSpeedOptionsBottom;

  @NonNull
  public final Guideline guidelineSpeedOptionsTop;

  @NonNull
  public final Guideline guidelineSpeedOptionsX;

  @NonNull
  public final Guideline guidelineTimelineControls;

  /**
   * A nested binding rather than a view; the concrete subclass observes it as local field 0 and
   * forwards invalidation, lifecycle and execution to it.
   */
  @NonNull
  public final LayoutPurpleCornersBinding layoutPurpleCorners;

  @NonNull
  public final MotionLayout layoutSpeedOptions;

  /**
   * Typed only as View, so anything more specific needs a cast.
   */
  @NonNull
  public final View playerTexturePlaceholder;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textCenterTop;

  @NonNull
  public final TextView textLeftBottom;

  @NonNull
  public final TextView textLeftTop;

  @NonNull
  public final TimelineView timelineView;

  @NonNull
  public final TextView toastView;

  /**
   * Stores each argument into the field of the same name. A subclass must pass its views in
   * exactly this parameter order: swapping two arguments of the same type, such as two TextViews
   * or two TimelineButtons, still compiles but wires the wrong view. _localFieldCount goes to the
   * base class to size its table of observed fields.
   */
  public ActivityTimelineBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TimelineButton btnFullscreenSpeed, TimelineButton btnMoreLess, TimelineButton btnNextFrame,
      TimelineButton btnPrevFrame, TimelineButton btnSnapshot, TimelineButton btnSpeed,
      TextView btnSpeedBottom, TextView btnSpeedCenterBottom, TextView btnSpeedCenterTop,
      TextView btnSpeedTop, TimelineButton btnVideoSummary, TimelineButton btnZoomIn,
      TimelineButton btnZoomOut, MotionLayout containerBottomControls,
      LinearLayout containerPlaybackControls, LinearLayout containerSpeedOptions,
      LinearLayout containerTimelineControls, ImageView dimBackground, ImageView dimLoading,
      Guideline guidelineSpeedOptionsBottom, Guideline guidelineSpeedOptionsTop,
      Guideline guidelineSpeedOptionsX, Guideline guidelineTimelineControls,
      LayoutPurpleCornersBinding layoutPurpleCorners, MotionLayout layoutSpeedOptions,
      View playerTexturePlaceholder, ConstraintLayout rootLayout, TextView textCenterTop,
      TextView textLeftBottom, TextView textLeftTop, TimelineView timelineView,
      TextView toastView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFullscreenSpeed = btnFullscreenSpeed;
    this.btnMoreLess = btnMoreLess;
    this.btnNextFrame = btnNextFrame;
    this.btnPrevFrame = btnPrevFrame;
    this.btnSnapshot = btnSnapshot;
    this.btnSpeed = btnSpeed;
    this.btnSpeedBottom = btnSpeedBottom;
    this.btnSpeedCenterBottom = btnSpeedCenterBottom;
    this.btnSpeedCenterTop = btnSpeedCenterTop;
    this.btnSpeedTop = btnSpeedTop;
    this.btnVideoSummary = btnVideoSummary;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.containerBottomControls = containerBottomControls;
    this.containerPlaybackControls = containerPlaybackControls;
    this.containerSpeedOptions = containerSpeedOptions;
    this.containerTimelineControls = containerTimelineControls;
    this.dimBackground = dimBackground;
    this.dimLoading = dimLoading;
    this.guidelineSpeedOptionsBottom = guidelineSpeedOptionsBottom;
    this.guidelineSpeedOptionsTop = guidelineSpeedOptionsTop;
    this.guidelineSpeedOptionsX = guidelineSpeedOptionsX;
    this.guidelineTimelineControls = guidelineTimelineControls;
    this.layoutPurpleCorners = layoutPurpleCorners;
    this.layoutSpeedOptions = layoutSpeedOptions;
    this.playerTexturePlaceholder = playerTexturePlaceholder;
    this.rootLayout = rootLayout;
    this.textCenterTop = textCenterTop;
    this.textLeftBottom = textLeftBottom;
    this.textLeftTop = textLeftTop;
    this.timelineView = timelineView;
    this.toastView = toastView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams until it is added somewhere;
   * delegates to the component overload below with the default component.
   */
  @NonNull
  public static ActivityTimelineBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null root and attachToRoot false, root only supplies LayoutParams and the caller
   * adds the view later; with attachToRoot true the inflated tree is added to root.
   */
  @NonNull
  public static ActivityTimelineBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the actual work for the three-argument form: inflateInternal inflates
   * R.layout.activity_timeline under the given root and returns the binding created for it.
   */
  @NonNull
  @Deprecated
  public static ActivityTimelineBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTimelineBinding2>inflateInternal(inflater, R.layout.activity_timeline, root, attachToRoot, component);
  }

  /**
   * Same as above with a null root and no attaching.
   */
  @NonNull
  @Deprecated
  public static ActivityTimelineBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTimelineBinding2>inflateInternal(inflater, R.layout.activity_timeline, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component.
   */
  public static ActivityTimelineBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimelineBinding2 bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTimelineBinding2)bind(component, view, R.layout.activity_timeline);
  }
}
