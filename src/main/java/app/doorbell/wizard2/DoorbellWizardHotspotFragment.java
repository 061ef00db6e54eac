/*
 * A wizard step that shows an animated guide and, when the button is pressed, makes sure coarse
 * location permission is granted and device location settings are on before signalling the host to
 * continue. A missing permission is requested first, and the result arrives in
 * onRequestPermissionsResult, which re-enters checkLocationPermission. With the permission
 * granted, a Play services SettingsClient checks the location settings. Success emits 0 on
 * continueClicks; a resolvable failure launches the system resolution dialog with
 * REQUEST_RESOLVE_LOCATION, whose result goes to the activity, and the host can then call
 * notifyContinue or showLocationError.
 */
package app.doorbell.wizard2;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.norlenex.nubo.R;

import app.ui.dialog.AlertDialogBuilder;
import app.setup.wizard.WizardStepFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DoorbellWizardHotspotFragment extends WizardStepFragment {

    /**
     * Used only to match this fragment's own permission request in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 121;
    /**
     * Public so that code handling the activity result of the resolution dialog can recognise it.
     */
    public static final int REQUEST_RESOLVE_LOCATION = 144;
    private Subject<Integer> continueClicks = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_hotspot, container, false);

        // Set image
        ImageView doorbellImage = view.findViewById(R.id.image_doorbell);
        // Glide.with(getActivity()) binds the GIF load to the activity's lifecycle.
        Glide.with(getActivity())
                .asGif().load(R.raw.doorbell_reset)
                .into(doorbellImage);

        view.findViewById(R.id.btn_continue).setOnClickListener(this::onStartClicked);

        return view;
    }

    private void requestLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        // The request is only handed to checkLocationSettings and never used for updates, so
        // low-power priority is enough for the check.
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        SettingsClient settingsClient = LocationServices.getSettingsClient(getContext());
        com.google.android.gms.tasks.Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        // Listeners registered with an Activity are removed when that activity stops, so a check
        // that finishes later calls neither method.
        task.addOnSuccessListener(getActivity(), this::onLocationSettingsSuccess);
        task.addOnFailureListener(getActivity(), this::onLocationSettingsFailure);
    }

    private boolean hasCoarseLocationPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void onLocationSettingsSuccess(LocationSettingsResponse locationSettingsResponse) {
        notifyContinue();
    }

    private void onLocationSettingsFailure(@NonNull Exception e) {
        // Only a ResolvableApiException leads to a dialog; other failures end here without an
        // emission or a message.
        if (e instanceof ResolvableApiException) {
            try {
                ResolvableApiException resolver = (ResolvableApiException) e;
                // With the Activity overload, the outcome is delivered to the activity, not to
                // this fragment.
                resolver.startResolutionForResult(getActivity(), REQUEST_RESOLVE_LOCATION);
            } catch (IntentSender.SendIntentException ignored) { }
        }
    }

    private void onStartClicked(View view) {
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        if (!hasCoarseLocationPermission()) {
            // The fragment's requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult, tagged with REQUEST_LOCATION_PERMISSION.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        } else {
            requestLocationSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // The actual permission state is re-read instead of grantResults; when granted,
            // checkLocationPermission now takes the settings branch.
            if (hasCoarseLocationPermission()) {
                checkLocationPermission();
            } else {
                // The message is formatted with two arguments: the app name and the device label
                // string.
                new AlertDialogBuilder(getActivity())
                        .setTitle(getString(R.string.Ooops))
                        .setMessage(String.format(getString(R.string.AllowLocationPermissionWizardError),
                                getString(R.string.app_name), getString(R.string.VideoDoorbell)))
                        .build().show();
            }
        }
    }

    /**
     * Public so the host can report a failed location-settings resolution; the message is
     * formatted with one argument, the device label.
     */
    public void showLocationError() {
        new AlertDialogBuilder(getActivity())
                .setTitle(getString(R.string.Ooops))
                .setMessage(String.format(getString(R.string.EnableLocationServicesWizardError),
                        getString(R.string.VideoDoorbell)))
                .build().show();
    }

    /**
     * Called on a settings-check success and open to the host, for example after a successful
     * resolution result.
     */
    public void notifyContinue() {
        continueClicks.onNext(0);
    }

    public Observable<Integer> getContinueClicks() {
        return continueClicks;
    }

    @Override
    public int getTitleRes() {
        return R.string.ConnectionLabel;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getStepIndex() {
        return 51;
    }

}
