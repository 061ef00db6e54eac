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
import b.m.l_2;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.data.area.RegisteredArea;
import app.databinding.SetAreaFragmentBinding;
import app.device.store.DeviceStore;
import app.log.AppLog;
import app.util2.DeviceUtils;
import app.util2.GeoUtils;

import d.e.a.d.i.k_2;
import d.e.a.d.i.m_2;
import d.e.a.d.j.a_2;
import d.e.a.d.j.b_2;
import d.e.a.d.j.c_2;
import d.e.a.d.j.h_2;
import d.e.a.d.j.n_2;
import d.e.a.d.p.j_2;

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

public class SetAreaFragment extends Fragment implements h_2 {

    private static final String TAG = "SetAreaFragment";

    /**
     * These are the coordinates shown when no last known location exists.
     */
    private static final double DEFAULT_LAT = 52.3702; //Amsterdam (default)
    private static final double DEFAULT_LNG = 4.8952;

    private static final float SCREEN_WIDTH_FRACTION = 0.099999994F;
    private static final float RADIUS_FRACTION = 0.4f;

    private static final float MAP_ZOOM_NEAR = 18f;
    private static final float MIN_ZOOM = 10f;
    /**
     * This lies between MIN_ZOOM and MAP_ZOOM_NEAR, so the camera update stays inside the map's
     * zoom bounds.
     */
    private static final float ZOOM_LEVEL_AREA = 17;

    private static final float ACCURACY_FACTOR = 0.8f;

    private static final String ARG_CREATE_NEW_AREA = "CREATE_NEW_AREA";

    private long zoneId;
    private long cameraId;
    private boolean createNewArea;

    private DeviceStore areaRepository;
    private d.e.a.d.i.e_2 locationClient;

    private SetAreaFragmentBinding binding;

    private c_2 googleMap;

    private AutocompleteSupportFragment placeFragment;

    private LatLng selectedLatLng;
    private String selectedAddress;

    private final PublishSubject<Place> placeSubject = PublishSubject.create();

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must come from newInstance, because getArguments() is used without a null
        // check.
        zoneId = getArguments().getLong("ZONE_ID");
        cameraId = getArguments().getLong("CAMERA_ID");
        createNewArea = getArguments().getBoolean(ARG_CREATE_NEW_AREA);

        locationClient = m_2.a(getActivity());
        areaRepository = M2Application.getInstance().getDeviceStore();

        // This guard keeps Places from being initialized again when the fragment is recreated.
        if (!Places.isInitialized()) {
            Places.initialize(getContext(), DeviceUtils.getMapsApiKey2(getContext()));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = (SetAreaFragmentBinding) l_2.j(inflater, R.layout.fragment_set_area,
                container, false);

        // Both buttons stay disabled until onCameraUpdateApplied runs. onSaveClicked reads
        // googleMap, which is null before the map is delivered.
        binding.btnSetArea.setEnabled(false);
        binding.btnMyLocation.setEnabled(false);

        return binding.d();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The picked place is forgotten on pause, so after resume loadInitialCamera shows the
        // stored area unless a place is selected again.
        selectedLatLng = null;
        selectedAddress = null;
        // clear() rather than dispose() keeps the container usable, because onResume adds new
        // subscriptions to it.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        setupBackButton();
        setupMap();
        setupSaveButton();
        setupPlaceSearch();
    }

    public static SetAreaFragment newInstance(long zoneId, long cameraId,
                                              boolean createNewArea) {
        Bundle args = new Bundle();
        args.putLong("ZONE_ID", zoneId);
        args.putLong("CAMERA_ID", cameraId);
        args.putBoolean(ARG_CREATE_NEW_AREA, createNewArea);

        SetAreaFragment fragment = new SetAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void d(c_2 googleMap) {
        this.googleMap = googleMap;

        this.googleMap.I(true);

        this.googleMap.r().o(false);
        this.googleMap.G(MAP_ZOOM_NEAR);
        this.googleMap.H(MIN_ZOOM);

        // Once the map is ready, the camera starts on the picked place or on the stored area.
        this.googleMap.V(this::loadInitialCamera);
    }

    @hugo.weaving.DebugLog
    private void setupMap() {
        binding.containerMapOverlay.viewOverlay.setVisibility(View.VISIBLE);
        showLoading();

        n_2 mapFragment =
                (n_2) getActivity().getSupportFragmentManager()
                        .f(R.id.container_map);
        // An existing map fragment is reused only if this instance already holds its map.
        // Otherwise a new one is added with this as the listener, and d(...) loads the camera
        // later.
        if (mapFragment == null || googleMap == null) {
            mapFragment = n_2.x();

            getActivity()
                    .getSupportFragmentManager()
                    .b()
                    .y(R.id.container_map, mapFragment)
                    .n();

            mapFragment.w(this);
        } else{
            loadInitialCamera();
        }
        binding.btnMyLocation.setOnClickListener(this::onMyLocationClicked);
    }


    private void setupPlaceSearch() {
        placeFragment = (AutocompleteSupportFragment)
                getChildFragmentManager().f(R.id.search_places_fragment);

        // Only location and address are requested, and these are the only fields read in
        // onPlaceSelected.
        placeFragment.setPlaceFields(Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS));

        placeFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(@NonNull Status status) {
                AppLog.logDebug(TAG, "PlaceAutocompleteFragment::onError()::Failed: " + status.Q0());
            }

            @Override
            public void onPlaceSelected(@NonNull Place place) {
                AppLog.logWarning(TAG, "PlaceAutocompleteFragment::onPlaceSelected()::" + place.getAddress());
                selectedLatLng = place.getLatLng();
                selectedAddress = place.getAddress();

                placeSubject.onNext(place);
            }
        });
    }

    public Flowable<Place> observePlaces() {
        // With LATEST, a slow subscriber sees only the most recent selection and skips older ones.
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
        binding.btnSetArea.d();

        disposables.add(areaRepository.setZoneArea(zoneId,
                googleMap.k().f,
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
        VisibleRegion region = googleMap.q().b();

        // Distance between the two corners of the visible region
        float radius =
                (float) d.e.d.a.e_2.c(region.m, region.n);

        // Only get a fraction of the whole radius
        return radius * RADIUS_FRACTION;
    }

    /**
     * The address from setZoneArea is not used. It only sequences the flag updates after the area
     * is written.
     */
    private CompletableSource saveAfterFetch(String address) throws Exception {
        return saveArea();
    }

    private Completable saveArea() {
        Completable result = Completable.complete();
        if (createNewArea) {
            // concatArray subscribes one after the other, so the camera is marked visible before
            // it is locked, and locking is skipped if the first update fails.
            result = Completable.concatArray(areaRepository.updateVisible(cameraId, true),
                                            areaRepository.updateLocked(cameraId, true));
        }
        return result;
    }

    private void onAreaSaved() {
        binding.btnSetArea.j(true);

        getActivity().onBackPressed();
    }

    private void onAreaSaveError(Throwable throwable) {
        binding.btnSetArea.j(true);

        Toast.makeText(getActivity(), throwable.getMessage(),
                Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Center on the selected place or show the current area
     */
    private void loadInitialCamera() {
        // A place picked in the search box takes priority over the stored area. If the stored area
        // cannot be loaded, the current location is used instead.
        if (selectedLatLng != null) {
            // Go to the selected location
            moveCameraTo(selectedLatLng, selectedAddress);
        } else {
            disposables.add(areaRepository.getZoneArea(zoneId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showArea,
                            this::fallbackToMyLocation));
        }

    }

    private void fallbackToMyLocation(Throwable throwable) throws Exception {
        goToMyLocation2();
    }

    private void showArea(RegisteredArea area) {
        a_2 areaCameraUpdate =
                GeoUtils.buildAreaCameraUpdate(area, getScreenWidthFraction());
        applyCameraUpdate(areaCameraUpdate, null);
    }

    /**
     * This gives the padding passed to the area camera update, one tenth of the screen width.
     */
    private int getScreenWidthFraction() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The cast drops the fraction, and the constant sits just under 0.1, so a 1000 px wide
        // screen gives 99, not 100.
        return (int) (metrics.widthPixels * SCREEN_WIDTH_FRACTION);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates2() {
        AppLog.logVerbose(TAG, "startLocationUpdates()::");

        LocationRequest locationRequest = createLocationRequest();

        // Request location updates
        locationClient.E(locationRequest,
                createLocationCallback(), null);
    }

    private k_2 createLocationCallback() {
        return new k_2() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    AppLog.logWtf(TAG, "onLocationResult()::Result is NULL");
                    return;
                }

                Location lastLocation = locationResult.Q0();

                if (lastLocation == null) {
                    AppLog.logWtf(TAG, "onLocationResult()::Last location is NULL");
                    return;
                }

                moveCameraForLocation(SetAreaFragment.this,
                        new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), null);

                AppLog.logVerbose(TAG, "stopLocationUpdates()::");
                // The callback removes itself after the first usable fix, so this is a one-shot
                // update. Null results return early and keep it registered.
                getLocationClient(SetAreaFragment.this).C(this);
            }
        };
    }

    /**
     * Center on the current location
     */
    private void goToMyLocation2() {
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
        a_2 update = b_2.e(lastLocation, ZOOM_LEVEL_AREA);

        applyCameraUpdate(update, address);
    }

    private void applyCameraUpdate(a_2 update, String address) {
        googleMap.w(update);

        onCameraUpdateApplied();

        // An empty or null address leaves the search text alone. The stored-area and my-location
        // paths pass null.
        if (placeFragment != null && !TextUtils.isEmpty(address)) {
            placeFragment.setText(address);
        }
    }

    private void onCameraUpdateApplied() {
        binding.containerMapOverlay.viewOverlay.setVisibility(View.GONE);
        binding.areaIndicator.setVisibility(View.VISIBLE);
        binding.btnSetArea.setEnabled(true);
        binding.btnMyLocation.setEnabled(true);

        hideLoading();
    }

    /**
     * Last location or default location
     */
    @SuppressLint("MissingPermission")
    private Single<LatLng> getLastLocation() {
        return Single.create(this::requestLastLocation)
                .observeOn(Schedulers.io());
    }

    private void requestLastLocation(SingleEmitter<LatLng> emitter) throws Exception {
        locationClient.z()
                .e(task -> handleLastLocation(emitter, task));
    }

    private void handleLastLocation(SingleEmitter<LatLng> emitter, j_2 task) {
        // If the subscription was cleared, for example by onPause, the result is dropped so
        // nothing reaches a disposed emitter.
        if (emitter.isDisposed()) {
            return;
        }

        if (task.v()) {
            // Successfully got last location
            Location location = (Location) task.r();

            LatLng latLng;
            // A missing last fix still completes the Single with the default coordinates. The
            // location updates started below move the camera again once a real fix arrives.
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                // Move to NL for now
                latLng = new LatLng(DEFAULT_LAT, DEFAULT_LNG);

                // Request location updates
                startLocationUpdates2();
            }
            emitter.onSuccess(latLng);
        } else {
            // Failed to get last location
            Exception ex = task.q();
            emitter.onError(ex != null ? ex : new IOException("Failed to get last known location"));
        }
    }

    private Completable ensureLocationSettings() {
        // Check if Location is correctly setup
        return Completable.create(this::requestLocationSettings)
                .subscribeOn(Schedulers.io());
    }

    private void requestLocationSettings(CompletableEmitter emitter) throws Exception {
        final LocationRequest lr = createLocationRequest();

        LocationSettingsRequest.a_2 builder = new LocationSettingsRequest.a_2()
                .b(lr);

        m_2.e(getActivity()).y(builder.c())
                .e(task -> handleLocationSettings(emitter, task));
    }

    private void handleLocationSettings(CompletableEmitter emitter, j_2 task) {
        if (emitter.isDisposed()) {
            return;
        }

        if (task.v()) {
            // Succeeded
            emitter.onComplete();
        } else {
            Exception exception = task.q();
            // A resolvable failure starts the settings dialog, but the error is still emitted, so
            // this attempt ends and the user has to tap My Location again after changing the
            // settings.
            if (exception instanceof ResolvableApiException) {

                try {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;

                    resolvable.d(getActivity(), 632);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                }
            }

            // RxJava does not accept a null Throwable, so a fallback exception is used when the
            // task reports none.
            emitter.onError(exception != null ? exception :
                    new IOException("Failed to check Location Settings"));
        }
    }

    /**
     * The same default request is shared by the settings check and by the location updates.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();

        return locationRequest;
    }

    private void onMyLocationClicked(View view) {
        goToMyLocation2();
    }

    /**
     * These static accessors expose private members to code outside the instance.
     */
    public static void moveCameraForLocation(SetAreaFragment o, LatLng latLng, String address) {
        o.moveCameraTo(latLng, address);
    }

    public static d.e.a.d.i.e_2 getLocationClient(SetAreaFragment o) {
        return o.locationClient;
    }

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
        binding.containerMapOverlay.imgLoading.setVisibility(View.VISIBLE);
        AnimationDrawable drawable =
                (AnimationDrawable) binding.containerMapOverlay.imgLoading.getDrawable();
        drawable.setVisible(true, false);
        drawable.start();
    }

    private void hideLoading() {
        binding.containerMapOverlay.imgLoading.setVisibility(View.GONE);
        AnimationDrawable drawable =
                (AnimationDrawable) binding.containerMapOverlay.imgLoading.getDrawable();
        drawable.stop();
        drawable.setVisible(false, false);
    }

    @hugo.weaving.DebugLog
    public void reloadCamera() {
        loadInitialCamera();
    }
}
