/*
 * Exposes the views of the activity_advanced_video_settings layout as public final fields, so
 * callers reach the toolbar, the four settings rows with their dividers, the loading container and
 * the restore button without looking them up by id. Every static factory ends in
 * ViewDataBinding.bind or inflateInternal with that same layout id and casts the result back to
 * this type. The forms without a component argument fill in DataBindingUtil.getDefaultComponent().
 * The constructor only stores what it is handed, so the subclass that walks the inflated tree
 * decides which view lands in which field.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

/**
 * Abstract because it only declares the view fields and factories; a concrete subclass such as
 * AdvancedVideoSettingsBindingImpl supplies the views and the rebind logic.
 */
public abstract class AdvancedVideoSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnRestore;

  @NonNull
  public final LinearLayout containerLoading;

  @NonNull
  public final LinearLayout containerSettings;

  @NonNull
  public final View dividerBacklight;

  @NonNull
  public final View dividerFlickering;

  @NonNull
  public final View dividerRotate;

  @NonNull
  public final Guideline guidelineToolbar;

  @NonNull
  public final ImageView icBackArrow;

  @NonNull
  public final AnimatedImageView icLoading;

  @NonNull
  public final SettingsButton rowBacklight;

  @NonNull
  public final SettingsButton rowDayNight;

  @NonNull
  public final SettingsButton rowFlickering;

  @NonNull
  public final SettingsButton rowRotate;

  @NonNull
  public final TextView textSettingsAvailable;

  @NonNull
  public final TextView textToolbarTitle;

  public AdvancedVideoSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnRestore, LinearLayout containerLoading,
      LinearLayout containerSettings, View dividerBacklight, View dividerFlickering,
      View dividerRotate, Guideline guidelineToolbar, ImageView icBackArrow,
      AnimatedImageView icLoading, SettingsButton rowBacklight, SettingsButton rowDayNight,
      SettingsButton rowFlickering, SettingsButton rowRotate, TextView textSettingsAvailable,
      TextView textToolbarTitle) {
    // The superclass keeps the binding component, the root view and the count of observed fields.
    // The subclass passes 0 because this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRestore = btnRestore;
    this.containerLoading = containerLoading;
    this.containerSettings = containerSettings;
    this.dividerBacklight = dividerBacklight;
    this.dividerFlickering = dividerFlickering;
    this.dividerRotate = dividerRotate;
    this.guidelineToolbar = guidelineToolbar;
    this.icBackArrow = icBackArrow;
    this.icLoading = icLoading;
    this.rowBacklight = rowBacklight;
    this.rowDayNight = rowDayNight;
    this.rowFlickering = rowFlickering;
    this.rowRotate = rowRotate;
    this.textSettingsAvailable = textSettingsAvailable;
    this.textToolbarTitle = textToolbarTitle;
  }

  /**
   * Attaches a binding to a view already inflated from this layout, using the default component.
   */
  public static AdvancedVideoSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdvancedVideoSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets ViewDataBinding pick the binding class for
    // activity_advanced_video_settings; the cast narrows that general result to this type.
    return (AdvancedVideoSettingsBinding)ViewDataBinding.bind(component, view, R.layout.activity_advanced_video_settings);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root is detached and the
   * caller must add it to a window or parent itself.
   */
  @NonNull
  public static AdvancedVideoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout parameters and the tree stays detached.
   */
  @NonNull
  public static AdvancedVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdvancedVideoSettingsBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (AdvancedVideoSettingsBinding)ViewDataBinding.<AdvancedVideoSettingsBinding>inflateInternal(inflater, R.layout.activity_advanced_video_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AdvancedVideoSettingsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (AdvancedVideoSettingsBinding)ViewDataBinding.<AdvancedVideoSettingsBinding>inflateInternal(inflater, R.layout.activity_advanced_video_settings, null, false, component);
  }
}
