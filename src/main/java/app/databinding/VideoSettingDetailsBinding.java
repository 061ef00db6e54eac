package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

/**
 * Base binding for activity_video_setting_details. It holds one final reference per named view,
 * each filled once in the constructor.
 */
public abstract class VideoSettingDetailsBinding extends ViewDataBinding {
  @b.b.h0
  public final LinearLayout containerSettings;

  @b.b.h0
  public final LinearLayout containerSlider;

  @b.b.h0
  public final View dimBackground;

  @b.b.h0
  public final AnimatedImageView dimLoading;

  @b.b.h0
  public final Guideline guidelineToolbar;

  @b.b.h0
  public final ImageView icBackArrow;

  @b.b.h0
  public final SettingsButton rowSliderOption;

  @b.b.h0
  public final SeekBar sliderOptions;

  @b.b.h0
  public final TextView textSettingsDescription;

  @b.b.h0
  public final TextView textToolbarTitle;

  /**
   * Arguments are stored by position. Several share a type (two LinearLayouts, two TextViews), so
   * a swapped argument still compiles and binds the wrong view.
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

  @b.b.h0
  public static VideoSettingDetailsBinding inflate(@b.b.h0 LayoutInflater inflater) {
    // Uses b.m.l_2.i() as the component; the other short overloads do the same.
    return inflate(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static VideoSettingDetailsBinding inflate(@b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static VideoSettingDetailsBinding inflate(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot, @b.b.i0 Object component) {
    // The cast assumes the layout's binding extends this class; otherwise it throws
    // ClassCastException.
    return (VideoSettingDetailsBinding) ViewDataBinding.Z(inflater, R.layout.activity_video_setting_details, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static VideoSettingDetailsBinding inflate(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 Object component) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return (VideoSettingDetailsBinding) ViewDataBinding.Z(inflater, R.layout.activity_video_setting_details, null, false, component);
  }

  public static VideoSettingDetailsBinding bind(@b.b.h0 View view) {
    return bind(view, b.m.l_2.i());
  }

  @Deprecated
  public static VideoSettingDetailsBinding bind(@b.b.h0 View view, @b.b.i0 Object component) {
    // Binds an already inflated view against this layout instead of inflating a new one.
    return (VideoSettingDetailsBinding)ViewDataBinding.o(component, view, R.layout.activity_video_setting_details);
  }
}
