package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

/**
 * Base binding for fragment_geofencing_settings. Two fields, containerMapOverlay and rowSetArea,
 * are bindings of included layouts rather than views.
 */
public abstract class GeofencingSettingsBinding extends ViewDataBinding {
  @b.b.h0
  public final TextView btnRemoveArea;

  @b.b.h0
  public final CardView containerArea;

  @b.b.h0
  public final ConstraintLayout containerAwayMode;

  @b.b.h0
  public final ConstraintLayout containerHomeMode;

  @b.b.h0
  public final FrameLayout containerMap;

  /**
   * This is an included layout's binding; its own views are reached through it.
   */
  @b.b.h0
  public final OverlayLayoutBinding containerMapOverlay;

  @b.b.h0
  public final ImageView icBackArrow;

  /**
   * The away and home groups each have five radio buttons: armed, disarmed, nothing, scheduled and
   * silent.
   */
  @b.b.h0
  public final RadioButton radioAwayArmed;

  @b.b.h0
  public final RadioButton radioAwayDisarmed;

  @b.b.h0
  public final RadioButton radioAwayNothing;

  @b.b.h0
  public final RadioButton radioAwayScheduled;

  @b.b.h0
  public final RadioButton radioAwaySilent;

  @b.b.h0
  public final RadioButton radioHomeArmed;

  @b.b.h0
  public final RadioButton radioHomeDisarmed;

  @b.b.h0
  public final RadioButton radioHomeNothing;

  @b.b.h0
  public final RadioButton radioHomeScheduled;

  @b.b.h0
  public final RadioButton radioHomeSilent;

  @b.b.h0
  public final SettingsButton rowGeofencingStatus;

  @b.b.h0
  public final RowSetAreaBinding rowSetArea;

  @b.b.h0
  public final TextView textAreaTitle;

  @b.b.h0
  public final TextView textAwayModeTitle;

  @b.b.h0
  public final TextView textHomeModeTitle;

  @b.b.h0
  public final TextView textStatusTitle;

  @b.b.h0
  public final TextView textToolbarTitle;

  @b.b.h0
  public final ConstraintLayout toolbar;

  /**
   * Ten RadioButtons and five TextViews sit side by side in this list. A swapped argument still
   * compiles and binds the wrong view, so the order must stay in step with the assignments below.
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
    // The local field count is passed unchanged to ViewDataBinding.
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

  @b.b.h0
  public static GeofencingSettingsBinding inflate(@b.b.h0 LayoutInflater inflater) {
    return inflate(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static GeofencingSettingsBinding inflate(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static GeofencingSettingsBinding inflate(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot, @b.b.i0 Object component) {
    // The cast throws ClassCastException if the layout's binding is not a subtype of this class.
    return (GeofencingSettingsBinding) ViewDataBinding.Z(inflater, R.layout.fragment_geofencing_settings, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static GeofencingSettingsBinding inflate(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 Object component) {
    // No parent and no attach, so the caller adds the returned root itself.
    return (GeofencingSettingsBinding) ViewDataBinding.Z(inflater, R.layout.fragment_geofencing_settings, null, false, component);
  }

  public static GeofencingSettingsBinding bind(@b.b.h0 View view) {
    // Without an explicit component, b.m.l_2.i() is used.
    return bind(view, b.m.l_2.i());
  }

  @Deprecated
  public static GeofencingSettingsBinding bind(@b.b.h0 View view, @b.b.i0 Object component) {
    return (GeofencingSettingsBinding)ViewDataBinding.o(component, view, R.layout.fragment_geofencing_settings);
  }
}
