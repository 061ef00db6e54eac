/*
 * Abstract holder of view references for activity_video_setting_details: a toolbar (guideline,
 * back arrow, title), a settings container with a description, a slider container holding a
 * settings row and a SeekBar, and a dim background with an animated loading image. A concrete
 * subclass sets all the fields once through the constructor. The static inflate overloads all
 * funnel into ViewDataBinding.inflateInternal, and the bind overloads into ViewDataBinding.bind,
 * each with R.layout.activity_video_setting_details and a cast to this type. The deprecated
 * overloads take an explicit binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

public abstract class VideoSettingDetailsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerSettings;

  @NonNull
  public final LinearLayout containerSlider;

  @NonNull
  public final View dimBackground;

  @NonNull
  public final AnimatedImageView dimLoading;

  @NonNull
  public final Guideline guidelineToolbar;

  @NonNull
  public final ImageView icBackArrow;

  @NonNull
  public final SettingsButton rowSliderOption;

  /**
   * The SeekBar for choosing an option is separate from rowSliderOption, which is a
   * SettingsButton.
   */
  @NonNull
  public final SeekBar sliderOptions;

  @NonNull
  public final TextView textSettingsDescription;

  @NonNull
  public final TextView textToolbarTitle;

  /**
   * The views are assigned in parameter order. Callers must match that order because several
   * adjacent parameters share a type, such as the two LinearLayouts and the two TextViews.
   */
  public VideoSettingDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerSettings, LinearLayout containerSlider, View dimBackground,
      AnimatedImageView dimLoading, Guideline guidelineToolbar, ImageView icBackArrow,
      SettingsButton rowSliderOption, SeekBar sliderOptions, TextView textSettingsDescription,
      TextView textToolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerSettings = containerSettings;
    this.containerSlider = containerSlider;
    this.dimBackground = dimBackground;
    this.dimLoading = dimLoading;
    this.guidelineToolbar = guidelineToolbar;
    this.icBackArrow = icBackArrow;
    this.rowSliderOption = rowSliderOption;
    this.sliderOptions = sliderOptions;
    this.textSettingsDescription = textSettingsDescription;
    this.textToolbarTitle = textToolbarTitle;
  }

  @NonNull
  public static VideoSettingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil.getDefaultComponent() as the component; the other short overloads do the same.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideoSettingDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If the binding created for this layout is not a VideoSettingDetailsBinding, this cast throws
    // ClassCastException.
    return (VideoSettingDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_setting_details, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VideoSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached, so the caller must place
    // binding.getRoot().
    return (VideoSettingDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_setting_details, null, false, component);
  }

  public static VideoSettingDetailsBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoSettingDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // This binds a view that was already inflated from activity_video_setting_details, and no
    // inflation happens here.
    return (VideoSettingDetailsBinding)ViewDataBinding.bind(component, view, R.layout.activity_video_setting_details);
  }
}
