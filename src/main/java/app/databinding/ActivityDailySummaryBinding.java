/*
 * Holds typed references to sixteen views of the activity_daily_summary layout and provides static
 * factories that produce them. Every factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id. The one-argument forms first fetch DataBindingUtil's
 * default component, then delegate to the deprecated form that takes a component. The class is
 * abstract, so a concrete subclass supplies the views through the constructor, which stores each
 * in a final field exactly once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class ActivityDailySummaryBinding extends ViewDataBinding {
  @NonNull
  public final Button bottomButton;

  @NonNull
  public final ImageView centerImageView;

  @NonNull
  public final View centerOfSnapshotView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView messageTitleView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView progressCheckView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView snapshotView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Button topButton;

  @NonNull
  public final TextView videoMessageView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final FrameLayout videoViewContainer;

  @NonNull
  public final View whiteBackgroundView;

  /**
   * Parameter order is the contract with subclasses, which pass their mapped views positionally.
   * The first three arguments go straight to ViewDataBinding, and _localFieldCount sets how many
   * observable slots the base class tracks.
   */
  public ActivityDailySummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bottomButton, ImageView centerImageView, View centerOfSnapshotView,
      TextView messageTextView, TextView messageTitleView, ImageView playButton,
      ProgressBar progressBar, ImageView progressCheckView, ConstraintLayout rootLayout,
      ImageView snapshotView, TextView titleView, Button topButton, TextView videoMessageView,
      VideoView videoView, FrameLayout videoViewContainer, View whiteBackgroundView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomButton = bottomButton;
    this.centerImageView = centerImageView;
    this.centerOfSnapshotView = centerOfSnapshotView;
    this.messageTextView = messageTextView;
    this.messageTitleView = messageTitleView;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.progressCheckView = progressCheckView;
    this.rootLayout = rootLayout;
    this.snapshotView = snapshotView;
    this.titleView = titleView;
    this.topButton = topButton;
    this.videoMessageView = videoMessageView;
    this.videoView = videoView;
    this.videoViewContainer = videoViewContainer;
    this.whiteBackgroundView = whiteBackgroundView;
  }

  @NonNull
  public static ActivityDailySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves the default component here, so callers without one still reach the single inflation
    // path below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDailySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false creates the tree detached, so LayoutInflater ignores
    // the layout_ attributes on the layout's root element.
    return (ActivityDailySummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_daily_summary, null, false, component);
  }

  @NonNull
  public static ActivityDailySummaryBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same delegation as the single-argument inflate, but keeps the caller's parent so the root
    // gets layout params built for it.
    return inflateAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDailySummaryBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true, LayoutInflater adds the inflated tree to
    // root during this call.
    return (ActivityDailySummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_daily_summary, root, attachToRoot, component);
  }

  public static ActivityDailySummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDailySummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Nothing is inflated here: the given view tree must already come from activity_daily_summary,
    // and the base result is cast to this type.
    return (ActivityDailySummaryBinding)ViewDataBinding.bind(component, view, R.layout.activity_daily_summary);
  }
}
