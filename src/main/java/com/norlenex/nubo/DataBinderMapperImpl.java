/*
 * Turns an Android layout resource id and an inflated root view into the matching data-binding
 * object for 56 layouts. getDataBinder() converts the resource id to a local number from 1 to 56
 * through INTERNAL_LAYOUT_ID_LOOKUP and reads the root view's tag. It sends numbers 1 to 50 to
 * createBindingFromId and 51 to 56 to createRowBindingFromId, which build a binding only when the
 * tag exactly equals the expected string. LayoutTagLookup maps the other way, from tag string to
 * resource id, for getLayoutId(), and BrLookup turns variable ids into names. The tables are
 * filled in static initializers and must stay in step: a layout added to one needs matching
 * entries, with the same tag text, in the others and in a switch case.
 */
package com.norlenex.nubo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


import app.databinding.ActionItemBinding;
import app.databinding.ActivityAdvancedCameraInfoBindingImpl;
import app.databinding.ActivityFeedShareBindingImpl;
import app.databinding.ActivityLivePlayerBinding;
import app.databinding.ActivityMicrophoneBindingImpl;
import app.databinding.ActivityNoCameraSlotsAvailableBindingImpl;
import app.databinding.ActivityTimelineBindingImpl;
import app.databinding.ActivitySearchBinding;
import app.databinding.AddCameraBinding;
import app.databinding.AccountDetailsBindingImpl;
import app.databinding.AdvancedVideoSettingsBindingImpl;
import app.databinding.ZaltaRioBinding;
import app.databinding.ArmModesBindingImpl;
import app.databinding.CameraSelectBindingImpl;
import app.databinding.CameraSettingsBindingImpl;
import app.databinding.ConnectionStatusBindingImpl;
import app.databinding.DashboardCameraBindingImpl;
import app.databinding.DoorbellRingingBindingImpl;
import app.databinding.EditFieldRowBindingImpl;
import app.databinding.EditPasswordBindingImpl;
import app.databinding.EnvSettingsBindingImpl;
import app.databinding.EventFilterBindingImpl;
import app.databinding.FirmwareSettingsBindingImpl;
import app.databinding.FragmentChangePasswordBinding;
import app.databinding.FragmentCurrentPasswordBindingImpl;
import app.databinding.FragmentZoneDetailsBinding;
import app.databinding.FragmentZoneMapBinding;
import app.databinding.GeofencingBindingImpl;
import app.databinding.IconMessageBindingImpl;
import app.databinding.ItemCameraCardBinding;
import app.databinding.LayoutBottomCornersBindingImpl;
import app.databinding.LayoutOverlayBinding;
import app.databinding.LayoutPtzControlsBinding;
import app.databinding.LayoutVideoPlayerBinding;
import app.databinding.LinearLayoutBinding;
import app.databinding.LogoutWarningBindingImpl;
import app.databinding.OfflineIndicatorBindingImpl;
import app.databinding.OfflineRecyclerBinding;
import app.databinding.PlaybackControlsBinding;
import app.databinding.RecordingSettingsBindingImpl;
import app.databinding.RelativeLayoutBindingImpl;
import app.databinding.RemoveCameraPasswordBindingImpl;
import app.databinding.RowActivityFeedBindingImpl;
import app.databinding.RowSettingsCameraEnabledBindingImpl;
import app.databinding.RowSettingsCamerasBindingImpl;
import app.databinding.SettingsBinding;
import app.databinding.ShareDownloadDeleteBindingImpl;
import app.databinding.SliderSettingsBindingImpl;
import app.databinding.SquareCardBindingImpl;
import app.databinding.TermsBindingImpl;
import app.databinding.ViewPagerIndicatorBindingImpl;
import app.databinding.ActivityWifiNetworkBinding;
import app.databinding.WifiNetworkBindingImpl;
import app.databinding.WizardBinding;
import app.databinding.ZoomControlsBindingImpl;
import app.databinding.ZonesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper. Each override answers one kind of lookup
 * the library asks for: a binding from a layout id, a layout id from a tag, a variable name from
 * an id, and the other mappers to consult.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get() returns 0 for a key it does not hold,
   * and getDataBinder() treats anything not above 0 as an unknown layout. Numbering from 0 would
   * make the first layout look unknown. The numbers must also stay dense and in order, because
   * getDataBinder() picks the handling method from the value alone.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTSETTINGS = 1;

  private static final int LAYOUT_ACTIVITYADVANCEDCAMERAINFO = 2;

  private static final int LAYOUT_ACTIVITYADVANCEDVIDEOSETTINGS = 3;

  private static final int LAYOUT_ACTIVITYCAMERASETTINGS = 4;

  private static final int LAYOUT_ACTIVITYDAILYSUMMARY = 5;

  private static final int LAYOUT_ACTIVITYDOORBELLRINGING = 6;

  private static final int LAYOUT_ACTIVITYFIRMWARESETTINGS = 7;

  private static final int LAYOUT_ACTIVITYMICROPHONE = 8;

  private static final int LAYOUT_ACTIVITYNOCAMERASLOTSAVAILABLE = 9;

  private static final int LAYOUT_ACTIVITYREMOVECAMERAPASSWORD = 10;

  private static final int LAYOUT_ACTIVITYSWITCHARMMODE = 11;

  private static final int LAYOUT_ACTIVITYTERMSANDCONDITIONS = 12;

  private static final int LAYOUT_ACTIVITYTIMELINE = 13;

  private static final int LAYOUT_ACTIVITYTIMELINENOMOTION = 14;

  private static final int LAYOUT_ACTIVITYVIDEOSETTINGDETAILS = 15;

  private static final int LAYOUT_ACTIVITYWALKTHROUGH = 16;

  private static final int LAYOUT_ACTIVITYWIFILIST = 17;

  private static final int LAYOUT_ACTIVITYWIZARD = 18;

  private static final int LAYOUT_ACTIVITYZONESETTINGSNEWCAMERA = 19;

  private static final int LAYOUT_ACTIVITYZONESDASHBOARD = 20;

  private static final int LAYOUT_DIALOGDEBUG = 21;

  private static final int LAYOUT_DIALOGEVENTMOREMENU = 22;

  private static final int LAYOUT_DIALOGLIVEVIEW = 23;

  private static final int LAYOUT_DIALOGTIMELINEEVENTMENU = 24;

  private static final int LAYOUT_FRAGMENTACTIVITYFEEDFILTER = 25;

  private static final int LAYOUT_FRAGMENTCURRENTPASSWORD = 26;

  private static final int LAYOUT_FRAGMENTDASHBOARD = 27;

  private static final int LAYOUT_FRAGMENTGEOFENCINGSETTINGS = 28;

  private static final int LAYOUT_FRAGMENTNEWEMAIL = 29;

  private static final int LAYOUT_FRAGMENTNEWPASSWORD = 30;

  private static final int LAYOUT_FRAGMENTSETAREA = 31;

  private static final int LAYOUT_FRAGMENTSETTINGS = 32;

  private static final int LAYOUT_FRAGMENTUSERDETAILS = 33;

  private static final int LAYOUT_FRAGMENTWALKTHROUGHPAGE = 34;

  private static final int LAYOUT_FRAGMENTWIZARDSELECTCAMERAS = 35;

  private static final int LAYOUT_ITEMDASHBOARDCAMERATHUMBNAIL = 36;

  private static final int LAYOUT_ITEMOFFLINECAMERASTHUMBNAIL = 37;

  private static final int LAYOUT_ITEMWIFINETWORK = 38;

  private static final int LAYOUT_LAYOUTBOTTOMCORNERS = 39;

  private static final int LAYOUT_LAYOUTCHOOSESUBSCRIPTIONBUTTON = 40;

  private static final int LAYOUT_LAYOUTEDITFIELD = 41;

  private static final int LAYOUT_LAYOUTEDITPASSWORD = 42;

  private static final int LAYOUT_LAYOUTOFFLINEINDICATOR = 43;

  private static final int LAYOUT_LAYOUTOVERLAY = 44;

  private static final int LAYOUT_LAYOUTPLAYERPANTILT = 45;

  private static final int LAYOUT_LAYOUTPLAYERZOOM = 46;

  private static final int LAYOUT_LAYOUTPURPLECORNERS = 47;

  private static final int LAYOUT_LAYOUTRETRYINDICATOR = 48;

  private static final int LAYOUT_LAYOUTSEARCHWIDGET = 49;

  private static final int LAYOUT_ROWACTIVITYFEED = 50;

  /**
   * 51 is the first number in the second block of 50, so this constant and every later one needs
   * its case in createRowBindingFromId. A case for any of them in createBindingFromId would never
   * be reached.
   */
  private static final int LAYOUT_ROWDASHBOARDCAMERA = 51;

  private static final int LAYOUT_ROWSETAREA = 52;

  private static final int LAYOUT_ROWSETTINGSARMMODE = 53;

  private static final int LAYOUT_ROWSETTINGSCAMERAENABLED = 54;

  private static final int LAYOUT_ROWSETTINGSCAMERAS = 55;

  /**
   * This is the highest number. getDataBinder() sends numbers above 50 to createRowBindingFromId, so this one
   * and the five before it are handled there, not in createBindingFromId.
   */
  private static final int LAYOUT_SECTIONRECORDINGSETTINGS = 56;

  /**
   * Keys are R.layout resource ids and values are the local numbers above. The capacity of 56 is
   * only an initial size, and SparseIntArray grows if more entries are put. Exceeding it does not
   * fail, but the figure should track the number of layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(56);

  static {
    // Each put links one resource id to one local number. If two lines used the same resource id,
    // the later put would overwrite the earlier one and leave a local number unreachable. A layout
    // left out of this block makes getDataBinder() return null for it, even though its case exists
    // below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_account_settings, LAYOUT_ACTIVITYACCOUNTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_advanced_camera_info, LAYOUT_ACTIVITYADVANCEDCAMERAINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_advanced_video_settings, LAYOUT_ACTIVITYADVANCEDVIDEOSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_camera_settings, LAYOUT_ACTIVITYCAMERASETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_daily_summary, LAYOUT_ACTIVITYDAILYSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_doorbell_ringing, LAYOUT_ACTIVITYDOORBELLRINGING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_firmware_settings, LAYOUT_ACTIVITYFIRMWARESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_microphone, LAYOUT_ACTIVITYMICROPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_no_camera_slots_available, LAYOUT_ACTIVITYNOCAMERASLOTSAVAILABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_remove_camera_password, LAYOUT_ACTIVITYREMOVECAMERAPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_switch_arm_mode, LAYOUT_ACTIVITYSWITCHARMMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_terms_and_conditions, LAYOUT_ACTIVITYTERMSANDCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_timeline, LAYOUT_ACTIVITYTIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_timeline_no_motion, LAYOUT_ACTIVITYTIMELINENOMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_video_setting_details, LAYOUT_ACTIVITYVIDEOSETTINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_walkthrough, LAYOUT_ACTIVITYWALKTHROUGH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_wifi_list, LAYOUT_ACTIVITYWIFILIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_wizard, LAYOUT_ACTIVITYWIZARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_zone_settings_new_camera, LAYOUT_ACTIVITYZONESETTINGSNEWCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.activity_zones_dashboard, LAYOUT_ACTIVITYZONESDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.dialog_debug, LAYOUT_DIALOGDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.dialog_event_more_menu, LAYOUT_DIALOGEVENTMOREMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.dialog_live_view, LAYOUT_DIALOGLIVEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.dialog_timeline_event_menu, LAYOUT_DIALOGTIMELINEEVENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_activity_feed_filter, LAYOUT_FRAGMENTACTIVITYFEEDFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_current_password, LAYOUT_FRAGMENTCURRENTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_geofencing_settings, LAYOUT_FRAGMENTGEOFENCINGSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_new_email, LAYOUT_FRAGMENTNEWEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_new_password, LAYOUT_FRAGMENTNEWPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_set_area, LAYOUT_FRAGMENTSETAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_user_details, LAYOUT_FRAGMENTUSERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_walkthrough_page, LAYOUT_FRAGMENTWALKTHROUGHPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.fragment_wizard_select_cameras, LAYOUT_FRAGMENTWIZARDSELECTCAMERAS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.item_dashboard_camera_thumbnail, LAYOUT_ITEMDASHBOARDCAMERATHUMBNAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.item_offline_cameras_thumbnail, LAYOUT_ITEMOFFLINECAMERASTHUMBNAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.item_wifi_network, LAYOUT_ITEMWIFINETWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_bottom_corners, LAYOUT_LAYOUTBOTTOMCORNERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_choose_subscription_button, LAYOUT_LAYOUTCHOOSESUBSCRIPTIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_edit_field, LAYOUT_LAYOUTEDITFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_edit_password, LAYOUT_LAYOUTEDITPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_offline_indicator, LAYOUT_LAYOUTOFFLINEINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_overlay, LAYOUT_LAYOUTOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_player_pan_tilt, LAYOUT_LAYOUTPLAYERPANTILT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_player_zoom, LAYOUT_LAYOUTPLAYERZOOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_purple_corners, LAYOUT_LAYOUTPURPLECORNERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_retry_indicator, LAYOUT_LAYOUTRETRYINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.layout_search_widget, LAYOUT_LAYOUTSEARCHWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.row_activity_feed, LAYOUT_ROWACTIVITYFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.row_dashboard_camera, LAYOUT_ROWDASHBOARDCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.row_set_area, LAYOUT_ROWSETAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.row_settings_arm_mode, LAYOUT_ROWSETTINGSARMMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.row_settings_camera_enabled, LAYOUT_ROWSETTINGSCAMERAENABLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.row_settings_cameras, LAYOUT_ROWSETTINGSCAMERAS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlenex.nubo.R.layout.section_recording_settings, LAYOUT_SECTIONRECORDINGSETTINGS);
  }

  /**
   * Builds the binding for local numbers 1 to 50. Every case follows one rule: the tag read from
   * the root view must equal the case's string literal. Because equals is called on the literal, a
   * tag that is not a String simply fails the test. On a match, a new binding is built from
   * bindingComponent and view. Otherwise IllegalArgumentException is thrown, naming the layout and
   * the tag received, so a view whose tag names a different layout is rejected instead of being
   * bound to the wrong class.
   */
  private final ViewDataBinding createBindingFromId(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // The labels are the small local constants rather than R.layout values, so each case pairs one
    // local number with one binding class, whatever the resource id happens to be.
    switch(localizedLayoutId) {
      // Example: activity_account_settings maps to 1, so a view tagged
      // "layout/activity_account_settings_0" returns a new SettingsBinding. The same view tagged
      // "layout/activity_microphone_0" throws, because each case tests only its own string.
      case  LAYOUT_ACTIVITYACCOUNTSETTINGS: {
        if ("layout/activity_account_settings_0".equals(tag)) {
          return new SettingsBinding(bindingComponent, view);
        }
        // The message joins tag by string concatenation, so a wrong tag of any type, including a
        // non-String object, is shown by its toString() value.
        throw new IllegalArgumentException("The tag for activity_account_settings is invalid. Received: " + tag);
      }
      // Each case is its own braced block that ends in either a return or a throw, so no case
      // falls through into the next.
      case  LAYOUT_ACTIVITYADVANCEDCAMERAINFO: {
        if ("layout/activity_advanced_camera_info_0".equals(tag)) {
          return new ActivityAdvancedCameraInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_advanced_camera_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADVANCEDVIDEOSETTINGS: {
        if ("layout/activity_advanced_video_settings_0".equals(tag)) {
          return new AdvancedVideoSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_advanced_video_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCAMERASETTINGS: {
        if ("layout/activity_camera_settings_0".equals(tag)) {
          return new CameraSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_camera_settings is invalid. Received: " + tag);
      }
      // The binding class for a case need not share the layout's name, as here. This switch alone
      // decides which class backs activity_daily_summary, so changing the class for a layout means
      // editing the case, not the lookup tables.
      case  LAYOUT_ACTIVITYDAILYSUMMARY: {
        if ("layout/activity_daily_summary_0".equals(tag)) {
          return new LayoutVideoPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_daily_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDOORBELLRINGING: {
        if ("layout/activity_doorbell_ringing_0".equals(tag)) {
          return new DoorbellRingingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_doorbell_ringing is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFIRMWARESETTINGS: {
        if ("layout/activity_firmware_settings_0".equals(tag)) {
          return new FirmwareSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_firmware_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMICROPHONE: {
        if ("layout/activity_microphone_0".equals(tag)) {
          return new ActivityMicrophoneBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_microphone is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOCAMERASLOTSAVAILABLE: {
        if ("layout/activity_no_camera_slots_available_0".equals(tag)) {
          return new ActivityNoCameraSlotsAvailableBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_no_camera_slots_available is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREMOVECAMERAPASSWORD: {
        if ("layout/activity_remove_camera_password_0".equals(tag)) {
          return new RemoveCameraPasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_remove_camera_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSWITCHARMMODE: {
        if ("layout/activity_switch_arm_mode_0".equals(tag)) {
          return new ArmModesBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_switch_arm_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTERMSANDCONDITIONS: {
        if ("layout/activity_terms_and_conditions_0".equals(tag)) {
          return new TermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_terms_and_conditions is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTIMELINE: {
        if ("layout/activity_timeline_0".equals(tag)) {
          return new ActivityTimelineBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_timeline is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTIMELINENOMOTION: {
        if ("layout/activity_timeline_no_motion_0".equals(tag)) {
          return new PlaybackControlsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_timeline_no_motion is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEOSETTINGDETAILS: {
        if ("layout/activity_video_setting_details_0".equals(tag)) {
          return new SliderSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_setting_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWALKTHROUGH: {
        if ("layout/activity_walkthrough_0".equals(tag)) {
          return new ViewPagerIndicatorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_walkthrough is invalid. Received: " + tag);
      }
      // activity_wifi_list is 17. A view with this exact tag gets an ActivityWifiNetworkBinding. A
      // view tagged "layout/item_wifi_network_0" throws here, even though that tag is valid for
      // number 38, because the local number selects the case and the tag is only checked against
      // it.
      case  LAYOUT_ACTIVITYWIFILIST: {
        if ("layout/activity_wifi_list_0".equals(tag)) {
          return new ActivityWifiNetworkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_wifi_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWIZARD: {
        if ("layout/activity_wizard_0".equals(tag)) {
          return new WizardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_wizard is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYZONESETTINGSNEWCAMERA: {
        if ("layout/activity_zone_settings_new_camera_0".equals(tag)) {
          return new AddCameraBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_zone_settings_new_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYZONESDASHBOARD: {
        if ("layout/activity_zones_dashboard_0".equals(tag)) {
          return new ZonesBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_zones_dashboard is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDEBUG: {
        if ("layout/dialog_debug_0".equals(tag)) {
          return new EnvSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_debug is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEVENTMOREMENU: {
        if ("layout/dialog_event_more_menu_0".equals(tag)) {
          return new ShareDownloadDeleteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_event_more_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLIVEVIEW: {
        if ("layout/dialog_live_view_0".equals(tag)) {
          return new ActivityLivePlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_live_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTIMELINEEVENTMENU: {
        if ("layout/dialog_timeline_event_menu_0".equals(tag)) {
          return new ActivityFeedShareBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_timeline_event_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACTIVITYFEEDFILTER: {
        if ("layout/fragment_activity_feed_filter_0".equals(tag)) {
          return new EventFilterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_activity_feed_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCURRENTPASSWORD: {
        if ("layout/fragment_current_password_0".equals(tag)) {
          return new FragmentCurrentPasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_current_password is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDASHBOARD: {
        if ("layout/fragment_dashboard_0".equals(tag)) {
          return new OfflineRecyclerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGEOFENCINGSETTINGS: {
        if ("layout/fragment_geofencing_settings_0".equals(tag)) {
          return new GeofencingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_geofencing_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWEMAIL: {
        if ("layout/fragment_new_email_0".equals(tag)) {
          return new LogoutWarningBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_email is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWPASSWORD: {
        if ("layout/fragment_new_password_0".equals(tag)) {
          return new FragmentChangePasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_password is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETAREA: {
        if ("layout/fragment_set_area_0".equals(tag)) {
          return new FragmentZoneMapBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_set_area is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGS: {
        if ("layout/fragment_settings_0".equals(tag)) {
          return new FragmentZoneDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERDETAILS: {
        if ("layout/fragment_user_details_0".equals(tag)) {
          return new AccountDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWALKTHROUGHPAGE: {
        if ("layout/fragment_walkthrough_page_0".equals(tag)) {
          return new IconMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walkthrough_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWIZARDSELECTCAMERAS: {
        if ("layout/fragment_wizard_select_cameras_0".equals(tag)) {
          return new CameraSelectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_select_cameras is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDASHBOARDCAMERATHUMBNAIL: {
        if ("layout/item_dashboard_camera_thumbnail_0".equals(tag)) {
          return new ItemCameraCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dashboard_camera_thumbnail is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOFFLINECAMERASTHUMBNAIL: {
        if ("layout/item_offline_cameras_thumbnail_0".equals(tag)) {
          return new SquareCardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_offline_cameras_thumbnail is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMWIFINETWORK: {
        if ("layout/item_wifi_network_0".equals(tag)) {
          return new WifiNetworkBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_wifi_network is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTBOTTOMCORNERS: {
        if ("layout/layout_bottom_corners_0".equals(tag)) {
          return new LayoutBottomCornersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_bottom_corners is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHOOSESUBSCRIPTIONBUTTON: {
        if ("layout/layout_choose_subscription_button_0".equals(tag)) {
          return new LinearLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_choose_subscription_button is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEDITFIELD: {
        if ("layout/layout_edit_field_0".equals(tag)) {
          return new EditFieldRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_field is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEDITPASSWORD: {
        if ("layout/layout_edit_password_0".equals(tag)) {
          return new EditPasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_password is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTOFFLINEINDICATOR: {
        if ("layout/layout_offline_indicator_0".equals(tag)) {
          return new OfflineIndicatorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_offline_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTOVERLAY: {
        if ("layout/layout_overlay_0".equals(tag)) {
          return new LayoutOverlayBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLAYERPANTILT: {
        if ("layout/layout_player_pan_tilt_0".equals(tag)) {
          return new LayoutPtzControlsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_player_pan_tilt is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLAYERZOOM: {
        if ("layout/layout_player_zoom_0".equals(tag)) {
          return new ZoomControlsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_player_zoom is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPURPLECORNERS: {
        if ("layout/layout_purple_corners_0".equals(tag)) {
          return new RelativeLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_purple_corners is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRETRYINDICATOR: {
        if ("layout/layout_retry_indicator_0".equals(tag)) {
          return new ConnectionStatusBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_retry_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHWIDGET: {
        if ("layout/layout_search_widget_0".equals(tag)) {
          return new ActivitySearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_widget is invalid. Received: " + tag);
      }
      // Number 50 is the last one this method handles, because (50 - 1) / 50 = 0 in getDataBinder(). The row_
      // layouts from 51 onward go to createRowBindingFromId, so which method handles a layout
      // depends on its number, not its name prefix.
      case  LAYOUT_ROWACTIVITYFEED: {
        // If this case were moved into createRowBindingFromId, getDataBinder() would still send 50
        // here, find no case, and return null for row_activity_feed.
        if ("layout/row_activity_feed_0".equals(tag)) {
          return new RowActivityFeedBindingImpl(bindingComponent, view);
        }
        // This is the last throw in this method. After it the switch ends, and only numbers
        // without a case fall through to the null return.
        throw new IllegalArgumentException("The tag for row_activity_feed is invalid. Received: " + tag);
      }
    }
    // Reached only for numbers with no case here, which getDataBinder() never passes in. Callers get null, the
    // same result as for an unknown layout.
    return null;
  }

  /**
   * Handles local numbers 51 to 56, the second block of 50 in getDataBinder(). The tag rule is the same as in
   * createBindingFromId: only "layout/<name>_0" is accepted, and anything else throws
   * IllegalArgumentException.
   */
  private final ViewDataBinding createRowBindingFromId(DataBindingComponent bindingComponent, View view,
      int localizedRowLayoutId, Object tag) {
    // Cases here receive the full local number, 51 to 56, not an offset within the block, so the
    // same constants serve as labels without any adjustment.
    switch(localizedRowLayoutId) {
      // Example: row_dashboard_camera is 51, and (51 - 1) / 50 = 1, so getDataBinder() routes it
      // here. A view with the matching tag then yields a DashboardCameraBindingImpl.
      case  LAYOUT_ROWDASHBOARDCAMERA: {
        if ("layout/row_dashboard_camera_0".equals(tag)) {
          return new DashboardCameraBindingImpl(bindingComponent, view);
        }
        // Wrong tags fail the same way as in createBindingFromId, so a mismatched row layout
        // raises IllegalArgumentException whichever block its number falls in.
        throw new IllegalArgumentException("The tag for row_dashboard_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSETAREA: {
        if ("layout/row_set_area_0".equals(tag)) {
          return new ActionItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for row_set_area is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSETTINGSARMMODE: {
        if ("layout/row_settings_arm_mode_0".equals(tag)) {
          return new ZaltaRioBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for row_settings_arm_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSETTINGSCAMERAENABLED: {
        if ("layout/row_settings_camera_enabled_0".equals(tag)) {
          return new RowSettingsCameraEnabledBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for row_settings_camera_enabled is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSETTINGSCAMERAS: {
        if ("layout/row_settings_cameras_0".equals(tag)) {
          return new RowSettingsCamerasBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for row_settings_cameras is invalid. Received: " + tag);
      }
      // 56 is the top of the table, and (56 - 1) / 50 = 1. This block can take numbers up to 100
      // before a third method and a third case in getDataBinder() would be needed.
      case  LAYOUT_SECTIONRECORDINGSETTINGS: {
        if ("layout/section_recording_settings_0".equals(tag)) {
          return new RecordingSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for section_recording_settings is invalid. Received: " + tag);
      }
    }
    // Reached only for a number from 51 to 100 that has no case. The table currently puts only 51
    // to 56 in that range, and each of them has a case above.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Returning the data binding library's base adapters mapper in this list lets the library
    // consult that mapper alongside this one, for layouts and variables this class does not list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.activity_wizard gives 18, while a resource id missing from the table gives
    // 0 and skips straight to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id proves known, so views of unknown layouts are never
      // checked for a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is rejected before routing, so the create methods never see null. The
        // failure types differ: a missing tag raises a plain RuntimeException, while a tag that
        // does not match raises IllegalArgumentException from the create methods.
        throw new RuntimeException("view must have a tag");
      }
      // Splits the local numbers into blocks of 50: (n - 1) / 50 is 0 for n = 1 to 50 and 1 for n
      // = 51 to 56. For example, 50 gives 49 / 50 = 0, and 51 gives 50 / 50 = 1. A number above
      // 100 would produce block 2, which has no case here, so getDataBinder() would return null for it.
      switch ((localizedLayoutId - 1) / 50) {
        case 0: {
          // Passes the full local number and the tag already read, so the create method does not
          // read the view's tag again.
          return createBindingFromId(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return createRowBindingFromId(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Also reached for a block number of 2 or more, which no entry in the current table produces.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag check: turns a tag string into its R.layout id, or 0 when the tag is null
    // or not listed. Android uses 0 as its no-resource id, so callers can test the result against
    // 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagLookup.LAYOUT_TAG_TO_ID.get(tag);
    // HashMap.get() returns null for a tag not in LayoutTagLookup, such as one that differs only
    // in its trailing _0 part. The ternary turns that null into 0 instead of letting auto-unboxing
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get() returns null for an id with no entry. For example, 1 gives "camera" and 7
    // gives null, so callers must handle null for ids outside 0 to 6.
    return BrLookup.BR_NAMES.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Overload for a binding whose root is several views. A null or empty array returns null
    // before the table is consulted.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-means-unknown rule as getDataBinder(), so layouts not handled here skip the tag check.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      // Only views[0] is checked for a tag here, and the other views in the array are not
      // examined.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout is built from several root views in this class, so every path past the checks
    // returns null. Callers of this overload must handle null even for a layout that is in the
    // table.
    return null;
  }

  /**
   * Maps each tag string to its R.layout id for the same 56 layouts. Every key must equal,
   * character for character, the tag literal that the matching switch case accepts, or getLayoutId() and the
   * binding methods disagree about that layout.
   */
  public static class LayoutTagLookup {

    /**
     * Keys are full tag strings, with the layout/ prefix and the _0 suffix, and values are
     * resource ids. Example: getLayoutId("layout/activity_wizard_0") returns
     * R.layout.activity_wizard, which getDataBinder() then turns into 18 through
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    public static final HashMap<String, Integer> LAYOUT_TAG_TO_ID = new HashMap<String, Integer>(56);

    static {
      // Entries follow the same order as INTERNAL_LAYOUT_ID_LOOKUP, so comparing the two blocks
      // line by line shows a missing or mismatched layout. A repeated key would replace the
      // earlier value without any error.
      LAYOUT_TAG_TO_ID.put("layout/activity_account_settings_0", com.norlenex.nubo.R.layout.activity_account_settings);
      LAYOUT_TAG_TO_ID.put("layout/activity_advanced_camera_info_0", com.norlenex.nubo.R.layout.activity_advanced_camera_info);
      LAYOUT_TAG_TO_ID.put("layout/activity_advanced_video_settings_0", com.norlenex.nubo.R.layout.activity_advanced_video_settings);
      LAYOUT_TAG_TO_ID.put("layout/activity_camera_settings_0", com.norlenex.nubo.R.layout.activity_camera_settings);
      LAYOUT_TAG_TO_ID.put("layout/activity_daily_summary_0", com.norlenex.nubo.R.layout.activity_daily_summary);
      LAYOUT_TAG_TO_ID.put("layout/activity_doorbell_ringing_0", com.norlenex.nubo.R.layout.activity_doorbell_ringing);
      LAYOUT_TAG_TO_ID.put("layout/activity_firmware_settings_0", com.norlenex.nubo.R.layout.activity_firmware_settings);
      LAYOUT_TAG_TO_ID.put("layout/activity_microphone_0", com.norlenex.nubo.R.layout.activity_microphone);
      LAYOUT_TAG_TO_ID.put("layout/activity_no_camera_slots_available_0", com.norlenex.nubo.R.layout.activity_no_camera_slots_available);
      LAYOUT_TAG_TO_ID.put("layout/activity_remove_camera_password_0", com.norlenex.nubo.R.layout.activity_remove_camera_password);
      LAYOUT_TAG_TO_ID.put("layout/activity_switch_arm_mode_0", com.norlenex.nubo.R.layout.activity_switch_arm_mode);
      LAYOUT_TAG_TO_ID.put("layout/activity_terms_and_conditions_0", com.norlenex.nubo.R.layout.activity_terms_and_conditions);
      LAYOUT_TAG_TO_ID.put("layout/activity_timeline_0", com.norlenex.nubo.R.layout.activity_timeline);
      LAYOUT_TAG_TO_ID.put("layout/activity_timeline_no_motion_0", com.norlenex.nubo.R.layout.activity_timeline_no_motion);
      LAYOUT_TAG_TO_ID.put("layout/activity_video_setting_details_0", com.norlenex.nubo.R.layout.activity_video_setting_details);
      LAYOUT_TAG_TO_ID.put("layout/activity_walkthrough_0", com.norlenex.nubo.R.layout.activity_walkthrough);
      LAYOUT_TAG_TO_ID.put("layout/activity_wifi_list_0", com.norlenex.nubo.R.layout.activity_wifi_list);
      LAYOUT_TAG_TO_ID.put("layout/activity_wizard_0", com.norlenex.nubo.R.layout.activity_wizard);
      LAYOUT_TAG_TO_ID.put("layout/activity_zone_settings_new_camera_0", com.norlenex.nubo.R.layout.activity_zone_settings_new_camera);
      LAYOUT_TAG_TO_ID.put("layout/activity_zones_dashboard_0", com.norlenex.nubo.R.layout.activity_zones_dashboard);
      LAYOUT_TAG_TO_ID.put("layout/dialog_debug_0", com.norlenex.nubo.R.layout.dialog_debug);
      LAYOUT_TAG_TO_ID.put("layout/dialog_event_more_menu_0", com.norlenex.nubo.R.layout.dialog_event_more_menu);
      LAYOUT_TAG_TO_ID.put("layout/dialog_live_view_0", com.norlenex.nubo.R.layout.dialog_live_view);
      LAYOUT_TAG_TO_ID.put("layout/dialog_timeline_event_menu_0", com.norlenex.nubo.R.layout.dialog_timeline_event_menu);
      LAYOUT_TAG_TO_ID.put("layout/fragment_activity_feed_filter_0", com.norlenex.nubo.R.layout.fragment_activity_feed_filter);
      LAYOUT_TAG_TO_ID.put("layout/fragment_current_password_0", com.norlenex.nubo.R.layout.fragment_current_password);
      LAYOUT_TAG_TO_ID.put("layout/fragment_dashboard_0", com.norlenex.nubo.R.layout.fragment_dashboard);
      LAYOUT_TAG_TO_ID.put("layout/fragment_geofencing_settings_0", com.norlenex.nubo.R.layout.fragment_geofencing_settings);
      LAYOUT_TAG_TO_ID.put("layout/fragment_new_email_0", com.norlenex.nubo.R.layout.fragment_new_email);
      LAYOUT_TAG_TO_ID.put("layout/fragment_new_password_0", com.norlenex.nubo.R.layout.fragment_new_password);
      LAYOUT_TAG_TO_ID.put("layout/fragment_set_area_0", com.norlenex.nubo.R.layout.fragment_set_area);
      LAYOUT_TAG_TO_ID.put("layout/fragment_settings_0", com.norlenex.nubo.R.layout.fragment_settings);
      LAYOUT_TAG_TO_ID.put("layout/fragment_user_details_0", com.norlenex.nubo.R.layout.fragment_user_details);
      LAYOUT_TAG_TO_ID.put("layout/fragment_walkthrough_page_0", com.norlenex.nubo.R.layout.fragment_walkthrough_page);
      LAYOUT_TAG_TO_ID.put("layout/fragment_wizard_select_cameras_0", com.norlenex.nubo.R.layout.fragment_wizard_select_cameras);
      LAYOUT_TAG_TO_ID.put("layout/item_dashboard_camera_thumbnail_0", com.norlenex.nubo.R.layout.item_dashboard_camera_thumbnail);
      LAYOUT_TAG_TO_ID.put("layout/item_offline_cameras_thumbnail_0", com.norlenex.nubo.R.layout.item_offline_cameras_thumbnail);
      LAYOUT_TAG_TO_ID.put("layout/item_wifi_network_0", com.norlenex.nubo.R.layout.item_wifi_network);
      LAYOUT_TAG_TO_ID.put("layout/layout_bottom_corners_0", com.norlenex.nubo.R.layout.layout_bottom_corners);
      LAYOUT_TAG_TO_ID.put("layout/layout_choose_subscription_button_0", com.norlenex.nubo.R.layout.layout_choose_subscription_button);
      LAYOUT_TAG_TO_ID.put("layout/layout_edit_field_0", com.norlenex.nubo.R.layout.layout_edit_field);
      LAYOUT_TAG_TO_ID.put("layout/layout_edit_password_0", com.norlenex.nubo.R.layout.layout_edit_password);
      LAYOUT_TAG_TO_ID.put("layout/layout_offline_indicator_0", com.norlenex.nubo.R.layout.layout_offline_indicator);
      LAYOUT_TAG_TO_ID.put("layout/layout_overlay_0", com.norlenex.nubo.R.layout.layout_overlay);
      LAYOUT_TAG_TO_ID.put("layout/layout_player_pan_tilt_0", com.norlenex.nubo.R.layout.layout_player_pan_tilt);
      LAYOUT_TAG_TO_ID.put("layout/layout_player_zoom_0", com.norlenex.nubo.R.layout.layout_player_zoom);
      LAYOUT_TAG_TO_ID.put("layout/layout_purple_corners_0", com.norlenex.nubo.R.layout.layout_purple_corners);
      LAYOUT_TAG_TO_ID.put("layout/layout_retry_indicator_0", com.norlenex.nubo.R.layout.layout_retry_indicator);
      LAYOUT_TAG_TO_ID.put("layout/layout_search_widget_0", com.norlenex.nubo.R.layout.layout_search_widget);
      LAYOUT_TAG_TO_ID.put("layout/row_activity_feed_0", com.norlenex.nubo.R.layout.row_activity_feed);
      LAYOUT_TAG_TO_ID.put("layout/row_dashboard_camera_0", com.norlenex.nubo.R.layout.row_dashboard_camera);
      LAYOUT_TAG_TO_ID.put("layout/row_set_area_0", com.norlenex.nubo.R.layout.row_set_area);
      LAYOUT_TAG_TO_ID.put("layout/row_settings_arm_mode_0", com.norlenex.nubo.R.layout.row_settings_arm_mode);
      LAYOUT_TAG_TO_ID.put("layout/row_settings_camera_enabled_0", com.norlenex.nubo.R.layout.row_settings_camera_enabled);
      LAYOUT_TAG_TO_ID.put("layout/row_settings_cameras_0", com.norlenex.nubo.R.layout.row_settings_cameras);
      LAYOUT_TAG_TO_ID.put("layout/section_recording_settings_0", com.norlenex.nubo.R.layout.section_recording_settings);
    }

    /**
     * The private constructor keeps outside code from creating instances; the class only carries
     * its static table.
     */
    private LayoutTagLookup() {
    }
  }

  /**
   * Maps binding variable ids to variable names, read by convertBrIdToString(). The ids run from 0 to 6 with no
   * gaps, and the initial capacity of 7 matches that count.
   */
  public static class BrLookup {

    /**
     * SparseArray maps int keys to objects without boxing the keys. The keys are the variable ids
     * that convertBrIdToString() receives.
     */
    public static final SparseArray<String> BR_NAMES = new SparseArray<String>(7);

    static {
      // Id 0 holds "_all", and ids 1 to 6 hold the variable names. A new variable would take id 7;
      // the capacity of 7 would then be one short, but SparseArray grows as entries are added.
      BR_NAMES.put(0, "_all");
      BR_NAMES.put(1, "camera");
      BR_NAMES.put(2, "isMetered");
      BR_NAMES.put(3, "isBrabeVo");
      BR_NAMES.put(4, "microphoneSupported");
      BR_NAMES.put(5, "timelineEnabled");
      BR_NAMES.put(6, "useCompactText");
    }

    /**
     * The private constructor keeps outside code from creating instances; only the static BR_NAMES
     * table is used.
     */
    private BrLookup() {
    }
  }
}
