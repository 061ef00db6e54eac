/*
 * Walks the wizard past a location step. The continue button first asks for coarse location
 * permission if it is missing. It then checks through Play services that device location settings
 * satisfy a low-power request, and only a passed check advances the wizard to step 1. A failed
 * check that can be resolved opens the system resolution dialog. Two other buttons open the system
 * location and Wi-Fi settings screens directly.
 */
package app.setup.location;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import app.ui.dialog.AlertDialogBuilder;

import d.m.a.i.c0.wizard.WizardFragment;

public class LocationFragment extends WizardFragment
{
	/**
	 * Request code for the settings resolution; its result goes to the activity passed to
	 * startResolutionForResult, not to this fragment.
	 */
	public static final int REQUEST_RESOLVE_SETTINGS = 0x90;

	/**
	 * onRequestPermissionsResult never compares against this code and simply re-reads the
	 * permission state.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 0x79;

	private AnimatedImageView animationView;

	private void checkLocationSettings()
	{
		LocationRequest locationRequest = new LocationRequest();
		// A low-power request fits the coarse-only permission asked for in requestLocationAccess.
		locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

		Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());

		// Both listeners are scoped to the activity, so Play services removes them when it stops
		// instead of calling into a detached fragment; the cast selects the listener overload for
		// the method reference.
		task.addOnSuccessListener(getActivity(), (OnSuccessListener<LocationSettingsResponse>) this::onLocationSettingsSatisfied);
		task.addOnFailureListener(getActivity(), this::onLocationSettingsFailed);
	}

	private void requestLocationAccess()
	{
		// Reached from the continue button and again from the permission callback; once permission
		// is held, both paths end in checkLocationSettings.
		if (!hasLocationPermission())
		{
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							   REQUEST_LOCATION_PERMISSION);
		}
		else
		{
			checkLocationSettings();
		}
	}

	private void bindViews(View view)
	{
		animationView = view.findViewById(R.id.animation_view);

		view.findViewById(R.id.continue_button).setOnClickListener(this::onContinueClicked);

		view.findViewById(R.id.location_settings_button).setOnClickListener(this::openLocationSettings);

		view.findViewById(R.id.wifi_settings_button).setOnClickListener(this::openWifiSettings);
	}

	private Boolean hasLocationPermission()
	{
		return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void onLocationSettingsSatisfied(LocationSettingsResponse value)
	{
		goToNextStep();
	}

	private void onLocationSettingsFailed(Exception exception)
	{
		// Only resolvable failures get a reaction; any other exception, or an intent that cannot
		// be sent, leaves the screen unchanged with no message.
		if (exception instanceof ResolvableApiException)
		{
			try
			{
				ResolvableApiException resolvable = (ResolvableApiException) exception;
				resolvable.startResolutionForResult(getActivity(), REQUEST_RESOLVE_SETTINGS);
			}
			catch (IntentSender.SendIntentException sendEx)
			{
				// Ignore the error.
			}
		}
	}

	private void onContinueClicked(View view)
	{
		requestLocationAccess();
	}

	private void openLocationSettings(View view)
	{
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	private void openWifiSettings(View view)
	{
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	public static LocationFragment newInstance()
	{
		return new LocationFragment();
	}

	/**
	 * Hands step 1 to the listener inherited from WizardFragment; inside this class it runs only
	 * after a successful settings check.
	 */
	public void goToNextStep()
	{
		listener.onStepSelected(1);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_prepare_android, container, false);

		bindViews(view);

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// animationView is assigned in onCreateView, so this relies on the view existing before
		// pause.
		animationView.stopFrames();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The grant state is re-read instead of taken from grantResults; when granted,
		// requestLocationAccess skips the request and runs the settings check.
		if (hasLocationPermission())
		{
			requestLocationAccess();
		}
		else
		{
			new AlertDialogBuilder(getActivity())
					.setTitle(getString(R.string.Ooops))
					.setMessage(String.format(getString(R.string.AllowPermissionNuboError), getString(R.string.app_name)))
					.build()
					.show();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		animationView.startFrames();
	}

	public void showLocationError()
	{
		new AlertDialogBuilder(getActivity())
				.setTitle(getString(R.string.Ooops))
				.setMessage(String.format(getString(R.string.EnableLocationServicesWizardError), "Nubo"))
				.build()
				.show();
	}
}
