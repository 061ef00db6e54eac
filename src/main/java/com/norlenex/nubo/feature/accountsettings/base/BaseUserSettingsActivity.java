/*
 * Base for user-settings screens that share one layout, toolbar title and back handling;
 * subclasses supply the title, whether to animate the exit, and onAuthResult. verifyAndProceed
 * either shows the fingerprint dialog or reports false at once, and an unlock-screen result with
 * PermissionHelper.REQUEST_CODE reaches the same onAuthResult. showErrorMessage keeps its dialog
 * in a field so onDestroy can dismiss it along with the pending disposables.
 */
package com.norlenex.nubo.feature.accountsettings.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import account.user.api.UserApi;
import app.device.store.PermissionHelper;
import app.auth.fingerprint.FingerprintCallbackAdapter;
import app.ui.dialog.AlertDialogBuilder;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseUserSettingsActivity extends BaseTrackedActionBarActivity {

	public FragmentManager fragmentManager;
	public UserApi apiService;

	/**
	 * Called from this class's onCreate, so a subclass must return the title without relying on
	 * state it sets after super.onCreate.
	 */
	public abstract String getToolbarTitle();

	private static final String FINGERPRINT_CHECK_SKIPPED_KEY = "FINGERPRINT_CHECK_SKIPPED";

	private Dialog dialog;
	private PermissionHelper fingerprintAuth;

	public final CompositeDisposable disposables = new CompositeDisposable();

	//region Lifecycle Methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_user_settings);

		fragmentManager = getSupportFragmentManager();
		apiService = M2Application.getServerApi().getSessionStore();

		fingerprintAuth = M2Application.getAppComponent().getFingerprintAuth();

		((TextView) findViewById(R.id.toolbar_title_view)).setText(getToolbarTitle());
		findViewById(R.id.back_view).setOnClickListener(this::onBackButtonClicked);
	}

	@Override
	public void onDestroy() {
		// Pending subscriptions are disposed and a still-showing error dialog dismissed before
		// super, so neither outlives the activity window.
		disposables.clear();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (shouldAnimateExit()) {
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
		}
	}
	//endregion

	public abstract boolean shouldAnimateExit();

	//region Methods Manage Views

	private void onBackButtonClicked(View view) {
		onBackPressed();
	}

	private void dismissDialog() {
		// Dismisses only the dialog most recently built by showErrorMessage, since each call
		// overwrites the field.
		dialog.dismiss();
	}

	//endregion

	//region Other Methods

	public Fragment getCurrentFragment() {
		// Returns whatever fragment sits in container_fragment, or null when none has been added.
		return getSupportFragmentManager()
				.findFragmentById(R.id.container_fragment);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the fingerprint unlock screen
		if (requestCode == PermissionHelper.REQUEST_CODE) {
			onAuthResult(resultCode == RESULT_OK);
		}
	}

	public void verifyAndProceed() {

		// Any one of these, the skip flag in preferences, no hardware support, or fingerprint
		// disabled, reports false without a dialog, so a false result covers both an unchecked and
		// a canceled verification.
		if (M2Application.getAppPreferences().getBoolean(FINGERPRINT_CHECK_SKIPPED_KEY, false)
				|| !fingerprintAuth.isSupported()
				|| !fingerprintAuth.isEnabled()) {
			onAuthResult(false);
		} else {
			fingerprintAuth.showDialog(this, new FingerprintCallbackAdapter() {
				@Override
				public void onSucceeded() {
					super.onSucceeded();
					onAuthResult(true);
				}

				@Override
				public void onCanceled() {
					super.onCanceled();
					onAuthResult(false);
				}
			});
		}
	}

	public abstract void onAuthResult(boolean authenticated);

	public void showErrorMessage(Throwable e) {
		dialog = new AlertDialogBuilder(this)
				.enableDimBackground()
				.setTitle(getString(R.string.Error))
				.setMessage(e.getMessage())
				.setOkText(getString(R.string.GotIt))
				.setOkListener(this::dismissDialog)
				.build();
		dialog.show();
	}

	//endregion
}
