/*
 * Hosts the geofencing settings screen and the area map screen for one zone and camera, once fine
 * location permission is granted. Each resume checks the permission. If it is granted, content is
 * set up; if not, a rationale dialog or the system request is shown, and a denial finishes the
 * activity. The settings fragment's switch stream opens the map fragment, and the map fragment's
 * place stream reloads its camera. Subscriptions share one CompositeDisposable that is cleared on
 * pause and when the map opens, so initContent and onBackPressed subscribe to the current
 * fragment's stream again.
 */
package com.norlenex.nubo.feature.geofencing.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.norlenex.nubo.R;

import app.ui.dialog.AlertDialogBuilder;
import app.geofence.settings.GeofencingSettingsFragment;
import app.geofence.settings.SetAreaFragment;
import app.log.AppLog;

import io.reactivex.disposables.CompositeDisposable;

public class GeofencingActivity extends FragmentActivity {
    private static final String TAG = "GeofencingActivity";

    private static final int REQUEST_LOCATION_PERMISSION = 630;
    public static final int REQUEST_CODE_PLACE = 632;

    /**
     * These default to -1 when the intent or its extras are missing. Both ids are passed to every
     * fragment created here.
     */
    private long zoneId = -1L;
    private long cameraId = -1L;

    /**
     * Holds the subscription to the visible fragment's stream. Both onPause and showMapFragment
     * clear it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Dialog permissionDialog;

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    private void showPermissionRationale() {
        // The app name fills both placeholders of the message. The dialog cannot be cancelled, so
        // the user leaves it through OK, which requests the permission again.
        permissionDialog = new AlertDialogBuilder(this)
                .enableDimBackground()
                .setTitle(getString(R.string.UnableToUseGeofencing))
                .setMessage(String.format(getString(R.string.AllowPermisionToUseLocationServices), getString(R.string.app_name), getString(R.string.app_name)))
                .setCancelable(false)
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::retryPermissionRequest)
                .build();
        permissionDialog.show();
    }

    private void showFragment(final Fragment fragment) {
        // Every fragment, including the first one, goes on the back stack. onBackPressed relies on
        // this to tell when only the settings screen remains.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_geofencing_settings, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void initContent() {
        // After a pause the fragment survives but its subscription was cleared. So an existing
        // fragment is subscribed again instead of a new one being created.
        final Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            showSettingsFragment();
        } else if (fragment instanceof GeofencingSettingsFragment) {
            disposables.add(((GeofencingSettingsFragment) fragment).switchStream().subscribe(this::showMapFragment));
        } else if (fragment instanceof SetAreaFragment) {
            disposables.add(((SetAreaFragment) fragment).observePlaces().subscribe(this::onPlaceSelected));
        }
    }

    private void onPlaceSelected(Place place) {
        final LatLng latLng = place.getLocation();
        final String address = place.getFormattedAddress();

        // A place only matters while the map fragment is showing. Its location and address are
        // logged, and then the fragment reloads its camera.
        final Fragment fragment = getCurrentFragment();
        if (!(fragment instanceof SetAreaFragment)) {
            AppLog.logWtf(TAG, "showMapFragment()::Unavailable");
            return;
        }
        AppLog.logWarning(TAG, "showMapFragment()::Existing::" + address + "::" + latLng);
        ((SetAreaFragment) fragment).reloadCamera();
    }


    private void showMapFragment(boolean showExistingArea) {
        // Clearing first drops the settings fragment's subscription, so only the new map
        // fragment's places are observed. onBackPressed restores the settings subscription.
        this.disposables.clear();
        AppLog.logWarning(TAG, "showMapFragment()::" + showExistingArea);
        // showExistingArea is the value emitted by the settings fragment's switch stream.
        final SetAreaFragment fragment = SetAreaFragment.newInstance(this.zoneId, this.cameraId, showExistingArea);
        disposables.add(fragment.observePlaces().subscribe(this::onPlaceSelected));
        showFragment(fragment);
    }

    private void showSettingsFragment() {
        AppLog.logWarning(TAG, "showSettingsFragment()::");
        final GeofencingSettingsFragment fragment = GeofencingSettingsFragment.newInstance(this.zoneId, this.cameraId);
        disposables.add(fragment.switchStream().subscribe(this::showMapFragment));
        showFragment(fragment);
    }

    private void checkLocationPermission() {
        // If permission is granted, content is built or restored. If a rationale should be shown,
        // the dialog explains first; otherwise the system request is made directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initContent();
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionRationale();
            return;
        }
        requestLocationPermission();
    }


    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container_geofencing_settings);
    }

    public static Intent createIntent(final Context context, final long zoneId, final long cameraId) {
        final Intent intent = new Intent(context, GeofencingActivity.class);
        intent.putExtra("ZONE_ID", zoneId);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    private void retryPermissionRequest() {
        permissionDialog.dismiss();
        requestLocationPermission();
    }

    public void onAwayModeChosen(View v) {
        final boolean checked = ((RadioButton) v).isChecked();
        // Only a radio button that is now checked forwards its view id, and only when the current
        // fragment is the settings fragment.
        if (checked) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof GeofencingSettingsFragment) {
                ((GeofencingSettingsFragment) fragment).onAwayModeSelected(v.getId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Popping immediately makes getCurrentFragment and the entry count reflect the pop. For
        // example, settings then map gives two entries. Back from the map leaves one entry with
        // settings on top, and back again leaves zero, which closes the activity.
        getSupportFragmentManager().popBackStackImmediate();
        // When the back stack is empty, the default back handling runs. Otherwise, if the settings
        // fragment is on top again, its switch stream is subscribed again.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof GeofencingSettingsFragment) {
            disposables.add(((GeofencingSettingsFragment) fragment).switchStream().subscribe(this::showMapFragment));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofencing);
        if (this.getIntent() != null) {
            zoneId = getIntent().getLongExtra("ZONE_ID", -1L);
            cameraId = getIntent().getLongExtra("CAMERA_ID", -1L);
        }
    }

    public void onHomeModeChosen(View v) {
        final boolean checked = ((RadioButton) v).isChecked();
        // Only a radio button that is now checked forwards its view id, and only when the current
        // fragment is the settings fragment.
        if (checked) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof GeofencingSettingsFragment) {
                ((GeofencingSettingsFragment) fragment).onHomeModeSelected(v.getId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause. If a rationale still applies, the check in onResume
        // shows a new one.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        disposables.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only an empty result or a denied first permission is handled here, by finishing. After a
        // grant, setup is left to checkLocationPermission on the next resume.
        if ((requestCode == REQUEST_LOCATION_PERMISSION) && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLocationPermission();
    }
}
