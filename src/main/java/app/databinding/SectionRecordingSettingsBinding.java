package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Base for the section_recording_settings layout. This class declares no binding variables, only
 * final view references set by the constructor.
 */
public abstract class SectionRecordingSettingsBinding extends ViewDataBinding {

  @b.b.h0
  public final LinearLayout containerRecordingSettings;

  @b.b.h0
  public final ConstraintLayout rowPushNotificationEnabled;

  @b.b.h0
  public final LinearLayout rowRecordingEnabled;

  @b.b.h0
  public final SwitchCompat switchPushNotificationsEnabled;

  @b.b.h0
  public final SwitchCompat switchRecordingEnabled;

  @b.b.h0
  public final TextView textPushNotificationsUnavailable;

  @b.b.h0
  public final TextView textRecordingSettings;

  /**
   * Arguments are matched by position, and several neighbours share a type: two LinearLayouts, two
   * SwitchCompats and two TextViews. Swapping a same-typed pair still compiles but leaves each
   * view in the other's field, for example the recording switch in switchPushNotificationsEnabled.
   */
  public SectionRecordingSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout containerRecordingSettings,
      ConstraintLayout rowPushNotificationEnabled, LinearLayout rowRecordingEnabled,
      SwitchCompat switchPushNotificationsEnabled, SwitchCompat switchRecordingEnabled,
      TextView textPushNotificationsUnavailable, TextView textRecordingSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerRecordingSettings = containerRecordingSettings;
    this.rowPushNotificationEnabled = rowPushNotificationEnabled;
    this.rowRecordingEnabled = rowRecordingEnabled;
    this.switchPushNotificationsEnabled = switchPushNotificationsEnabled;
    this.switchRecordingEnabled = switchRecordingEnabled;
    this.textPushNotificationsUnavailable = textPushNotificationsUnavailable;
    this.textRecordingSettings = textRecordingSettings;
  }

  public static SectionRecordingSettingsBinding bind(@b.b.h0 View view) {
    return bindWithComponent(view, b.m.l_2.i());
  }

  @Deprecated
  public static SectionRecordingSettingsBinding bindWithComponent(@b.b.h0 View view,
      @b.b.i0 Object component) {
    return (SectionRecordingSettingsBinding)bind(component, view, R.layout.section_recording_settings);
  }

  @b.b.h0
  public static SectionRecordingSettingsBinding inflate(@b.b.h0 LayoutInflater inflater) {
    return inflateWithComponent(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static SectionRecordingSettingsBinding inflateWithRoot(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static SectionRecordingSettingsBinding inflateWithRootAndComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root, boolean attachToRoot,
      @b.b.i0 Object component) {
    // With attachToRoot false, root only supplies layout parameters for the top view. With true,
    // the view is also added to root.
    return (SectionRecordingSettingsBinding)inflate(inflater, R.layout.section_recording_settings, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static SectionRecordingSettingsBinding inflateWithComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 Object component) {
    // This inflates with no parent, so the top view gets no layout parameters from any container
    // until it is added to one.
    return (SectionRecordingSettingsBinding)inflate(inflater, R.layout.section_recording_settings, null, false, component);
  }
}
