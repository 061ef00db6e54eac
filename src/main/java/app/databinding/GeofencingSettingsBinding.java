/*
 * Abstract holder of view references for fragment_geofencing_settings: a toolbar, an area card
 * with a map container, a status row, and two groups of mode radio buttons, one for home and one
 * for away. Two of the fields are nested bindings of included layouts rather than plain views. All
 * fields are final and are set only by the constructor a concrete subclass calls. The static
 * inflate and bind overloads route to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_geofencing_settings and cast the result. The deprecated overloads let the
 * caller pass a binding component, and the rest fall back to the default one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

public abstract class GeofencingSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnRemoveArea;

  @NonNull
  public final CardView containerArea;

  @NonNull
  public final ConstraintLayout containerAwayMode;

  @NonNull
  public final ConstraintLayout containerHomeMode;

  @NonNull
  public final FrameLayout containerMap;

  /**
   * This is a binding object for an included overlay layout, not a View. Reach the overlay's own
   * views through its fields.
   */
  @NonNull
  public final OverlayLayoutBinding containerMapOverlay;

  @NonNull
  public final ImageView icBackArrow;

  /**
   * The away group has five buttons here (armed, disarmed, nothing, scheduled, silent), which
   * match the five home buttons below by name.
   */
  @NonNull
  public final RadioButton radioAwayArmed;

  @NonNull
  public final RadioButton radioAwayDisarmed;

  @NonNull
  public final RadioButton radioAwayNothing;

  @NonNull
  public final RadioButton radioAwayScheduled;

  @NonNull
  public final RadioButton radioAwaySilent;

  /**
   * The home group has the same five options as the away group, in the same field order.
   */
  @NonNull
  public final RadioButton radioHomeArmed;

  @NonNull
  public final RadioButton radioHomeDisarmed;

  @NonNull
  public final RadioButton radioHomeNothing;

  @NonNull
  public final RadioButton radioHomeScheduled;

  @NonNull
  public final RadioButton radioHomeSilent;

  /**
   * This is a SettingsButton row, not a RadioButton. It sits apart from the two mode groups.
   */
  @NonNull
  public final SettingsButton rowGeofencingStatus;

  /**
   * This is a nested binding for the included set-area row, like containerMapOverlay.
   */
  @NonNull
  public final RowSetAreaBinding rowSetArea;

  @NonNull
  public final TextView textAreaTitle;

  @NonNull
  public final TextView textAwayModeTitle;

  @NonNull
  public final TextView textHomeModeTitle;

  @NonNull
  public final TextView textStatusTitle;

  @NonNull
  public final TextView textToolbarTitle;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Arguments are assigned in declaration order, one field each. A subclass must pass them in
   * exactly this order, because several neighbouring parameters share a type (ten RadioButtons,
   * five TextView titles) and the compiler will not catch a swap.
   */
  public GeofencingSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnRemoveArea, CardView containerArea, ConstraintLayout containerAwayMode,
      ConstraintLayout containerHomeMode, FrameLayout containerMap,
      OverlayLayoutBinding containerMapOverlay, ImageView icBackArrow, RadioButton radioAwayArmed,
      RadioButton radioAwayDisarmed, RadioButton radioAwayNothing, RadioButton radioAwayScheduled,
      RadioButton radioAwaySilent, RadioButton radioHomeArmed, RadioButton radioHomeDisarmed,
      RadioButton radioHomeNothing, RadioButton radioHomeScheduled, RadioButton radioHomeSilent,
      SettingsButton rowGeofencingStatus, RowSetAreaBinding rowSetArea, TextView textAreaTitle,
      TextView textAwayModeTitle, TextView textHomeModeTitle, TextView textStatusTitle,
      TextView textToolbarTitle, ConstraintLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemoveArea = btnRemoveArea;
    this.containerArea = containerArea;
    this.containerAwayMode = containerAwayMode;
    this.containerHomeMode = containerHomeMode;
    this.containerMap = containerMap;
    this.containerMapOverlay = containerMapOverlay;
    this.icBackArrow = icBackArrow;
    this.radioAwayArmed = radioAwayArmed;
    this.radioAwayDisarmed = radioAwayDisarmed;
    this.radioAwayNothing = radioAwayNothing;
    this.radioAwayScheduled = radioAwayScheduled;
    this.radioAwaySilent = radioAwaySilent;
    this.radioHomeArmed = radioHomeArmed;
    this.radioHomeDisarmed = radioHomeDisarmed;
    this.radioHomeNothing = radioHomeNothing;
    this.radioHomeScheduled = radioHomeScheduled;
    this.radioHomeSilent = radioHomeSilent;
    this.rowGeofencingStatus = rowGeofencingStatus;
    this.rowSetArea = rowSetArea;
    this.textAreaTitle = textAreaTitle;
    this.textAwayModeTitle = textAwayModeTitle;
    this.textHomeModeTitle = textHomeModeTitle;
    this.textStatusTitle = textStatusTitle;
    this.textToolbarTitle = textToolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static GeofencingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GeofencingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated view to root. Either way the returned binding
    // wraps the layout's own root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GeofencingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This cast throws ClassCastException if the mapper returns a binding of another type for this
    // layout.
    return (GeofencingSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_geofencing_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static GeofencingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached, so the caller places
    // binding.getRoot() itself.
    return (GeofencingSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_geofencing_settings, null, false, component);
  }

  public static GeofencingSettingsBinding bind(@NonNull View view) {
    // Without an explicit component, DataBindingUtil.getDefaultComponent() is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GeofencingSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // This binds an existing view instead of inflating one, and reads the layout id as
    // fragment_geofencing_settings.
    return (GeofencingSettingsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_geofencing_settings);
  }
}
