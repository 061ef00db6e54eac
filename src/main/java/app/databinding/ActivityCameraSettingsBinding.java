/*
 * Holds typed references to the views of the camera settings layout, plus three boolean flags that
 * the layout can observe. An instance comes from the static bind or inflate entry points, which
 * pass this layout's id to the data binding library and cast the result back to this type. A
 * concrete subclass then calls the constructor with the views it found. The three setters are
 * abstract, so writing a flag goes through that subclass, while the getters read the public fields
 * directly. The offline banner and the purple corners are nested bindings rather than plain views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;
import com.norlenex.nubo.feature.common.customview.ProgressCircle;

/**
 * The class is abstract, so a concrete subclass supplies the three setters and the binding logic.
 * Every view field is final and assigned once in the constructor, so it stays fixed for the life
 * of the binding.
 */
public abstract class ActivityCameraSettingsBinding extends ViewDataBinding {

  /**
   * The constructor parameter for this field is named activityCameraSettingsBackArrow, so a rename
   * on either side must keep the assignment in the constructor in step.
   */
  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final Toolbar toolbar;

  /**
   * SettingsButton is the app's own view type, so this field and the row fields below each hold a
   * whole row as a single view, not as a nested binding.
   */
  @NonNull
  public final SettingsButton cameraEnableButton;

  @NonNull
  public final RoundedImageView cameraImageView;

  @NonNull
  public final TextView cameraNameError;

  @NonNull
  public final View cameraNameUnderline;

  @NonNull
  public final EditText cameraNameView;

  @NonNull
  public final LinearLayout cameraOfflineLayout;

  @NonNull
  public final TextView cameraSettingsTopBarTitle;

  @NonNull
  public final LinearLayout containerCameraSettings;

  @NonNull
  public final LinearLayout containerDetectionSettings;

  @NonNull
  public final LinearLayout containerNetworkSettings;

  @NonNull
  public final LinearLayout containerNotificationSettings;

  @NonNull
  public final LinearLayout containerSchedulingSettings;

  @NonNull
  public final LinearLayout containerStorageSettings;

  /**
   * This panel is a ConstraintLayout, unlike the LinearLayout section containers, so code that
   * casts or replaces its layout params must use the ConstraintLayout types.
   */
  @NonNull
  public final ConstraintLayout containerUpgradingFirmware;

  @NonNull
  public final LinearLayout containerVideoSettings;

  @NonNull
  public final TextView daysLeft;

  @NonNull
  public final ImageView icUpgradingFirmware;

  @NonNull
  public final TextView leftMb;

  @NonNull
  public final TextView maxMb;

  /**
   * This is a nested binding, not a view. The banner's root, text and icon are reached through its
   * fields noInternetRoot, noInternetText and offlineIcon, not through this class.
   */
  @NonNull
  public final LayoutOfflineIndicatorBinding offlineContainer;

  @NonNull
  public final LinearLayout onlineContainer;

  /**
   * These two fields are instances of the app's ProgressCircle view, paired by name with the
   * daysLeft and leftMb labels.
   */
  @NonNull
  public final ProgressCircle progressCircleDataLeft;

  @NonNull
  public final ProgressCircle progressCircleDaysLeft;

  /**
   * This is another nested binding, so its views are fields of that object rather than of this
   * class.
   */
  @NonNull
  public final LayoutPurpleCornersBinding purpleCorners;

  @NonNull
  public final LinearLayout reconnectView;

  @NonNull
  public final TextView removeCameraButton;

  @NonNull
  public final SettingsButton rowAdvancedCameraSettings;

  @NonNull
  public final SettingsButton rowAdvancedVideoSettings;

  @NonNull
  public final SettingsButton rowBandwidth;

  @NonNull
  public final SettingsButton rowCameraDetectionType;

  @NonNull
  public final SettingsButton rowCloud;

  @NonNull
  public final SettingsButton rowDeleteInterval;

  @NonNull
  public final SettingsButton rowDetectionAreas;

  @NonNull
  public final SettingsButton rowFirmware;

  @NonNull
  public final SettingsButton rowFps;

  @NonNull
  public final SettingsButton rowGeofencing;

  @NonNull
  public final SettingsButton rowGeofencingNotifications;

  @NonNull
  public final SettingsButton rowMicrophone;

  @NonNull
  public final SettingsButton rowMobile;

  @NonNull
  public final SettingsButton rowMode;

  @NonNull
  public final SettingsButton rowRecording;

  @NonNull
  public final SettingsButton rowResolution;

  @NonNull
  public final SettingsButton rowSmartDetectionType;

  @NonNull
  public final SettingsButton rowWifi;

  @NonNull
  public final SettingsButton rowZone;

  @NonNull
  public final TextView textCameraSettingsLabel;

  @NonNull
  public final TextView textDetectionSettingsLabel;

  @NonNull
  public final TextView textNetworkSettingsLabel;

  @NonNull
  public final TextView textNotificationSettingsLabel;

  @NonNull
  public final TextView textSchedulingSettingsLabel;

  @NonNull
  public final TextView textStorageSettingsLabel;

  @NonNull
  public final TextView textUpgradingFirmwareProgress;

  @NonNull
  public final TextView textUpgradingFirmwareStatus;

  @NonNull
  public final TextView textVideoSettingsLabel;

  /**
   * This is the observable value for the layout's cloud expressions. Assigning the field directly
   * skips setCloudEnabled and whatever its implementation does on a change.
   */
  @Bindable
  public boolean cloudEnabled;

  /**
   * As with cloudEnabled, direct assignment bypasses the abstract setter. Read it through
   * getNotificationsEnabled.
   */
  @Bindable
  public boolean notificationsEnabled;

  /**
   * This is the third observable flag. It defaults to false until the setter or a direct write
   * changes it.
   */
  @Bindable
  public boolean motionDetectionEnabled;

  /**
   * The constructor receives each view in the order of the parameter list and stores it.
   * _localFieldCount tells the base class how many observable local fields to track, and
   * _bindingComponent is passed on unchanged.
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
    // The base constructor must run first, as Java requires. It records the component and the root
    // view before any field here is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Only the back arrow and the toolbar take parameters with different names. Every other field
    // takes the parameter of the same name.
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
   * No behaviour is defined here. The concrete subclass decides how the value is stored and what
   * it triggers.
   */
  public abstract void setCloudEnabled(boolean cloudEnabled);

  /**
   * Returns the field as last written, which is false if nothing has written it yet.
   */
  public boolean getCloudEnabled() {
    return this.cloudEnabled;
  }

  public abstract void setNotificationsEnabled(boolean notificationsEnabled);

  public boolean getNotificationsEnabled() {
    return this.notificationsEnabled;
  }

  public abstract void setMotionDetectionEnabled(boolean motionDetectionEnabled);

  public boolean getMotionDetectionEnabled() {
    return this.motionDetectionEnabled;
  }

  /**
   * Binds an already inflated view tree, using the default component from DataBindingUtil.
   */
  public static ActivityCameraSettingsBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the view and the activity_camera_settings id to ViewDataBinding.bind. The cast relies on
   * the binding created for that id being of this type. The component may be null.
   */
  @Deprecated
  public static ActivityCameraSettingsBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCameraSettingsBinding)bind(component, view, R.layout.activity_camera_settings);
  }

  /**
   * Inflates with no parent by delegating to inflateWithComponent, so the result is never attached
   * and no parent layout params apply.
   */
  @NonNull
  public static ActivityCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Forwards root and attachToRoot unchanged and adds the default component. With attachToRoot
   * true, the inflated views are added to root.
   */
  @NonNull
  public static ActivityCameraSettingsBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate variant ends in inflateInternal with this layout id. This one passes root and
   * attachToRoot through as given.
   */
  @Deprecated
  @NonNull
  public static ActivityCameraSettingsBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityCameraSettingsBinding)inflateInternal(inflater, R.layout.activity_camera_settings, root, attachToRoot, component);
  }

  /**
   * Matches the single-argument inflate: root is null and attachToRoot is false, so the tree comes
   * back detached.
   */
  @Deprecated
  @NonNull
  public static ActivityCameraSettingsBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ActivityCameraSettingsBinding)inflateInternal(inflater, R.layout.activity_camera_settings, null, false, component);
  }
}
