/*
 * Shows and edits the geofencing settings of one camera in one zone: whether geofencing is on, the
 * area drawn on a map, and the arm mode used at home and away. Each onResume wires the buttons and
 * calls loadZone, which looks up the zone, caches it in zone and asks the store whether geofencing
 * is active. The answer picks showGeofencingEnabled or showGeofencingDisabled, and any failure
 * shows the set-area prompt instead. Store calls are added to disposables and cleared in onPause,
 * which also drops googleMap so the map is rebuilt on the next enable. Area row clicks are
 * published as booleans through switchStream.
 */
package app.geofence.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;
import app.data.area.RegisteredArea;
import app.device.store.DeviceStore;
import app.taldalio.device.Camera;
import app.databinding.GeofencingSettingsBinding;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import app.util2.GeoUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class GeofencingSettingsFragment extends Fragment implements OnMapReadyCallback {

  /**
   * Kept to 23 characters, the longest log tag older Android versions accept.
   */
  private static final String TAG = "GeofencingSettingsFragm";
  private static final String ZONE_ID            = "ZONE_ID";
  private static final String CAMERA_ID          = "CAMERA_ID";
  /**
   * Initial capacity of each mode map; each one receives exactly five radio ids.
   */
  private static final int    MODE_COUNT         = 5;
  private static final boolean ENABLED          = true;
  private static final boolean DISABLED         = false;
  /**
   * Static maps from radio button id to mode, filled once in the static block. They serve both
   * directions: get turns a clicked id into a mode, and indexOfValue with keyAt finds the button
   * to check for a loaded mode.
   */
  private static final SparseArray<Camera.ZaltaRio> homeModes   = new SparseArray<>(MODE_COUNT);
  private static final SparseArray<Camera.ZaltaRio> awayModes   = new SparseArray<>(MODE_COUNT);

  static {
    homeModes.put(R.id.radio_home_armed, Camera.ZaltaRio.Armed);
    homeModes.put(R.id.radio_home_silent, Camera.ZaltaRio.Silent);
    homeModes.put(R.id.radio_home_disarmed, Camera.ZaltaRio.Disarmed);
    homeModes.put(R.id.radio_home_scheduled, Camera.ZaltaRio.Custom);
    homeModes.put(R.id.radio_home_nothing, Camera.ZaltaRio.Private);

    awayModes.put(R.id.radio_away_armed, Camera.ZaltaRio.Armed);
    awayModes.put(R.id.radio_away_silent, Camera.ZaltaRio.Silent);
    awayModes.put(R.id.radio_away_disarmed, Camera.ZaltaRio.Disarmed);
    awayModes.put(R.id.radio_away_scheduled, Camera.ZaltaRio.Custom);
    awayModes.put(R.id.radio_away_nothing, Camera.ZaltaRio.Private);
  }

  /**
   * Emits true from the set-area row and false from the modify-area row; exposed through
   * switchStream.
   */
  private final PublishSubject<Boolean>  switchSubject = PublishSubject.create();
  private final CompositeDisposable disposables   = new CompositeDisposable();
  private GoogleMap googleMap;
  private Dialog dialog;
  /**
   * Store for zones, geofencing state and per-camera modes, taken from the app component in
   * onCreate.
   */
  private DeviceStore geofencingService;
  private long                  zoneId;
  private long                  cameraId;
  /**
   * Cached by cacheZone during loadZone. drawFenceOnMap and loadAreaSettings read it, so they must
   * run only after a zone was found.
   */
  private RegisteredArea           zone;
  private GeofencingSettingsBinding binding;

  /**
   * Kept in dialog so onPause can dismiss it. OK leads to onRemoveConfirmed, and cancel only
   * closes it.
   */
  private void showRemoveAreaDialog(View btn) {
    dialog = new AlertDialogBuilder(getActivity())
        .setTitle(getString(R.string.AreYouSureYouWantToRemoveArea))
        .setMessage(getString(R.string.TheAreaWillBeRemovedForAllCamerasInTheZone))
        .setOkText(getString(R.string.RemoveCam)).setOkListener(this::onRemoveConfirmed)
        .enableCancelButton()
        .useGrayCancelButton()
        .setCancelText(getString(R.string.Cancel))
        .setCancelListener(this::onRemoveCancelled)
        .useBottomLayout()
        .build();
    dialog.show();
  }

  private void onBackClick(View btn) {
    getActivity().finish();
  }

  private void setupSwitchListener() {
    binding.rowGeofencingStatus.setSwitchListener(this::onGeofencingSwitched);
  }

  private void showError(Throwable e) throws Exception {
    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
  }

  private void setupAreaButton() {
    binding.btnRemoveArea.setOnClickListener(this::showRemoveAreaDialog);
  }

  private void setupBackButton() {
    binding.icBackArrow.setOnClickListener(this::onBackClick);
  }

  private void applyGeofencingEnabled(boolean enabled) throws Exception {
    if (enabled) {
      showGeofencingEnabled();
    } else {
      showGeofencingDisabled();
    }
  }

  /**
   * Runs inside loadZone's flatMap and stores the found zone before the second lookup, so the zone
   * is cached whenever handleGeofencingStatus receives a result.
   */
  private SingleSource<Boolean> cacheZone(RegisteredArea zone) throws Exception {
    this.zone = zone;
    return geofencingService.isActive(cameraId);
  }

  /**
   * Reverse lookup from mode to radio id. The mode must be one of the five mapped values, because
   * indexOfValue returns -1 for anything else.
   */
  private void selectAwayMode(Camera.ZaltaRio mode) throws Exception {
    int index = awayModes.indexOfValue(mode);
    int id = awayModes.keyAt(index);
    RadioButton activeMode = (RadioButton) binding.getRoot().findViewById(id);
    activeMode.setChecked(true);
  }

  private void handleGeofencingStatus(Boolean enabled) throws Exception {
    if (enabled) {
      showGeofencingEnabled();
    } else {
      showGeofencingDisabled();
    }
  }

  /**
   * Same reverse lookup as selectAwayMode, over homeModes.
   */
  private void selectHomeMode(Camera.ZaltaRio mode) throws Exception {
    int index = homeModes.indexOfValue(mode);
    int id = homeModes.keyAt(index);
    RadioButton activeMode = (RadioButton) binding.getRoot().findViewById(id);
    activeMode.setChecked(true);
  }

  /**
   * Bound to the modify-area row in showGeofencingEnabled; the click only emits false on
   * switchSubject.
   */
  private void onAreaDisabled(View v) {
    switchSubject.onNext(false);
  }

  private void onAreaEnabled(View v) {
    switchSubject.onNext(true);
  }

  private void onZoneLoadError(Throwable e) throws Exception {
    showSetAreaPrompt();
  }

  /**
   * The fragment must be built here, because onCreate reads both ids from these arguments.
   */
  public static GeofencingSettingsFragment newInstance(long zoneId, long cameraId) {
    Bundle args = new Bundle();
    args.putLong(ZONE_ID, zoneId);
    args.putLong(CAMERA_ID, cameraId);
    GeofencingSettingsFragment fragment = new GeofencingSettingsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Deletes the cached zone's area by its area id through deleteByName. On completion the set-area
   * prompt replaces the settings; on failure a toast shows the error message.
   */
  private void loadAreaSettings() {
    disposables.add(geofencingService.deleteByName(this.zone.getAreaId())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showSetAreaPrompt, this::showError));
  }

  /**
   * Writes the away mode through saveStatus. Both outcomes are only logged and the screen is not
   * touched, so there is no switch to the main thread.
   */
  private void setAwayModeForCamera(Camera.ZaltaRio newMode) {
    disposables.add(geofencingService.saveStatus(this.cameraId, newMode)
        .subscribe(() -> AppLog.logWarning(TAG, "setAwayModeForCamera()::"),
            e -> AppLog.logError(TAG, "setAwayModeForCamera()::", e)));
  }

  private void setGeofencingEnabled(final boolean enabled) {
    // The view changes only after the store accepts the change; a failure restores the old state.
    disposables.add(geofencingService.updateVisible(this.cameraId, enabled)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> applyGeofencingEnabled(enabled),
            e -> onGeofencingUpdateFailed(enabled, e)));
  }

  /**
   * Reverts the switch after a failed store update. The listener is detached while the old value
   * is set back, so the revert is not sent to the store as a new change, and then it is
   * reattached. Example: switching on fails, so applyGeofencingEnabled(false) shows the disabled
   * layout again and a toast shows the error.
   */
  private void onGeofencingUpdateFailed(boolean enabled, Throwable e) throws Exception {
    AppLog.logDebug(TAG, "setGeofencingEnabled()::Failed: " + e.getMessage());
    binding.rowGeofencingStatus.setSwitchListener(null);
    applyGeofencingEnabled(!enabled);
    setupSwitchListener();
    showError(e);
  }

  /**
   * Writes the home mode through updateStatus; as with the away mode, results are only logged.
   */
  private void setHomeModeForCamera(Camera.ZaltaRio newMode) {
    disposables.add(geofencingService.updateStatus(this.cameraId, newMode)
        .subscribe(() -> AppLog.logWarning(TAG, "setHomeModeForCamera()::"),
            e -> AppLog.logError(TAG, "setHomeModeForCamera()::", e)));
  }

  /**
   * Reads the away mode with getStatus and checks its radio button on the main thread. Failures
   * are only logged and leave the selection as it was.
   */
  private void loadAwayMode() {
    disposables.add(geofencingService.getStatus(this.cameraId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::selectAwayMode, e -> AppLog.logDebug(TAG,
            "getAwayMode()::Failed: " + e.getMessage())));
  }

  /**
   * Switch visible and off; map, area row, both mode groups and the remove button hidden.
   */
  private void showGeofencingDisabled() {
    binding.textStatusTitle.setVisibility(View.VISIBLE);

    binding.rowGeofencingStatus.setVisibility(View.VISIBLE);
    binding.rowGeofencingStatus.setSwitchChecked(false);
    binding.containerArea.setVisibility(View.GONE);

    binding.containerMap.setVisibility(View.GONE);
    binding.rowSetArea.getRoot().setVisibility(View.GONE);

    binding.radioHomeSilent.setVisibility(View.GONE);
    binding.containerHomeMode.setVisibility(View.GONE);

    binding.radioAwaySilent.setVisibility(View.GONE);
    binding.containerAwayMode.setVisibility(View.GONE);

    binding.btnRemoveArea.setVisibility(View.GONE);
  }

  /**
   * Reads the home mode with getSettings and checks its radio button on the main thread.
   */
  private void loadHomeMode() {
    disposables.add(geofencingService.getSettings(this.cameraId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::selectHomeMode, e -> AppLog.logDebug(TAG,
            "getHomeMode()::Failed: " + e.getMessage())));
  }

  /**
   * Shows the full settings layout. The map overlay and loading animation stay up until
   * drawFenceOnMap finishes.
   */
  private void showGeofencingEnabled() {
    binding.textStatusTitle.setVisibility(View.VISIBLE);
    binding.rowGeofencingStatus.setVisibility(View.VISIBLE);
    binding.rowGeofencingStatus.setSwitchChecked(true);
    binding.containerArea.setVisibility(View.VISIBLE);
    binding.containerMap.setVisibility(View.VISIBLE);
    binding.containerMapOverlay.overlay.setVisibility(View.VISIBLE);
    startLoadingAnimation();

    // A new map fragment is attached when none is found or when onPause cleared googleMap.
    // getMapAsync then leads to onMapReady and, once the map has loaded, to drawFenceOnMap.
    // Otherwise the fence is drawn on the existing map at once.
    SupportMapFragment mapFragment =
            (SupportMapFragment) getActivity().getSupportFragmentManager()
            .findFragmentById(R.id.container_map);
    if (mapFragment == null || googleMap == null) {
      mapFragment = SupportMapFragment.newInstance();
      getActivity().getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.container_map, mapFragment)
          .commit();
      mapFragment.getMapAsync(this);
    } else {
      drawFenceOnMap();
    }

    binding.rowSetArea.iconAddNew.setVisibility(View.GONE);
    binding.rowSetArea.textMessage.setText(R.string.ModifyArea);
    binding.rowSetArea.textMessage.setTextColor(ColorUtils.getColor(R.color.dark));
    binding.rowSetArea.iconArrow.clearColorFilter();
    binding.rowSetArea.getRoot().setVisibility(View.VISIBLE);
    // With an area set, the row reads ModifyArea and its click emits false.
    binding.rowSetArea.getRoot().setOnClickListener(this::onAreaDisabled);

    binding.radioHomeSilent.setVisibility(View.VISIBLE);
    binding.containerHomeMode.setVisibility(View.VISIBLE);
    loadHomeMode();
    binding.radioAwaySilent.setVisibility(View.VISIBLE);
    binding.containerAwayMode.setVisibility(View.VISIBLE);
    loadAwayMode();
    binding.btnRemoveArea.setVisibility(View.VISIBLE);
  }

  /**
   * Frames the cached zone on the map, passing GeoUtils a pixel size from standard_12dp, and draws
   * the zone as a circle. Without a map it only stops the animation and leaves the overlay shown.
   */
  @SuppressLint("MissingPermission")
  private void drawFenceOnMap() {
    if (googleMap == null) {
      stopLoadingAnimation();
      return;
    }

    googleMap.moveCamera(
        GeoUtils.buildAreaCameraUpdate(this.zone, getResources().getDimensionPixelSize(R.dimen.standard_12dp)));
    LatLng center = new LatLng(this.zone.getLatitude(), this.zone.getLongitude());
    // CircleOptions takes the radius in meters, so zone.getRadius() is used as meters; the stroke
    // width of 8 is in screen pixels.
    CircleOptions area = new CircleOptions().center(center)
        .radius(this.zone.getRadius())
        .fillColor(ColorUtils.getColor(R.color.light_transparent))
        .strokeColor(ColorUtils.getColor(R.color.light))
        .strokeWidth(8);
    googleMap.addCircle(area);
    binding.containerMapOverlay.overlay.setVisibility(View.GONE);
    stopLoadingAnimation();
  }

  /**
   * Layout for a zone without an area: title and switch hidden, and the area row invites setting
   * one, with a click that emits true. Map, mode groups and remove button are hidden.
   */
  private void showSetAreaPrompt() {
    binding.textStatusTitle.setVisibility(View.GONE);
    binding.rowGeofencingStatus.setVisibility(View.GONE);
    binding.containerArea.setVisibility(View.VISIBLE);

    binding.containerMap.setVisibility(View.GONE);
    binding.rowSetArea.iconAddNew.setVisibility(View.VISIBLE);
    binding.rowSetArea.textMessage.setText(R.string.SetAreaForThisZone);
    binding.rowSetArea.textMessage.setTextColor(ColorUtils.getColor(R.color.light));
    binding.rowSetArea.iconArrow.setColorFilter(ColorUtils.getColor(R.color.light));
    binding.rowSetArea.getRoot().setVisibility(View.VISIBLE);
    binding.rowSetArea.getRoot().setOnClickListener(this::onAreaEnabled);

    binding.radioHomeSilent.setVisibility(View.GONE);
    binding.containerHomeMode.setVisibility(View.GONE);

    binding.radioAwaySilent.setVisibility(View.GONE);
    binding.containerAwayMode.setVisibility(View.GONE);

    binding.btnRemoveArea.setVisibility(View.GONE);
  }

  private void startLoadingAnimation() {
    binding.containerMapOverlay.icLoading.setVisibility(View.VISIBLE);
    // The layout must give icLoading an AnimationDrawable, or this cast throws.
    AnimationDrawable animationDrawable =
        (AnimationDrawable) binding.containerMapOverlay.icLoading.getDrawable();
    animationDrawable.setVisible(true, false);
    animationDrawable.start();
  }

  /**
   * Reverses startLoadingAnimation and relies on the same AnimationDrawable.
   */
  private void stopLoadingAnimation() {
    binding.containerMapOverlay.icLoading.setVisibility(View.GONE);
    AnimationDrawable animationDrawable =
        (AnimationDrawable) binding.containerMapOverlay.icLoading.getDrawable();
    animationDrawable.stop();
    animationDrawable.setVisible(false, false);
  }

  /**
   * Switch callback from rowGeofencingStatus; every toggle goes straight to the store.
   */
  private void onGeofencingSwitched(CompoundButton switchCompat, boolean enabled) {
    setGeofencingEnabled(enabled);
  }

  /**
   * Dismisses the dialog first, then deletes the area.
   */
  private void onRemoveConfirmed() {
    dialog.dismiss();
    loadAreaSettings();
  }

  /**
   * The map stays hidden until the loaded status picks a layout. A failure from findById or from
   * isActive goes to onZoneLoadError, which shows the set-area prompt.
   */
  private void loadZone() {
    binding.containerMap.setVisibility(View.GONE);
    disposables.add(geofencingService.findById(zoneId)
        .flatMap(this::cacheZone)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::handleGeofencingStatus, this::onZoneLoadError));
  }

  private void onRemoveCancelled() {
    dialog.dismiss();
  }

  /**
   * Maps a radio id to an away mode. An id missing from awayModes gives null, which is passed on
   * as is.
   */
  public void onAwayModeSelected(int modeId) {
    setAwayModeForCamera(awayModes.get(modeId));
  }

  /**
   * Maps a radio id to a home mode through homeModes, like onAwayModeSelected.
   */
  public void onHomeModeSelected(int modeId) {
    setHomeModeForCamera(homeModes.get(modeId));
  }

  /**
   * Stores the map and makes it a static preview: the my-location dot is on but its button is off,
   * and all gestures are disabled. Drawing waits until the map has finished loading.
   */
  @Override
  @SuppressLint("MissingPermission")
  public void onMapReady(GoogleMap map) {
    googleMap = map;
    googleMap.setMyLocationEnabled(true);
    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    googleMap.getUiSettings().setAllGesturesEnabled(false);
    googleMap.setOnMapLoadedCallback(this::drawFenceOnMap);
  }

  /**
   * BackpressureStrategy.LATEST keeps only the newest area value when the subscriber falls behind.
   */
  public Flowable<Boolean> switchStream() {
    return this.switchSubject.toFlowable(BackpressureStrategy.LATEST);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getLong returns 0 for a missing key, and getArguments is null unless the fragment came from
    // newInstance.
    zoneId = getArguments().getLong(ZONE_ID);
    cameraId = getArguments().getLong(CAMERA_ID);
    geofencingService = M2Application.getAppComponent().getGeofenceAreaManager();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    // binding is set here; the other methods use it only from onResume on.
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_geofencing_settings, container, false);
    return binding.getRoot();
  }

  /**
   * Undoes what onResume starts. clear cancels pending store calls but keeps disposables usable
   * for the next resume. Dropping googleMap makes the next showGeofencingEnabled attach a fresh
   * map fragment.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (dialog != null) {
      dialog.dismiss();
    }
    googleMap = null;
    disposables.clear();
  }

  /**
   * Runs on every resume, so listeners are set again and the zone and status are reloaded each
   * time the screen returns.
   */
  @Override
  public void onResume() {
    super.onResume();
    setupBackButton();
    setupSwitchListener();
    loadZone();
    setupAreaButton();
  }
}
