/*
 * Builds the account settings screen and wires its rows to other screens, web pages and the about
 * and logout dialogs. Three switches hold state: push writes straight to a settings controller,
 * helpdesk access is loaded from and saved to the server, and fingerprint unlock needs a
 * fingerprint check before it can be turned off. Server calls are observed on the main thread and
 * held in one CompositeDisposable that onPause clears. Two one-shot AtomicBoolean flags let the
 * code flip a switch back after a failure or cancel without its listener taking the flip as a user
 * change.
 */
package com.norlenex.nubo.feature.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.accountsettings.details.UserDetailsActivity;
import com.norlenex.nubo.feature.accountsettings.email.ChangeEmailActivity;
import com.norlenex.nubo.feature.accountsettings.password.ChangePasswordActivity;
import com.norlenex.nubo.feature.accountsettings.support.AllowSupportAccessWithEndTimeActivity;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import app.util.Logger2;
import app.databinding.ActivityAccountSettingsBinding;
import app.intent.UrlBuilder;
import app.intent.UrlType;
import app.settings.logout.LogoutDialog;
import app.device.store.PermissionHelper;
import app.device.store.SettingsController;
import storage.quota.HelpdeskAccess;
import account.profile.UserProfile;
import app.auth.fingerprint.FingerprintCallbackAdapter;
import app.taldalio.core.ui.screens.settings.about.AboutDialog;
import app.util2.ColorUtils;
import app.util2.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountSettingsActivity extends BaseTrackedActionBarActivity {

	private static final String TAG = "AccountSettingsActivity";

	/**
	 * Joda pattern for the helpdesk expiry sent to the server: millisecond precision plus a
	 * numeric zone offset from Z.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private ActivityAccountSettingsBinding binding;
	private PermissionHelper fingerprintAuth;

	/**
	 * One-shot flag for the helpdesk switch: onHelpdeskError sets it just before reverting the
	 * switch, and onHelpdeskChecked consumes it with getAndSet(false) so the revert is not sent to
	 * the server.
	 */
	private final AtomicBoolean helpdeskUpdating = new AtomicBoolean();

	/**
	 * One-shot flag with the same role for the fingerprint switch. recheckFingerprintSwitch sets
	 * it before re-checking the switch.
	 */
	private final AtomicBoolean fingerprintIgnoring = new AtomicBoolean();

	/**
	 * Holds the current-user, helpdesk-status and helpdesk-update subscriptions; clear() in
	 * onPause disposes them but leaves the container usable for the adds made on the next
	 * onResume.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	//region Lifecycle Methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_account_settings);
		fingerprintAuth = M2Application.getAppComponent().getFingerprintAuth();
		setupViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume rather than once in onCreate, so returning from a child screen
		// shows fresh server and fingerprint state.
		loadHelpdeskStatus();
		setupFingerprintSwitch();
	}

	@Override
	public void onPause() {
		super.onPause();
		disposables.clear();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the fingerprint unlock screen
		if (requestCode == PermissionHelper.REQUEST_CODE) {
			// RESULT_OK from the unlock screen ends like dialog success and turns fingerprint off;
			// any other code puts the switch back on, as a cancel does.
			boolean result = resultCode == RESULT_OK;
			Logger2.info(TAG, "onActivityResult()::Unlocked=" + result);
			if (result) {
				turnOffFingerprintAuth();
			} else
				recheckFingerprintSwitch();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the slide-out pair replaces the default finish transition.
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
	}

	//endregion

	//region Views and Actions

	private void setupViews() {
		binding.backButton.setOnClickListener(this::onBackClick);

		setupSupportAccessSwitch();
		setupHelpdeskSection();
		setupAboutSection();

		binding.aboutText.setOnClickListener(this::onSupportClick);
		binding.logoutText.setOnClickListener(this::onLogoutClick);
	}

	private void setupAboutSection() {

		binding.helpRow
				.setValue("", ColorUtils.getColor(R.color.cool_gray), R.drawable.another_app);
		binding.helpRow.setOnClickListener(this::onHelpRowClick);

		binding.termsRow.setValue("", ColorUtils.getColor(R.color.cool_gray), R.drawable.another_app);
		binding.termsRow.setOnClickListener(this::onTermsRowClick);

		binding.versionRow.setValue("21.9.3", ColorUtils.getColor(R.color.dark));
	}

	private void onHelpRowClick(View view) {
		openContactSupport();
	}

	private void onTermsRowClick(View view) {
		openTermsAndConditions();
	}

	private void setupHelpdeskSection() {
		// Externally managed accounts (signed in with a token from a link) hide the user info
		// section. The email row is only wired up when details load.
		if (M2Application.getAuthorizationManager().hasTemporaryToken()) {

			binding.accountSettingsContainer.setVisibility(View.GONE);
			binding.accountSettingsTitle.setVisibility(View.GONE);
		} else {

			binding.changePasswordRow.setOnClickListener(this::onChangePasswordClick);


			// Fills the email row once the current profile arrives; it is observed on the main
			// thread because onEmailLoaded writes views, and an error is only logged, leaving the
			// row without value or click listener.
			disposables.add(M2Application.getServerApi().getSessionStore().getCurrentUser()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onEmailLoaded,
							(e) -> Logger2.error(TAG, "getCurrentUser()::" + e.getMessage(), e)));


			binding.personalDetailsRow.setOnClickListener(this::onUserDetailsClick);
		}
	}

	private void onChangePasswordClick(View view) {
		openChangePassword();
	}

	private void onEmailLoaded(UserProfile details) throws Exception {
		final String email = details.getEmail();
		binding.changeEmailRow.setValue(email, ColorUtils.getColor(R.color.dark));
		// The email is captured by the listener and handed to ChangeEmailActivity.newIntent on
		// each click.
		binding.changeEmailRow.setOnClickListener((v) -> onChangeEmailClick(email, v));
	}

	private void onChangeEmailClick(String email, View view) {
		openChangeEmail(email);
	}

	private void onUserDetailsClick(View view) {
		openUserDetails();
	}

	private void setupSupportAccessSwitch() {
		// The row set up here is the push-notifications switch, backed by the controller returned
		// from getPushRegistrationManager.
		final SettingsController settingsController = M2Application.getAppComponent().getPushRegistrationManager();


		// Starts from the stored push state, and each toggle writes the new checked value back to
		// the controller.
		binding.pushNotificationsRow.setSwitchChecked(settingsController.isPushEnabled());


		binding.pushNotificationsRow.setSwitchListener((view, isChecked) -> {

			settingsController.setPushEnabled(isChecked);

			if (isChecked) {
				settingsController.setPushEnabled(true);
			} else {

				settingsController.setPushEnabled(false);
			}
		});
	}

	//endregion

	//region Setup Fingerprint Switch

	private void setupFingerprintSwitch() {
		// Only supported devices get the row enabled, shown and set to the stored state; the check
		// repeats on every resume, so a state changed elsewhere is picked up.
		if (fingerprintAuth.isSupported()) {
			binding.fingerprintAuthRow.setEnabled(true);
			binding.fingerprintAuthRow.setVisibility(View.VISIBLE);
			binding.fingerprintAuthRow.setSwitchChecked(fingerprintAuth.isEnabled());
			binding.fingerprintAuthRow.setSwitchListener(this::onFingerprintSwitched);
		}
	}

	private void onFingerprintSwitched(CompoundButton view, boolean isOn) {
		onFingerprintAuthChanged(isOn);
	}

	//endregion

	//region Setup Helpdesk Switcher

	private void loadHelpdeskStatus() {
		// Disabled until the status arrives so the user cannot toggle a stale value; if the load
		// fails the error is only logged and the row stays disabled.
		binding.helpdeskRow.setEnabled(false);
		disposables.add(
				M2Application.getServerApi().getSessionStore()
						.getUserStatus().observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::onHelpdeskStatusLoaded,
								(e) -> Logger2.error(TAG, "getHelpdeskStatus()::" + e.getMessage(), e)));
	}

	private void onHelpdeskStatusLoaded(HelpdeskAccess status) throws Exception {
		updateHelpdeskSwitch(status.isAllowsHelpdesk());
	}

	//endregion

	//region Go To Other Pages

	private void openChangePassword() {
		startActivity(ChangePasswordActivity.newIntent(this));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	private void openChangeEmail(String email) {
		startActivity(ChangeEmailActivity.newIntent(this, email));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	private void openUserDetails() {
		startActivity(UserDetailsActivity.newIntent(this));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	private void openSupportAccess() {
		startActivity(AllowSupportAccessWithEndTimeActivity.newIntent(this));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	//endregion

	//region Handle Clicks

	private void onBackClick(View view) {
		onBackPressed();
	}

	private void onSupportClick(View view) {
		showAboutDialog();
	}

	private void onLogoutClick(View view) {
		new LogoutDialog(this).show();
	}

	//endregion

	//region Handle Helpdesk Checked Changes

	private void onHelpdeskChecked(CompoundButton view, boolean isChecked) {

		// getAndSet(false) both tests and clears the flag, so only the next callback after a
		// revert is skipped.
		if (helpdeskUpdating.getAndSet(false)) {
			Logger2.debug(TAG, "onCheckedChanged()::Ignored");
			return;
		}

		// This runs after the ignore check, so support access does not open when a failed disable
		// reverts the switch to on.
		if (isChecked) {
			openSupportAccess();
		}

		// Expiry follows the switch: on sends now plus 1000 years, off sends now minus 1000 years,
		// so disabling sets an expiry already in the past; both are formatted with DATE_PATTERN.
		final org.joda.time.DateTime now = org.joda.time.DateTime.now();
		final org.joda.time.base.AbstractDateTime expiresOn =
				isChecked ? now.plusYears(1000) : now.minusYears(1000);

		// Success only logs; failure goes to onHelpdeskError with the same view and requested
		// state so it can flip the switch back. The request is sent even when support access has
		// just been opened.
		disposables.add(M2Application.getServerApi().getSessionStore()
				.setHelpdeskAccess(isChecked, expiresOn.toString(DATE_PATTERN))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> Logger2.debug(TAG, "setHelpdeskEnabled()::Success"),
						(e) -> onHelpdeskError(view, isChecked, e)));
	}

	private void onHelpdeskError(CompoundButton view,
			boolean isChecked,
			Throwable e) throws Exception {
		Logger2.error(TAG, "setHelpdeskEnabled()::Failed: " + e.getMessage(), e);
		// The flag must be set before setChecked, since the revert fires the switch listener and
		// onHelpdeskChecked would otherwise send the reverted state as a new request. Example: a
		// failed enable sets the flag, unchecks the switch, and the resulting false callback is
		// dropped.
		helpdeskUpdating.set(true);
		view.setChecked(!isChecked);
	}

	//endregion

	//region Handle Fingerprint Checked Changes

	private void onFingerprintAuthChanged(boolean isOn) {
		// Skips the one change caused by recheckFingerprintSwitch and clears the flag.
		if (fingerprintIgnoring.getAndSet(false)) {
			Logger2.debug(TAG, "onFingerprintAuthSwitchChecked()::Ignored");
			return;
		}
		// Turning on applies immediately. Turning off first shows the fingerprint dialog: success
		// goes to turnOffFingerprintAuth, cancel goes to recheckFingerprintSwitch.
		if (isOn) {

			fingerprintAuth.setEnabled(true);

		} else {
			fingerprintAuth.showDialog(this, new FingerprintCallbackAdapter() {
				@Override
				public void onSucceeded() {
					super.onSucceeded();

					turnOffFingerprintAuth();
				}

				@Override
				public void onCanceled() {
					super.onCanceled();

					recheckFingerprintSwitch();
				}
			});


		}
	}

	private void recheckFingerprintSwitch() {
		// Set before the switch is re-checked so that, if that change reaches
		// onFingerprintAuthChanged, it returns early instead of calling setEnabled(true).
		fingerprintIgnoring.set(true);

		binding.fingerprintAuthRow.setEnabled(true);
		binding.fingerprintAuthRow.setSwitchChecked(true);
	}

	private void turnOffFingerprintAuth() {
		// Reached from dialog success or a RESULT_OK unlock; the switch already shows off, so only
		// the row is re-enabled and the stored setting cleared.
		binding.fingerprintAuthRow.setEnabled(true);

		fingerprintAuth.setEnabled(false);
	}

	//endregion

	//region Helper Methods

	private void openContactSupport() {
		KeyboardUtils.openUrl(this, UrlBuilder.getWebsiteUrl(this, UrlType.CONTACT_SUPPORT));
	}

	private void openTermsAndConditions() {
		KeyboardUtils.openUrl(this, UrlBuilder.getWebsiteUrl(this, UrlType.TERMS_AND_CONDITIONS));
	}

	private void showAboutDialog() {
		new AboutDialog(this).show();
	}

	private void updateHelpdeskSwitch(boolean isChecked) {
		// The listener is detached while the checked state is set, so the loaded value is not
		// treated as a user change.
		binding.helpdeskRow.setSwitchListener(null);
		binding.helpdeskRow.setSwitchChecked(isChecked);
		binding.helpdeskRow.setSwitchListener(this::onHelpdeskChecked);
		// Enabled only here, so the row stays disabled from loadHelpdeskStatus until a status has
		// been applied.
		binding.helpdeskRow.setEnabled(true);
	}

	//endregion

	public static Intent createIntent(Context context) {
		// Plain explicit intent with no extras; the screen needs nothing from its caller.
		return new Intent(context, AccountSettingsActivity.class);
	}
}
