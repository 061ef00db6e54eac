/*
 * Holds typed, non-null references to the views of R.layout.activity_timeline_no_motion: buttons,
 * speed option texts, containers, guidelines, a TimelineView and a nested binding for an included
 * layout. Instances come from the static factories, which either bind an already inflated view
 * tree or inflate the layout. All of them route through ViewDataBinding with that layout id and,
 * unless a component is given, DataBindingUtil.getDefaultComponent(). Because every field is final
 * and set in the constructor, the set of views is fixed for the life of the binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.TimelineButton;

public abstract class ActivityTimelineBinding extends ViewDataBinding {
  @NonNull
  public final TimelineButton fullscreenSpeedButton;

  @NonNull
  public final TimelineButton moreLessButton;

  @NonNull
  public final TimelineButton nextFrameButton;

  @NonNull
  public final TimelineButton prevFrameButton;

  @NonNull
  public final TimelineButton snapshotButton;

  @NonNull
  public final TimelineButton speedButton;

  @NonNull
  public final TextView speedBottomText;

  @NonNull
  public final TextView speedCenterBottomText;

  @NonNull
  public final TextView speedCenterTopText;

  @NonNull
  public final TextView speedTopText;

  @NonNull
  public final TimelineButton videoSummaryButton;

  @NonNull
  public final TimelineButton zoomInButton;

  @NonNull
  public final TimelineButton zoomOutButton;

  @NonNull
  public final LinearLayout playbackControlsContainer;

  @NonNull
  public final LinearLayout speedOptionsContainer;

  @NonNull
  public final LinearLayout timelineControlsContainer;

  @NonNull
  public final ImageView dimBackground;

  @NonNull
  public final ImageView dimLoading;

  @NonNull
  public final Guideline speedOptionsBottomGuideline;

  @NonNull
  public final Guideline speedOptionsTopGuideline;

  @NonNull
  public final Guideline speedOptionsXGuideline;

  @NonNull
  public final Guideline timelineControlsGuideline;

  /**
   * Not a view but the binding of an included layout; that layout's views are reached through its
   * own fields.
   */
  @NonNull
  public final LayoutPurpleCornersBinding includedLayout;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View playerTexturePlaceholder;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView centerTopText;

  @NonNull
  public final TextView leftBottomText;

  @NonNull
  public final TextView leftTopText;

  @NonNull
  public final TimelineView timelineView;

  @NonNull
  public final TextView toastView;

  /**
   * Takes the views in the same order the fields are declared; any subclass calling this
   * constructor must pass them in this order, so reordering or removing a parameter has to be
   * matched there.
   */
  public ActivityTimelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TimelineButton fullscreenSpeedButton, TimelineButton moreLessButton,
      TimelineButton nextFrameButton, TimelineButton prevFrameButton,
      TimelineButton snapshotButton, TimelineButton speedButton, TextView speedBottomText,
      TextView speedCenterBottomText, TextView speedCenterTopText, TextView speedTopText,
      TimelineButton videoSummaryButton, TimelineButton zoomInButton,
      TimelineButton zoomOutButton, LinearLayout playbackControlsContainer,
      LinearLayout speedOptionsContainer, LinearLayout timelineControlsContainer,
      ImageView dimBackground, ImageView dimLoading, Guideline speedOptionsBottomGuideline,
      Guideline speedOptionsTopGuideline, Guideline speedOptionsXGuideline,
      Guideline timelineControlsGuideline, LayoutPurpleCornersBinding includedLayout,
      View playerTexturePlaceholder, ConstraintLayout rootLayout, TextView centerTopText,
      TextView leftBottomText, TextView leftTopText, TimelineView timelineView,
      TextView toastView) {
    // The base class needs the component, the root and the local field count before the view
    // references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.fullscreenSpeedButton = fullscreenSpeedButton;
    this.moreLessButton = moreLessButton;
    this.nextFrameButton = nextFrameButton;
    this.prevFrameButton = prevFrameButton;
    this.snapshotButton = snapshotButton;
    this.speedButton = speedButton;
    this.speedBottomText = speedBottomText;
    this.speedCenterBottomText = speedCenterBottomText;
    this.speedCenterTopText = speedCenterTopText;
    this.speedTopText = speedTopText;
    this.videoSummaryButton = videoSummaryButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.playbackControlsContainer = playbackControlsContainer;
    this.speedOptionsContainer = speedOptionsContainer;
    this.timelineControlsContainer = timelineControlsContainer;
    this.dimBackground = dimBackground;
    this.dimLoading = dimLoading;
    this.speedOptionsBottomGuideline = speedOptionsBottomGuideline;
    this.speedOptionsTopGuideline = speedOptionsTopGuideline;
    this.speedOptionsXGuideline = speedOptionsXGuideline;
    this.timelineControlsGuideline = timelineControlsGuideline;
    this.includedLayout = includedLayout;
    this.playerTexturePlaceholder = playerTexturePlaceholder;
    this.rootLayout = rootLayout;
    this.centerTopText = centerTopText;
    this.leftBottomText = leftBottomText;
    this.leftTopText = leftTopText;
    this.timelineView = timelineView;
    this.toastView = toastView;
  }

  /**
   * Binds an existing view tree; the view must have been inflated from
   * R.layout.activity_timeline_no_motion, since the result is cast to this type.
   */
  public static ActivityTimelineBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimelineBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only if the library maps this layout id to an ActivityTimelineBinding.
    return (ActivityTimelineBinding)ViewDataBinding.bind(component, view, R.layout.activity_timeline_no_motion);
  }

  @NonNull
  public static ActivityTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root comes back detached and gets no parent layout params
    // until the caller adds it.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTimelineBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets the caller supply a parent for layout params and choose whether the inflated root is
    // attached to it.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTimelineBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Same inflation path as the other factories; only root, attachment and component are chosen
    // by the caller.
    return (ActivityTimelineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_timeline_no_motion, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityTimelineBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachment give the detached result that inflate relies on.
    return (ActivityTimelineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_timeline_no_motion, null, false, component);
  }
}
