/*
 * Abstract binding for the recording settings section: a container with two switch rows, one for
 * recording and one for push notifications, plus a section title and a text for when push
 * notifications are unavailable. Each row and its switch are separate fields, so a caller can hide
 * a whole row or work with just its switch. The static bind and inflate entry points resolve
 * section_recording_settings and cast the result back to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class SectionRecordingSettingsBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout containerRecordingSettings;

  /**
   * The push notification row is a ConstraintLayout while the recording row is a LinearLayout, so
   * any cast or layout-params code must match the row it touches.
   */
  @NonNull
  public final ConstraintLayout rowPushNotificationEnabled;

  @NonNull
  public final LinearLayout rowRecordingEnabled;

  /**
   * The switches are distinct from their rows, so disabling a switch leaves the surrounding row
   * visible.
   */
  @NonNull
  public final SwitchCompat switchPushNotificationsEnabled;

  @NonNull
  public final SwitchCompat switchRecordingEnabled;

  @NonNull
  public final TextView textPushNotificationsUnavailable;

  @NonNull
  public final TextView textRecordingSettings;

  /**
   * The constructor only stores the views, in the order of the parameter list. The base class
   * receives the component, the root and the local field count unchanged.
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

  /**
   * Binds an already inflated section with the default component.
   */
  public static SectionRecordingSettingsBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SectionRecordingSettingsBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding created for section_recording_settings is of this type.
    return (SectionRecordingSettingsBinding)bind(component, view, R.layout.section_recording_settings);
  }

  @NonNull
  public static SectionRecordingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SectionRecordingSettingsBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards root and attachToRoot unchanged.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SectionRecordingSettingsBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (SectionRecordingSettingsBinding)inflateInternal(inflater, R.layout.section_recording_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SectionRecordingSettingsBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is null and attachToRoot is false, so the section is returned detached and the
    // caller adds it to a parent.
    return (SectionRecordingSettingsBinding)inflateInternal(inflater, R.layout.section_recording_settings, null, false, component);
  }
}
