package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;
import com.norlenex.nubo.feature.common.customview.ProgressCircle;

/**
 * Base binding for activity_camera_settings. Besides the final view references it holds three
 * boolean variables whose setters are left to a subclass.
 */
public abstract class ActivityCameraSettingsBinding extends ViewDataBinding {

  @b.b.h0
  public final ImageView backArrow;

  @b.b.h0
  public final Toolbar toolbar;

  @b.b.h0
  public final SettingsButton cameraEnableButton;

  @b.b.h0
  public final RoundedImageView cameraImageView;

  @b.b.h0
  public final TextView cameraNameError;

  @b.b.h0
  public final View cameraNameUnderline;

  @b.b.h0
  public final EditText cameraNameView;

  @b.b.h0
  public final LinearLayout cameraOfflineLayout;

  @b.b.h0
  public final TextView cameraSettingsTopBarTitle;

  @b.b.h0
  public final LinearLayout containerCameraSettings;

  @b.b.h0
  public final LinearLayout containerDetectionSettings;

  @b.b.h0
  public final LinearLayout containerNetworkSettings;

  @b.b.h0
  public final LinearLayout containerNotificationSettings;

  @b.b.h0
  public final LinearLayout containerSchedulingSettings;

  @b.b.h0
  public final LinearLayout containerStorageSettings;

  @b.b.h0
  public final ConstraintLayout containerUpgradingFirmware;

  @b.b.h0
  public final LinearLayout containerVideoSettings;

  @b.b.h0
  public final TextView daysLeft;

  @b.b.h0
  public final ImageView icUpgradingFirmware;

  @b.b.h0
  public final TextView leftMb;

  @b.b.h0
  public final TextView maxMb;

  /**
   * This is an included layout exposed as its own binding rather than a view. Reach the offline
   * views through its fields.
   */
  @b.b.h0
  public final LayoutOfflineIndicatorBinding offlineContainer;

  @b.b.h0
  public final LinearLayout onlineContainer;

  @b.b.h0
  public final ProgressCircle progressCircleDataLeft;

  @b.b.h0
  public final ProgressCircle progressCircleDaysLeft;

  /**
   * This is also an included layout's binding, not a view.
   */
  @b.b.h0
  public final LayoutPurpleCornersBinding purpleCorners;

  @b.b.h0
  public final LinearLayout reconnectView;

  @b.b.h0
  public final TextView removeCameraButton;

  @b.b.h0
  public final SettingsButton rowAdvancedCameraSettings;

  @b.b.h0
  public final SettingsButton rowAdvancedVideoSettings;

  @b.b.h0
  public final SettingsButton rowBandwidth;

  @b.b.h0
  public final SettingsButton rowCameraDetectionType;

  @b.b.h0
  public final SettingsButton rowCloud;

  @b.b.h0
  public final SettingsButton rowDeleteInterval;

  @b.b.h0
  public final SettingsButton rowDetectionAreas;

  @b.b.h0
  public final SettingsButton rowFirmware;

  @b.b.h0
  public final SettingsButton rowFps;

  @b.b.h0
  public final SettingsButton rowGeofencing;

  @b.b.h0
  public final SettingsButton rowGeofencingNotifications;

  @b.b.h0
  public final SettingsButton rowMicrophone;

  @b.b.h0
  public final SettingsButton rowMobile;

  @b.b.h0
  public final SettingsButton rowMode;

  @b.b.h0
  public final SettingsButton rowRecording;

  @b.b.h0
  public final SettingsButton rowResolution;

  @b.b.h0
  public final SettingsButton rowSmartDetectionType;

  @b.b.h0
  public final SettingsButton rowWifi;

  @b.b.h0
  public final SettingsButton rowZone;

  @b.b.h0
  public final TextView textCameraSettingsLabel;

  @b.b.h0
  public final TextView textDetectionSettingsLabel;

  @b.b.h0
  public final TextView textNetworkSettingsLabel;

  @b.b.h0
  public final TextView textNotificationSettingsLabel;

  @b.b.h0
  public final TextView textSchedulingSettingsLabel;

  @b.b.h0
  public final TextView textStorageSettingsLabel;

  @b.b.h0
  public final TextView textUpgradingFirmwareProgress;

  @b.b.h0
  public final TextView textUpgradingFirmwareStatus;

  @b.b.h0
  public final TextView textVideoSettingsLabel;

  /**
   * Read back only by getCloudEnabled. It stays false until a subclass setter writes it.
   */
  @b.m.c_2
  public boolean cloudEnabled;

  @b.m.c_2
  public boolean notificationsEnabled;

  @b.m.c_2
  public boolean motionDetectionEnabled;

  /**
   * Every view arrives by position, and long runs share a type: six LinearLayout containers,
   * nineteen SettingsButton rows in a row, nine trailing TextViews, and the two ProgressCircles. A
   * shifted or swapped argument still compiles and binds the wrong view. The first two parameter
   * names differ from the fields they fill, backArrow and toolbar.
   */
  public ActivityCameraSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView activityCameraSettingsBackArrow,
      Toolbar activityCameraSettingsToolbar, SettingsButton cameraEnableButton,
      RoundedImageView cameraImageView, TextView cameraNameError, View cameraNameUnderline,
      EditText cameraNameView, LinearLayout cameraOfflineLayout,
      TextView cameraSettingsTopBarTitle, LinearLayout containerCameraSettings,
      LinearLayout containerDetectionSettings, LinearLayout containerNetworkSettings,
      LinearLayout containerNotificationSettings, LinearLayout containerSchedulingSettings,
      LinearLayout containerStorageSettings, ConstraintLayout containerUpgradingFirmware,
      LinearLayout containerVideoSettings, TextView daysLeft, ImageView icUpgradingFirmware,
      TextView leftMb, TextView maxMb, LayoutOfflineIndicatorBinding offlineContainer,
      LinearLayout onlineContainer, ProgressCircle progressCircleDataLeft,
      ProgressCircle progressCircleDaysLeft, LayoutPurpleCornersBinding purpleCorners,
      LinearLayout reconnectView, TextView removeCameraButton,
      SettingsButton rowAdvancedCameraSettings, SettingsButton rowAdvancedVideoSettings,
      SettingsButton rowBandwidth, SettingsButton rowCameraDetectionType, SettingsButton rowCloud,
      SettingsButton rowDeleteInterval, SettingsButton rowDetectionAreas,
      SettingsButton rowFirmware, SettingsButton rowFps, SettingsButton rowGeofencing,
      SettingsButton rowGeofencingNotifications, SettingsButton rowMicrophone,
      SettingsButton rowMobile, SettingsButton rowMode, SettingsButton rowRecording,
      SettingsButton rowResolution, SettingsButton rowSmartDetectionType, SettingsButton rowWifi,
      SettingsButton rowZone, TextView textCameraSettingsLabel, TextView textDetectionSettingsLabel,
      TextView textNetworkSettingsLabel, TextView textNotificationSettingsLabel,
      TextView textSchedulingSettingsLabel, TextView textStorageSettingsLabel,
      TextView textUpgradingFirmwareProgress, TextView textUpgradingFirmwareStatus,
      TextView textVideoSettingsLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backArrow = activityCameraSettingsBackArrow;
    this.toolbar = activityCameraSettingsToolbar;
    this.cameraEnableButton = cameraEnableButton;
    this.cameraImageView = cameraImageView;
    this.cameraNameError = cameraNameError;
    this.cameraNameUnderline = cameraNameUnderline;
    this.cameraNameView = cameraNameView;
    this.cameraOfflineLayout = cameraOfflineLayout;
    this.cameraSettingsTopBarTitle = cameraSettingsTopBarTitle;
    this.containerCameraSettings = containerCameraSettings;
    this.containerDetectionSettings = containerDetectionSettings;
    this.containerNetworkSettings = containerNetworkSettings;
    this.containerNotificationSettings = containerNotificationSettings;
    this.containerSchedulingSettings = containerSchedulingSettings;
    this.containerStorageSettings = containerStorageSettings;
    this.containerUpgradingFirmware = containerUpgradingFirmware;
    this.containerVideoSettings = containerVideoSettings;
    this.daysLeft = daysLeft;
    this.icUpgradingFirmware = icUpgradingFirmware;
    this.leftMb = leftMb;
    this.maxMb = maxMb;
    this.offlineContainer = offlineContainer;
    this.onlineContainer = onlineContainer;
    this.progressCircleDataLeft = progressCircleDataLeft;
    this.progressCircleDaysLeft = progressCircleDaysLeft;
    this.purpleCorners = purpleCorners;
    this.reconnectView = reconnectView;
    this.removeCameraButton = removeCameraButton;
    this.rowAdvancedCameraSettings = rowAdvancedCameraSettings;
    this.rowAdvancedVideoSettings = rowAdvancedVideoSettings;
    this.rowBandwidth = rowBandwidth;
    this.rowCameraDetectionType = rowCameraDetectionType;
    this.rowCloud = rowCloud;
    this.rowDeleteInterval = rowDeleteInterval;
    this.rowDetectionAreas = rowDetectionAreas;
    this.rowFirmware = rowFirmware;
    this.rowFps = rowFps;
    this.rowGeofencing = rowGeofencing;
    this.rowGeofencingNotifications = rowGeofencingNotifications;
    this.rowMicrophone = rowMicrophone;
    this.rowMobile = rowMobile;
    this.rowMode = rowMode;
    this.rowRecording = rowRecording;
    this.rowResolution = rowResolution;
    this.rowSmartDetectionType = rowSmartDetectionType;
    this.rowWifi = rowWifi;
    this.rowZone = rowZone;
    this.textCameraSettingsLabel = textCameraSettingsLabel;
    this.textDetectionSettingsLabel = textDetectionSettingsLabel;
    this.textNetworkSettingsLabel = textNetworkSettingsLabel;
    this.textNotificationSettingsLabel = textNotificationSettingsLabel;
    this.textSchedulingSettingsLabel = textSchedulingSettingsLabel;
    this.textStorageSettingsLabel = textStorageSettingsLabel;
    this.textUpgradingFirmwareProgress = textUpgradingFirmwareProgress;
    this.textUpgradingFirmwareStatus = textUpgradingFirmwareStatus;
    this.textVideoSettingsLabel = textVideoSettingsLabel;
  }

  /**
   * An implementation must store the value in cloudEnabled, because getCloudEnabled reads only
   * that field and never goes through the setter.
   */
  public abstract void setCloudEnabled(boolean cloudEnabled);

  public boolean getCloudEnabled() {
    return this.cloudEnabled;
  }

  /**
   * An implementation must store the value in notificationsEnabled for getNotificationsEnabled to
   * return it.
   */
  public abstract void setNotificationsEnabled(boolean notificationsEnabled);

  public boolean getNotificationsEnabled() {
    return this.notificationsEnabled;
  }

  /**
   * An implementation must store the value in motionDetectionEnabled for getMotionDetectionEnabled
   * to return it.
   */
  public abstract void setMotionDetectionEnabled(boolean motionDetectionEnabled);

  public boolean getMotionDetectionEnabled() {
    return this.motionDetectionEnabled;
  }

  /**
   * This wraps a view that is already inflated. It does not inflate anything.
   */
  public static ActivityCameraSettingsBinding bind(@b.b.h0 View view) {
    return bindWithComponent(view, b.m.l_2.i());
  }

  @Deprecated
  public static ActivityCameraSettingsBinding bindWithComponent(@b.b.h0 View view,
      @b.b.i0 Object component) {
    // The cast holds only when the view came from activity_camera_settings. Any other layout's
    // binding fails here with a ClassCastException.
    return (ActivityCameraSettingsBinding)bind(component, view, R.layout.activity_camera_settings);
  }

  @b.b.h0
  public static ActivityCameraSettingsBinding inflate(@b.b.h0 LayoutInflater inflater) {
    return inflateWithComponent(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static ActivityCameraSettingsBinding inflateWithRoot(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static ActivityCameraSettingsBinding inflateWithRootAndComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root, boolean attachToRoot,
      @b.b.i0 Object component) {
    return (ActivityCameraSettingsBinding)inflate(inflater, R.layout.activity_camera_settings, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static ActivityCameraSettingsBinding inflateWithComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 Object component) {
    return (ActivityCameraSettingsBinding)inflate(inflater, R.layout.activity_camera_settings, null, false, component);
  }
}
