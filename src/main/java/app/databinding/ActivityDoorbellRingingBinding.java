/*
 * Holds typed references to the views of the doorbell ringing layout and offers static factories
 * that either inflate that layout or wrap a view that is already inflated. Each factory without a
 * component argument fills in DataBindingUtil's default component and forwards to the overload
 * that takes one. That overload hands the layout id to ViewDataBinding, which builds the concrete
 * binding. The concrete binding finds every view once and passes it to the constructor, so all
 * fourteen fields are final and never point elsewhere afterward.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brabevo.timeline.zoom.ZoomableTextureView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

public abstract class ActivityDoorbellRingingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAnswer;

  @NonNull
  public final ImageView btnDecline;

  @NonNull
  public final ImageView btnMute;

  @NonNull
  public final ImageView btnTakeScreenshot;

  @NonNull
  public final Guideline guidelinePlayerBottom;

  @NonNull
  public final ImageView imgSnapshot;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView textCameraMicDisabled;

  @NonNull
  public final TextView textLiveLabel;

  @NonNull
  public final TextView textMute;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ZoomableTextureView texturePlayer;

  @NonNull
  public final View viewFlash;

  @NonNull
  public final AnimatedImageView viewLoading;

  /**
   * A subclass calls this after it has located each view, and it must pass the views in exactly
   * this parameter order. _localFieldCount tells ViewDataBinding how many observed objects to
   * track for change callbacks.
   */
  public ActivityDoorbellRingingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAnswer, ImageView btnDecline, ImageView btnMute, ImageView btnTakeScreenshot,
      Guideline guidelinePlayerBottom, ImageView imgSnapshot, ConstraintLayout layoutRoot,
      TextView textCameraMicDisabled, TextView textLiveLabel, TextView textMute, TextView textTitle,
      ZoomableTextureView texturePlayer, View viewFlash, AnimatedImageView viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAnswer = btnAnswer;
    this.btnDecline = btnDecline;
    this.btnMute = btnMute;
    this.btnTakeScreenshot = btnTakeScreenshot;
    this.guidelinePlayerBottom = guidelinePlayerBottom;
    this.imgSnapshot = imgSnapshot;
    this.layoutRoot = layoutRoot;
    this.textCameraMicDisabled = textCameraMicDisabled;
    this.textLiveLabel = textLiveLabel;
    this.textMute = textMute;
    this.textTitle = textTitle;
    this.texturePlayer = texturePlayer;
    this.viewFlash = viewFlash;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public static ActivityDoorbellRingingBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards through the component-only overload, so the view is inflated with no parent and is
    // not attached to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDoorbellRingingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Giving a parent with attachToRoot false lets the layout's root take its layout parameters
    // from that parent. The caller still has to add the view to the parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDoorbellRingingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends either here or in the next overload. inflateInternal inflates the
    // doorbell ringing layout through DataBindingUtil and returns the binding registered for that
    // layout id.
    return ViewDataBinding.<ActivityDoorbellRingingBinding>inflateInternal(inflater, R.layout.activity_doorbell_ringing, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityDoorbellRingingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and no attachment, so any layout_ attributes on the layout's root element
    // are not applied until the caller adds the view somewhere.
    return ViewDataBinding.<ActivityDoorbellRingingBinding>inflateInternal(inflater, R.layout.activity_doorbell_ringing, null, false, component);
  }

  public static ActivityDoorbellRingingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDoorbellRingingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast only holds when the view is the root of the doorbell ringing layout, because bind
    // picks the binding class by that layout id.
    return (ActivityDoorbellRingingBinding)bind(component, view, R.layout.activity_doorbell_ringing);
  }
}
