/*
 * Shows a map on which the user positions a circular geofence area for a zone, then saves it. The
 * first camera position comes from a place chosen in the autocomplete search. Failing that, it
 * comes from the zone's stored area in DeviceStore, and if loading that fails, from the device's
 * location after a location-settings check, with a fixed default when no fix is known. Both
 * buttons start disabled and only applyCameraUpdate enables them, so saving always reads a map
 * that already has a camera. Saving writes the map centre and a radius derived from the visible
 * region, then, for a new area, sets the camera's visible and locked flags. RxJava chains share
 * one CompositeDisposable that onPause clears, and onResume rebuilds listeners and the map on
 * every resume.
 */
package app.geofence.settings;

import android.annotation.SuppressLint;
import android.content.IntentSender;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.norlenex.nubo.R;
import com.google.maps.android.SphericalUtil;
import com.norlenex.nubo.application.M2Application;

import app.data.area.RegisteredArea;
import app.databinding.SetAreaFragmentBinding;
import app.device.store.DeviceStore;
import app.log.AppLog;
import app.util2.DeviceUtils;
import app.util2.GeoUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.Arrays;

public class SetAreaFragment extends Fragment implements OnMapReadyCallback {

    private static final String TAG = "SetAreaFragment";

    /**
     * Fallback centre used by handleLastLocation when the provider has no cached fix; the camera
     * sits here until the first live location arrives.
     */
    private static final double DEFAULT_LAT = 52.3702; //Amsterdam (default)
    private static final double DEFAULT_LNG = 4.8952;

    /**
     * Multiplied by the screen width in pixels and truncated in getScreenWidthFraction.
     */
    private static final float SCREEN_WIDTH_FRACTION = 0.099999994F;
    /**
     * Share of the visible region's diagonal that calculateSearchRadius returns as the saved
     * radius.
     */
    private static final float RADIUS_FRACTION = 0.4f;

    /**
     * Upper and lower zoom limits applied in onMapReady; ZOOM_LEVEL_AREA is the fixed zoom
     * moveCameraTo uses, inside those limits.
     */
    private static final float MAP_ZOOM_NEAR = 18f;
    private static final float MIN_ZOOM = 10f;
    private static final float ZOOM_LEVEL_AREA = 17;

    private static final float ACCURACY_FACTOR = 0.8f;

    private static final String ARG_CREATE_NEW_AREA = "CREATE_NEW_AREA";

    /**
     * Read from the arguments in onCreate: zoneId selects the area that is loaded and saved, and
     * cameraId is the device whose flags saveArea updates.
     */
    private long zoneId;
    private long cameraId;
    /**
     * When true, saving also sets the camera's visible and locked flags.
     */
    private boolean createNewArea;

    private DeviceStore areaRepository;
    private FusedLocationProviderClient locationClient;

    private SetAreaFragmentBinding binding;

    private GoogleMap googleMap;

    private AutocompleteSupportFragment placeFragment;

    /**
     * Place picked in the search box, which loadInitialCamera prefers over the stored area;
     * onPause clears both fields.
     */
    private LatLng selectedLatLng;
    private String selectedAddress;

    /**
     * Republishes each search selection to observePlaces; a PublishSubject does not replay, so
     * subscribers only see selections made after they subscribe.
     */
    private final PublishSubject<Place> placeSubject = PublishSubject.create();

    /**
     * Holds the save, area and location chains; clearing it disposes them, and the task handlers
     * check isDisposed before emitting.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The single active update callback, if any; startLocationUpdates replaces it and
     * onDestroyView unregisters it.
     */
    private LocationCallback locationCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are expected from newInstance; if none were set, getArguments() returns null
        // and these calls throw.
        zoneId = getArguments().getLong("ZONE_ID");
        cameraId = getArguments().getLong("CAMERA_ID");
        createNewArea = getArguments().getBoolean(ARG_CREATE_NEW_AREA);

        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        areaRepository = M2Application.getAppComponent().getGeofenceAreaManager();

        // The guard skips initialisation when Places was already set up earlier in the process, so
        // the key is read only the first time.
        if (!Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(getContext(), DeviceUtils.getMapsApiKey(getContext()));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = (SetAreaFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_set_area,
                container, false);

        // Saving reads the map's camera target and projection, so both buttons wait until a camera
        // update has been applied.
        binding.btnSetArea.setEnabled(false);
        binding.btnMyLocation.setEnabled(false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregisters a pending one-shot request so its callback cannot move the map of a
        // destroyed view.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // With the selection dropped, the next loadInitialCamera uses the stored area unless a new
        // place is picked; clearing disposables also cancels an in-flight save or location lookup.
        selectedLatLng = null;
        selectedAddress = null;
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so setupMap restarts the camera load that onPause may have
        // cancelled.
        setupBackButton();
        setupMap();
        setupSaveButton();
        setupPlaceSearch();
    }

    public static SetAreaFragment newInstance(long zoneId, long cameraId,
                                              boolean createNewArea) {
        Bundle args = new Bundle();
        // Keys must match the ones onCreate reads back.
        args.putLong("ZONE_ID", zoneId);
        args.putLong("CAMERA_ID", cameraId);
        args.putBoolean(ARG_CREATE_NEW_AREA, createNewArea);

        SetAreaFragment fragment = new SetAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The location dot is drawn but its built-in button is hidden; btnMyLocation recentres
        // through goToMyLocation instead.
        this.googleMap.setMyLocationEnabled(true);

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.setMaxZoomPreference(MAP_ZOOM_NEAR);
        this.googleMap.setMinZoomPreference(MIN_ZOOM);

        // The first camera move waits for the map-loaded callback, so the overlay and spinner from
        // setupMap stay up until then.
        this.googleMap.setOnMapLoadedCallback(this::loadInitialCamera);
    }

    @hugo.weaving.DebugLog
    private void setupMap() {
        // Overlay and spinner remain until onCameraUpdateApplied hides them.
        binding.containerMapOverlay.overlay.setVisibility(View.VISIBLE);
        showLoading();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.container_map);
        // An existing map fragment is reused only if this instance already holds its map.
        // Otherwise a new one is added with this as the listener, and onMapReady loads the camera
        // later.
        if (mapFragment == null || googleMap == null) {
            mapFragment = SupportMapFragment.newInstance();

            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_map, mapFragment)
                    .commit();

            // onMapReady stores the map and then schedules loadInitialCamera.
            mapFragment.getMapAsync(this);
        } else{
            loadInitialCamera();
        }
        binding.btnMyLocation.setOnClickListener(this::onMyLocationClicked);
    }


    private void setupPlaceSearch() {
        // The layout is expected to contain this child fragment; a null result makes the next call
        // throw.
        placeFragment = (AutocompleteSupportFragment)
                getChildFragmentManager().findFragmentById(R.id.search_places_fragment);

        // Only the location and formatted address are requested, and they are the only fields
        // onPlaceSelected reads.
        placeFragment.setPlaceFields(Arrays.asList(Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS));

        placeFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(@NonNull Status status) {
                // Search errors are only logged; the map and selection stay as they were.
                AppLog.logDebug(TAG, "PlaceAutocompleteFragment::onError()::Failed: " + status.getStatusMessage());
            }

            @Override
            public void onPlaceSelected(@NonNull Place place) {
                AppLog.logWarning(TAG, "PlaceAutocompleteFragment::onPlaceSelected()::" + place.getFormattedAddress());
                // Stored before publishing, so a reloadCamera call made in response centres on
                // this place and fills in its address.
                selectedLatLng = place.getLocation();
                selectedAddress = place.getFormattedAddress();

                placeSubject.onNext(place);
            }
        });
    }

    public Flowable<Place> observePlaces() {
        // LATEST keeps only the newest place when a subscriber falls behind the selections.
        return placeSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @hugo.weaving.DebugLog
    private void setupSaveButton() {
        binding.btnSetArea.setOnClickListener(this::onSaveClicked);
    }

    private void setupBackButton() {
        binding.icBackArrow.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void onSaveClicked(View view) {
        binding.btnSetArea.startLoading();

        // Saves the current camera centre with the on-screen radius, then runs saveArea; the
        // String the repository emits goes to saveAfterFetch and is dropped. Both outcomes arrive
        // on the main thread and end the button's loading state.
        disposables.add(areaRepository.addLocation(zoneId,
                googleMap.getCameraPosition().target,
                calculateSearchRadius())
                .flatMapCompletable(this::saveAfterFetch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAreaSaved, this::onAreaSaveError));
    }

    /**
     * Calculate the area radius from the visible map region
     * @return a fraction of the visible region's diagonal
     */
    private float calculateSearchRadius() {
        // Get the current visible region
        VisibleRegion region = googleMap.getProjection().getVisibleRegion();

        // Distance between the two corners of the visible region
        float radius =
                (float) SphericalUtil.computeDistanceBetween(region.nearRight, region.farLeft);

        // Only get a fraction of the whole radius
        return radius * RADIUS_FRACTION;
    }

    /**
     * The address from addLocation is not used. It only sequences the flag updates after the area
     * is written.
     */
    private CompletableSource saveAfterFetch(String address) throws Exception {
        // Receives the address only to keep the chain ordered: the flag writes start after
        // addLocation succeeds.
        return saveArea();
    }

    private Completable saveArea() {
        Completable result = Completable.complete();
        // concatArray starts updateLocked only after updateVisible completes, and an error in the
        // first skips the second; an existing area gets no extra writes.
        if (createNewArea) {
            result = Completable.concatArray(areaRepository.updateVisible(cameraId, true),
                                            areaRepository.updateLocked(cameraId, true));
        }
        return result;
    }

    private void onAreaSaved() {
        binding.btnSetArea.stopLoading(true);

        // Leaves the screen only after the area and any flag updates have all succeeded.
        getActivity().onBackPressed();
    }

    private void onAreaSaveError(Throwable throwable) {
        binding.btnSetArea.stopLoading(true);

        // The screen stays open, so the user can adjust the map and save again.
        Toast.makeText(getActivity(), throwable.getMessage(),
                Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Center on the selected place or show the current area
     */
    private void loadInitialCamera() {
        // If findById fails, the error handler falls back to the device location rather than
        // leaving the overlay up.
        if (selectedLatLng != null) {
            // Go to the selected location
            moveCameraTo(selectedLatLng, selectedAddress);
        } else {
            disposables.add(areaRepository.findById(zoneId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showArea,
                            this::fallbackToMyLocation));
        }

    }

    /**
     * The throwable is not logged; any failure to load the stored area just recentres on the
     * device.
     */
    private void fallbackToMyLocation(Throwable throwable) throws Exception {
        goToMyLocation();
    }

    private void showArea(RegisteredArea area) {
        // GeoUtils frames the area using the pixel value from getScreenWidthFraction; no address
        // is written to the search box.
        CameraUpdate areaCameraUpdate =
                GeoUtils.buildAreaCameraUpdate(area, getScreenWidthFraction());
        applyCameraUpdate(areaCameraUpdate, null);
    }

    private int getScreenWidthFraction() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // On a 1080 px wide screen: 1080 × 0.099999994 ≈ 107.99999, truncated to 107.
        return (int) (metrics.widthPixels * SCREEN_WIDTH_FRACTION);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        AppLog.logVerbose(TAG, "startLocationUpdates()::");

        LocationRequest locationRequest = createLocationRequest();

        // Removing the previous callback first keeps at most one request active; the new callback
        // unregisters itself after its first usable fix.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = createLocationCallback();

        // Request location updates
        locationClient.requestLocationUpdates(locationRequest,
                locationCallback, null);
    }

    private LocationCallback createLocationCallback() {
        return new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Empty results are logged and ignored, leaving updates running until a real fix
                // arrives.
                if (locationResult == null) {
                    AppLog.logWtf(TAG, "onLocationResult()::Result is NULL");
                    return;
                }

                Location lastLocation = locationResult.getLastLocation();

                if (lastLocation == null) {
                    AppLog.logWtf(TAG, "onLocationResult()::Last location is NULL");
                    return;
                }

                // Replaces the default position shown by handleLastLocation with the live fix, at
                // ZOOM_LEVEL_AREA.
                moveCameraForLocation(SetAreaFragment.this,
                        new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), null);

                AppLog.logVerbose(TAG, "stopLocationUpdates()::");
                // Unregistering here makes the request one-shot.
                getLocationClient(SetAreaFragment.this).removeLocationUpdates(this);
            }
        };
    }

    /**
     * Center on the current location
     */
    private void goToMyLocation() {
        // The last location is read only after the settings check completes; if the check fails,
        // that read never happens and the error is only logged.
        disposables.add(ensureLocationSettings()
                .andThen(getLastLocation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::moveToLocation,
                        throwable -> AppLog.logError(TAG, "goToMyLocation()::Failed", throwable)));
    }

    private void moveToLocation(LatLng lastLocation) throws Exception {
        moveCameraTo(lastLocation, null);
    }

    private void moveCameraTo(LatLng lastLocation, String address) {
        // Always zooms to ZOOM_LEVEL_AREA, whatever the current zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(lastLocation, ZOOM_LEVEL_AREA);

        applyCameraUpdate(update, address);
    }

    private void applyCameraUpdate(CameraUpdate update, String address) {
        // moveCamera jumps without animation, so the UI changes below follow at once.
        googleMap.moveCamera(update);

        onCameraUpdateApplied();

        // A null or empty address leaves the search text unchanged, as for showArea and location
        // moves.
        if (placeFragment != null && !TextUtils.isEmpty(address)) {
            placeFragment.setText(address);
        }
    }

    private void onCameraUpdateApplied() {
        // The only place that enables the buttons and shows the area image.
        binding.containerMapOverlay.overlay.setVisibility(View.GONE);
        binding.imgGeofenceArea.setVisibility(View.VISIBLE);
        binding.btnSetArea.setEnabled(true);
        binding.btnMyLocation.setEnabled(true);

        hideLoading();
    }

    /**
     * Last location or default location
     */
    @SuppressLint("MissingPermission")
    private Single<LatLng> getLastLocation() {
        // Emissions move to the io scheduler; goToMyLocation switches back to the main thread
        // before touching the map.
        return Single.create(this::requestLastLocation)
                .observeOn(Schedulers.io());
    }

    private void requestLastLocation(SingleEmitter<LatLng> emitter) throws Exception {
        locationClient.getLastLocation()
                .addOnCompleteListener(task -> handleLastLocation(emitter, task));
    }

    private void handleLastLocation(SingleEmitter<LatLng> emitter, Task task) {
        // Nothing is emitted once the subscriber is gone, for example after onPause cleared the
        // disposables.
        if (emitter.isDisposed()) {
            return;
        }

        if (task.isSuccessful()) {
            // Successfully got last location
            Location location = (Location) task.getResult();

            LatLng latLng;
            // Without a cached fix, the default is emitted now, and startLocationUpdates later
            // moves the camera to the first live location.
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                // Move to NL for now
                latLng = new LatLng(DEFAULT_LAT, DEFAULT_LNG);

                // Request location updates
                startLocationUpdates();
            }
            emitter.onSuccess(latLng);
        } else {
            // Failed to get last location
            Exception ex = task.getException();
            // A failed task without an exception still ends the Single with an error.
            emitter.onError(ex != null ? ex : new IOException("Failed to get last known location"));
        }
    }

    private Completable ensureLocationSettings() {
        // Check if Location is correctly setup
        return Completable.create(this::requestLocationSettings)
                .subscribeOn(Schedulers.io());
    }

    private void requestLocationSettings(CompletableEmitter emitter) throws Exception {
        // Uses the same default request as startLocationUpdates, so the check covers what will
        // later be requested.
        final LocationRequest lr = createLocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(lr);

        LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build())
                .addOnCompleteListener(task -> handleLocationSettings(emitter, task));
    }

    private void handleLocationSettings(CompletableEmitter emitter, Task task) {
        if (emitter.isDisposed()) {
            return;
        }

        if (task.isSuccessful()) {
            // Succeeded
            emitter.onComplete();
        } else {
            Exception exception = task.getException();
            // When the settings can be fixed by the user, the system dialog is launched from the
            // activity with request code 632.
            if (exception instanceof ResolvableApiException) {

                try {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;

                    resolvable.startResolutionForResult(getActivity(), 632);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                }
            }

            // The error is emitted even after a dialog was launched, so this attempt ends without
            // moving the camera.
            emitter.onError(exception != null ? exception :
                    new IOException("Failed to check Location Settings"));
        }
    }

    private LocationRequest createLocationRequest() {
        // Default-constructed, so interval and priority are the library defaults.
        return new LocationRequest();
    }

    private void onMyLocationClicked(View view) {
        goToMyLocation();
    }

    /**
     * Static accessors reach private state; the location callback uses the first two, and the
     * setters return the value they assign.
     */
    public static void moveCameraForLocation(SetAreaFragment o, LatLng latLng, String address) {
        o.moveCameraTo(latLng, address);
    }

    public static FusedLocationProviderClient getLocationClient(SetAreaFragment o) {
        return o.locationClient;
    }

    /**
     * Setting the selection this way affects loadInitialCamera like a search choice, but nothing
     * is published to placeSubject.
     */
    public static LatLng setSelectedLatLng(SetAreaFragment o, LatLng latLng) {
        return o.selectedLatLng = latLng;
    }

    public static String setSelectedAddress(SetAreaFragment o, String selectedAddress) {
        return o.selectedAddress = selectedAddress;
    }

    public static PublishSubject getPlaceSubject(SetAreaFragment o) {
        return o.placeSubject;
    }

    private void showLoading() {
        // showLoading and hideLoading mirror each other; the cast requires icLoading to hold an
        // AnimationDrawable.
        binding.containerMapOverlay.icLoading.setVisibility(View.VISIBLE);
        AnimationDrawable drawable =
                (AnimationDrawable) binding.containerMapOverlay.icLoading.getDrawable();
        drawable.setVisible(true, false);
        drawable.start();
    }

    private void hideLoading() {
        binding.containerMapOverlay.icLoading.setVisibility(View.GONE);
        AnimationDrawable drawable =
                (AnimationDrawable) binding.containerMapOverlay.icLoading.getDrawable();
        drawable.stop();
        drawable.setVisible(false, false);
    }

    @hugo.weaving.DebugLog
    public void reloadCamera() {
        // Every path that moves the camera ends in googleMap.moveCamera, so this must only be
        // called after onMapReady has stored the map.
        loadInitialCamera();
    }
}
