/*
 * Hosts the home screen: a view pager with dashboard, activity feed and settings pages, switched
 * by a tab bar, plus a zone back button and a feed-filter button. onCreate reads the zone, camera
 * and stream extras, hands them to the page fragments as arguments and builds the pager and tabs.
 * onResume then attaches the presenter, registers the tab listener, acts once on the intent's
 * extras, reloads upgradable cameras and reapplies the stored feed filters. Filter choices flow
 * from a FeedFilterFragment's selection stream into the feed fragment, and the panel is removed
 * when that stream completes. Static builders produce the intents and argument bundles that pick a
 * tab, zone, camera or notification event.
 */
package com.norlenex.nubo.feature.home.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedFragmentActivity;
import com.norlenex.nubo.feature.setup.SetupActivity;
import com.norlenex.nubo.feature.timeline.TimelineActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import app.log.AppLog;
import app.device.store.NameStore;
import app.device.store.PermissionHelper;
import app.feed.filter.fragment.FeedFilterFragment;
import app.settings.data.ZoneSettingsStore;
import app.ui.dashboard.fragment.DashboardFragment;
import app.feed.ui.ActivityFeedFragment;
import app.ui.pager.FragmentArrayAdapter;
import app.home.presenter.HomePresenter;
import app.home.presenter.HomePresenterImpl;
import app.settings.view.SettingsFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import hugo.weaving.DebugLog;

/**
 * Displays either {@link DashboardFragment} or {@link ActivityFeedFragment} or {@link SettingsFragment}
 * in a view pager, as well as bottom bar, the pager controller.
 */
public class HomeActivity extends BaseTrackedFragmentActivity implements ZoneSettingsStore {
  private static final String TAG = "HomeActivity";
  /**
   * Order must match TAB_HOME, TAB_FEED and TAB_SETTINGS, and TAB_ICONS must have the same length
   * and order. One set per activity: another HomeActivity may be started while this one is still
   * in the back stack (a camera moved to another zone), and a fragment can be added only once.
   */
  private final Fragment[] FRAGMENTS = new Fragment[]{
          new DashboardFragment(),
          new ActivityFeedFragment(),
          new SettingsFragment()};
  private static final int[] TAB_ICONS = new int[]{
          R.drawable.tab_home_selector,
          R.drawable.tab_feed_selector,
          R.drawable.tab_settings_selector};
  /**
   * Extra key for the page index to show; processIntent passes its value straight to
   * setCurrentItem, so it should be one of TAB_HOME, TAB_FEED or TAB_SETTINGS.
   */
  public static final String EXTRA_ACTIVE_TAB = "ACTIVE_TAB";
  public static final int TAB_HOME = 0;
  public static final int TAB_FEED = 1;
  public static final int TAB_SETTINGS = 2;
  /**
   * Same index as TAB_SETTINGS; onUpgradableCamerasLoaded uses it to mark the settings tab.
   */
  public static final int TAB_LAST_INDEX = 2;
  private static final String EXTRA_NOTIFICATION_EVENT = "Notification go to event";
  private static final String EXTRA_PLAY_EVENT = "Notification should play event";
  private static final String EXTRA_START_STREAM = "START_STREAM";
  private ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Built once at field initialization so onResume adds and onPause removes the same instance; a
   * fresh listener could not be removed by removeOnTabSelectedListener.
   */
  private TabLayout.OnTabSelectedListener tabSelectedListener = createTabSelectedListener();
  private TextView zoneBackView;
  private ImageView feedFilterButton;
  private Disposable filterSubscription;
  private HomePresenter presenter;
  /**
   * True from showFeedFilterPanel until the panel's selection stream completes; onBackPressed does
   * nothing while it is set.
   */
  private boolean filterPanelShown = false;
  private NameStore filterStore;
  private long zoneId;
  private long cameraId;
  private boolean startStream;
  /**
   * Holds the firmware queries started in onResume and on each tab selection; cleared in onStop.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Shared by all instances: the latest onCreate sets it, and the onDestroy of that same instance
   * resets it to -1. It is also -1 when the intent has no ZONE_ID.
   */
  private static long currentZoneId = -1;
  /**
   * Counter bumped by every onCreate and copied into zoneOwner, so only the most recently created
   * instance matches it. Example: A is created (owner 1), then B (owner 2); when A is destroyed, 1
   * != 2 and currentZoneId keeps B's zone.
   */
  private static int currentZoneOwner;
  private int zoneOwner;

  /**
   * Copies the given bundle's entries into the intent extras; meant for the bundles built by the
   * create*Args helpers below.
   */
  public static Intent createActivityIntent(Context context, Bundle args) {
    Intent intent = new Intent(context, HomeActivity.class);
    intent.putExtras(args);
    return intent;
  }

  /**
   * Sets no ZONE_ID, so onCreate falls back to -1 for the zone.
   */
  public static Bundle createCameraArgs(int tabIndex, long cameraId) {
    Bundle args = new Bundle();
    args.putInt(EXTRA_ACTIVE_TAB, tabIndex);
    args.putLong("CAMERA_ID", cameraId);
    return args;
  }

  public static Bundle createZoneCameraArgs(int tabIndex, long cameraId, long zoneId,
                                            String zoneName) {
    Bundle args = createCameraArgs(tabIndex, cameraId);
    args.putLong("ZONE_ID", zoneId);
    args.putString("ZONE_NAME", zoneName);
    return args;
  }

  /**
   * The event's own camera id becomes CAMERA_ID. When openEventCam is true, onCreate leaves the
   * camera arguments out of the fragments and handleNotificationEvent removes CAMERA_ID before
   * opening the timeline.
   */
  public static Bundle createEventArgs(int tabIndex, CameraEvent event, boolean openEventCam,
                                       long zoneId, String zoneName) {
    Bundle args = createCameraArgs(tabIndex, event.getCameraId());
    args.putParcelable(EXTRA_NOTIFICATION_EVENT, event);
    args.putBoolean(EXTRA_PLAY_EVENT, openEventCam);
    args.putLong("ZONE_ID", zoneId);
    args.putString("ZONE_NAME", zoneName);
    return args;
  }

  /**
   * Returns -1 when the newest HomeActivity has been destroyed or was started without ZONE_ID.
   */
  public static long getCurrentZoneId() {
    return currentZoneId;
  }

  @NonNull
  private TabLayout.OnTabSelectedListener createTabSelectedListener() {
    return new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // The feed tab's custom view uses the activated state as an unseen marker; selecting the
        // tab clears it.
        if (tab.getPosition() == TAB_FEED && tab.getCustomView() != null) {
          // Mark seen
          tab.getCustomView().setActivated(false);
        }
        // Every tab selection reruns the firmware query, which refreshes the settings tab marker.
        reloadUpgradableCameras(HomeActivity.this);
        forwardTabSelected(HomeActivity.this, tab);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) { }

      @Override
      public void onTabReselected(TabLayout.Tab tab) { }
    };
  }

  private void openZonesDashboard() {
    startActivity(ZonesDashboardActivity.createIntent(this));
    overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
  }

  /**
   * Runs from onCreate and again from onResume, so the stored filters for this zone are reapplied
   * each time. Key set 0 goes to the camera-id parameter and set 1 to the event-type parameter;
   * both must be non-null because applyFeedFilters calls isEmpty on them.
   */
  private void setupFeedFilter() {
    feedFilterButton = findViewById(R.id.ic_feed_filter);
    feedFilterButton.setOnClickListener(this::onFeedFilterClick);
    applyFeedFilters(
            filterStore.getKeys(zoneId, 0),
            filterStore.getKeys(zoneId, 1));
  }

  private void setupZoneBackView(String zoneName) {
    zoneBackView = findViewById(R.id.zone_back_view);
    zoneBackView.setOnClickListener(this::onZoneBackClick);
    setZoneName(zoneName);
  }

  private boolean isFeedTabSelected() {
    // The null check makes this false before setupViewPager has created the pager.
    return viewPager != null && viewPager.getCurrentItem() == TAB_FEED;
  }

  private boolean isHomeTabSelected() {
    return viewPager.getCurrentItem() == TAB_HOME;
  }

  private void onFeedFilterClick(View v) {
    showFeedFilterPanel();
  }

  private void onZoneBackClick(View v) {
    openZonesDashboard();
  }

  /**
   * Opens SetupActivity with this camera id; the 8 and the 7 below are passed through unchanged.
   */
  private void openCameraSettings(long cameraId) {
    startActivity(SetupActivity.createIntentWithCamera(this, 8, cameraId));
  }

  private void openCameraSetup(long zoneId) {
    startActivity(SetupActivity.createIntentWithCamera(this, 7, zoneId));
  }

  private void showEventInFeed(CameraEvent event) {
    ActivityFeedFragment fragment = getFeedFragment();
    if (fragment != null) {
      fragment.showEventWithDelay(event);
    }
  }

  /**
   * Completion callback of the selection stream: the panel is taken off screen once it stops
   * emitting.
   */
  private void onFilterPanelDismissed(FeedFilterFragment filterFragment) throws Exception {
    showFilterFragment(filterFragment);
  }

  private void onUpgradableCamerasLoaded(List<?> cameras) throws Exception {
    // Any upgradable camera marks the settings tab activated; an empty list clears the mark.
    setTabActivated(TAB_LAST_INDEX, cameras.size() > 0);
  }

  /**
   * Removes the given fragment with a slide-out animation and clears filterPanelShown so back
   * presses work again.
   */
  private void showFilterFragment(Fragment fragment) {
    getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom)
            .remove(fragment)
            .commit();
    filterPanelShown = false;
  }

  /**
   * Keys 0 and 1 of the SparseArray match the second argument of filterStore.getKeys used in
   * setupFeedFilter.
   */
  private void onFilterSelectionChanged(SparseArray<Set<String>> newSelections) {
    applyFeedFilters(
            newSelections.get(0),
            newSelections.get(1));
  }

  private void applyFeedFilters(Set<String> selectedCameraIds, Set<String> selectedEventTypes) {
    // The button shows as activated when either set has an entry; for example no cameras and one
    // event type still activates it.
    setFilterButtonActivated(!selectedCameraIds.isEmpty() || !selectedEventTypes.isEmpty());

    ActivityFeedFragment fragment = getFeedFragment();
    if (fragment != null) {
      fragment.setFilters(selectedCameraIds, selectedEventTypes);
    }
  }

  @Nullable
  private ActivityFeedFragment getFeedFragment() {
    // Depends on setupViewPager having run. The adapter is null only before an adapter is set, and
    // the cast assumes it is the FragmentArrayAdapter built there.
    FragmentArrayAdapter adapter = (FragmentArrayAdapter) viewPager.getAdapter();
    if (adapter == null) {
      return null;
    }
    Fragment fragment = adapter.getItem(TAB_FEED);
    return fragment instanceof ActivityFeedFragment ? (ActivityFeedFragment) fragment : null;
  }

  private void openEventInFeed(final CameraEvent event) {
    // Index 1 is TAB_FEED. Showing the event is posted so it runs after the pager has handled the
    // page change.
    viewPager.setCurrentItem(1);
    viewPager.post(() -> showEventInFeed(event));
  }

  private void openEventTimeline(CameraEvent event) {
    startActivity(TimelineActivity.createIntent(this, event.getCameraId(), event.getTimestamp()));
    overridePendingTransition(R.anim.in_from_bottom, R.anim.do_nothing);
  }

  /**
   * Handles at most one case, in priority order: the "camera id" extra, then a notification event,
   * then a plain tab index.
   */
  private void processIntent() {
    Intent intent = getIntent();
    AppLog.logWarning(TAG, "processIntent: " + intent);
    if (intent == null) {
      return;
    }

    if (intent.hasExtra("camera id")) {
      AppLog.logWarning(TAG, "processIntent: camera id");
      viewPager.setCurrentItem(TAB_HOME);
    } else if (intent.hasExtra(EXTRA_NOTIFICATION_EVENT)) {
      AppLog.logWarning(TAG, "processIntent: event");
      handleNotificationEvent();
    } else if (intent.hasExtra(EXTRA_ACTIVE_TAB)) {
      AppLog.logWarning(TAG, "processIntent: tab " + intent.getIntExtra(EXTRA_ACTIVE_TAB, TAB_HOME));
      viewPager.setCurrentItem(intent.getIntExtra(EXTRA_ACTIVE_TAB, TAB_HOME));
    }
    // Emptying the extras makes this act once per intent; a later onResume finds nothing and keeps
    // the current tab. onNewIntent sets a new intent that is handled on the next resume.
    intent.replaceExtras(new Bundle());
  }

  private void setTabActivated(int tabIndex, boolean activated) {
    TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
    if (tab != null && tab.getCustomView() != null) {
      tab.getCustomView().setActivated(activated);
    }
  }

  /**
   * Replaces the tab's view with the item_image layout; setTabActivated and the feed tab's seen
   * marker work on this custom view.
   */
  private void setTabIcon(int tabIndex, @DrawableRes int icon) {
    TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
    if (tab != null) {
      tab.setCustomView(R.layout.item_image);
      if (tab.getCustomView() != null) {
        ((ImageView) tab.getCustomView()).setImageResource(icon);
      }
    }
  }

  private void setupViewPager(boolean isNotification) {
    Bundle args = new Bundle();
    args.putLong("ZONE_ID", zoneId);
    // Camera arguments are left out when the event is played from a notification
    if (!isNotification) {
      args.putLong("CAMERA_ID", cameraId);
      args.putBoolean(EXTRA_START_STREAM, startStream);
    }
    // Arguments are already set only if onCreate runs again on this instance's fragments; putAll
    // merges into them, so keys absent from args keep their earlier values.
    for (Fragment fragment : FRAGMENTS) {
      if (fragment.getArguments() != null) {
        AppLog.logWtf(TAG, "Resetting arguments for " + fragment);
        fragment.getArguments().putAll(args);
      } else {
        AppLog.logWarning(TAG, "Setting arguments for " + fragment);
        fragment.setArguments(args);
      }
    }
    // The adapter serves the same FRAGMENTS array, so getFeedFragment receives the instance that
    // got the arguments above.
    FragmentArrayAdapter adapter = new FragmentArrayAdapter(getSupportFragmentManager(), FRAGMENTS);
    viewPager = findViewById(R.id.view_pager);
    viewPager.setAdapter(adapter);
    // A limit of 2 with three pages keeps every page attached, so the feed fragment can take
    // filters and events while another tab is shown.
    viewPager.setOffscreenPageLimit(2);

    tabLayout = findViewById(R.id.tab_layout);
    // Creates one tab per adapter page; the icon loop must run after it because getTabAt returns
    // null for tabs that do not exist yet.
    tabLayout.setupWithViewPager(viewPager, false);
    for (int i = 0; i < TAB_ICONS.length; i++) {
      setTabIcon(i, TAB_ICONS[i]);
    }
  }

  private void showFeedFilterPanel() {
    // Disposing the previous subscription stops an earlier panel's selections and completion from
    // still acting on the feed.
    if (filterSubscription != null) {
      filterSubscription.dispose();
    }
    FeedFilterFragment filterFragment = FeedFilterFragment.newInstance(zoneId);
    filterSubscription = filterFragment.observeSelections()
            .subscribe(
                    this::onFilterSelectionChanged,
                    e -> AppLog.logError(TAG, "Selected filters flowable failed", e),
                    () -> onFilterPanelDismissed(filterFragment)
            );
    // Replace leaves only the new panel in the filter container.
    getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom)
            .replace(R.id.container_feed_filter, filterFragment)
            .commit();
    filterPanelShown = true;
  }

  @DebugLog
  private void handleNotificationEvent() {
    Intent intent = getIntent();
    // Reached from processIntent only when the event extra is present, but the intent and event
    // are checked again before use.
    if (intent == null || intent.getExtras() == null) {
      AppLog.logWtf(TAG, "tryToOpenEventFromNotification(): Intent is invalid");
      return;
    }

    CameraEvent event = intent.getExtras().getParcelable(EXTRA_NOTIFICATION_EVENT);
    if (event == null) {
      AppLog.logWtf(TAG, "tryToOpenEventFromNotification(): event is null");
      return;
    }

    boolean openEventCam = intent.getBooleanExtra(EXTRA_PLAY_EVENT, false);
    // For playback the camera's events are loaded before its timeline opens. Otherwise the event is
    // shown inside the feed tab.
    if (openEventCam) {
      intent.removeExtra("CAMERA_ID");
      M2Application.getEventManager().removeEvents(Collections.singletonList(event.getCameraId()));
      openEventTimeline(event);
    } else {
      openEventInFeed(event);
    }
  }

  private void updateFilterButtonVisibility(TabLayout.Tab selectedTab) {
    // INVISIBLE rather than GONE keeps the button's space in the layout on other tabs.
    feedFilterButton.setVisibility(selectedTab.getPosition() == TAB_FEED ? View.VISIBLE : View.INVISIBLE);
  }

  private void setFilterButtonActivated(boolean activated) {
    feedFilterButton.setActivated(activated);
  }

  private void loadUpgradableCameras() {
    // On failure the error is only logged and the settings tab marker keeps its last state.
    disposables.add(M2Application.getAppComponent()
            .getFirmwareUpgradeManager().loadDevices(true, zoneId)
            .subscribe(
                    this::onUpgradableCamerasLoaded,
                    e -> AppLog.logDebug(TAG, "getUpgradableCameras()::Failed: " + e.getMessage())
            ));
  }

  /**
   * Static entry points used by the tab listener with the enclosing activity.
   */
  public static void reloadUpgradableCameras(HomeActivity activity) {
    activity.loadUpgradableCameras();
  }

  public static void forwardTabSelected(HomeActivity activity, TabLayout.Tab selectedTab) {
    activity.updateFilterButtonVisibility(selectedTab);
  }

  /**
   * The tab index is the only extra, so onCreate uses -1 for zone and camera and false for start
   * stream.
   */
  public static Intent createTabIntent(Context context, int activeTab) {
    Intent intent = new Intent(context, HomeActivity.class);
    intent.putExtra(EXTRA_ACTIVE_TAB, activeTab);
    return intent;
  }

  public static Intent createZoneTabIntent(Context context, int activeTab, long zoneId, String zoneName) {
    Intent intent = createTabIntent(context, activeTab);
    intent.putExtra("ZONE_ID", zoneId);
    intent.putExtra("ZONE_NAME", zoneName);
    return intent;
  }

  public static Intent createEventIntent(Context context, int activeTab, CameraEvent cameraEvent,
                                         boolean openEventCam) {
    Intent intent = createTabIntent(context, activeTab);
    intent.putExtra(EXTRA_NOTIFICATION_EVENT, cameraEvent);
    intent.putExtra(EXTRA_PLAY_EVENT, openEventCam);
    return intent;
  }

  public static Intent createZoneEventIntent(Context context, int activeTab, CameraEvent cameraEvent,
                                             boolean openEventCam, long zoneId, String zoneName) {
    Intent intent = createEventIntent(context, activeTab, cameraEvent, openEventCam);
    intent.putExtra("ZONE_ID", zoneId);
    intent.putExtra("ZONE_NAME", zoneName);
    return intent;
  }

  /**
   * Builds the full set of extras onCreate reads: tab, zone id and name, camera id and whether to
   * start the stream.
   */
  public static Intent createCameraTabIntent(Context context, int activeTab, long zoneId,
                                             String zoneName, long cameraId, boolean startStream) {
    Intent intent = createZoneTabIntent(context, activeTab, zoneId, zoneName);
    intent.putExtra("CAMERA_ID", cameraId);
    intent.putExtra(EXTRA_START_STREAM, startStream);
    return intent;
  }

  @Override
  public void setZoneId(long zoneId) {
    // ZoneSettingsStore callback that stores nothing here: it opens camera setup for the zone,
    // posted to the UI thread so startActivity runs there whatever thread calls it.
    runOnUiThread(() -> openCameraSetup(zoneId));
  }

  @Override
  public void setCameraId(long cameraId) {
    runOnUiThread(() -> openCameraSettings(cameraId));
  }

  @Override
  public void setZoneName(String zoneName) {
    // A null or empty name leaves the label's current text in place.
    if (!TextUtils.isEmpty(zoneName)) {
      zoneBackView.setText(zoneName);
    }
  }

  @Override
  public void onBackPressed() {
    // Back is swallowed while the filter panel is open.
    if (filterPanelShown) {
      return;
    }
    // From the feed or settings tab, back returns to the home tab; from the home tab it runs the
    // default back handling and then opens the zones dashboard.
    if (!isHomeTabSelected()) {
      viewPager.setCurrentItem(TAB_HOME);
    } else {
      super.onBackPressed();
      openZonesDashboard();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard);

    M2Application.getMasterManager().restartRefresher();
    filterStore = M2Application.getAppComponent().getFeedFilterManager();

    // The static and instance zone ids are set together and are -1 when ZONE_ID is missing.
    currentZoneId = zoneId = getIntent().getLongExtra("ZONE_ID", -1);
    zoneOwner = ++currentZoneOwner;
    cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
    startStream = getIntent().getBooleanExtra(EXTRA_START_STREAM, false);
    setupZoneBackView(getIntent().getStringExtra("ZONE_NAME"));
    // The play-event flag decides whether the camera and stream arguments are left out of the
    // fragment arguments.
    setupViewPager(getIntent().getBooleanExtra(EXTRA_PLAY_EVENT, false));

    presenter = new HomePresenterImpl(
            M2Application.getEventManager(),
            M2Application.getSimCardManager(),
            M2Application.getZoneManager(),
            zoneId);
    // Must follow setupViewPager, because applyFeedFilters looks up the feed fragment through the
    // pager.
    setupFeedFilter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only the newest instance clears the shared zone id, so destroying an older one in the back
    // stack keeps the live zone.
    if (zoneOwner == currentZoneOwner) {
      currentZoneId = -1;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent lets processIntent in the following onResume handle its extras.
    setIntent(intent);
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String query = intent.getStringExtra(SearchManager.QUERY);
      ActivityFeedFragment fragment = getFeedFragment();
      if (fragment != null) {
        // String.valueOf turns a missing query into the text "null" rather than passing null.
        fragment.setSearchQuery(String.valueOf(query));
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Undoes the attach and listener registration made in onResume, keeping them paired across
    // pause and resume.
    presenter.detachView();
    tabLayout.removeOnTabSelectedListener(tabSelectedListener);
  }

  @DebugLog
  @Override
  public void onResume() {
    super.onResume();
    presenter.attachView(this);
    // Null check guards use before setupViewPager has run.
    if (tabLayout != null) {
      tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }
    processIntent();
    loadUpgradableCameras();
    setupFeedFilter();
    PermissionHelper permissionHelper = M2Application.getAppComponent().getFingerprintAuth();
    // Access is requested only when the helper reports support but no availability.
    if (permissionHelper.isSupported() && !permissionHelper.isAvailable()) {
      permissionHelper.requestAccess(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // clear disposes all held subscriptions but keeps the container usable for the next onResume.
    disposables.clear();
  }

  @Override
  public long getCameraId() {
    return cameraId;
  }
}
