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
import app.taldalio.core.domain.intents.IntentFactory;
import app.taldalio.core.domain.managers.security.FingerprintAuthManager;
import app.device.store.SettingsController;
import app.taldalio.core.domain.model.helpdesk.HelpdeskStatus;
import app.taldalio.core.domain.model.user.UserDetails;
import app.auth.fingerprint.FingerprintCallback;
import app.taldalio.core.ui.screens.settings.about.AboutDialog;
import app.taldalio.core.util.ActivityStarter;
import app.util2.ColorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Network requests live in disposables, which are cleared on every pause, so onResume has to
 * restart the helpdesk load.
 */
public class AccountSettingsActivity extends BaseTrackedActionBarActivity {

	private static final String TAG = "AccountSettingsActivity";

	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private ActivityAccountSettingsBinding binding;
	private FingerprintAuthManager fingerprintAuth;

	/**
	 * One-shot flag. It is set just before the helpdesk switch is reverted in code, so the
	 * checked-change callback that follows is skipped instead of sending another request.
	 */
	private final AtomicBoolean helpdeskUpdating = new AtomicBoolean();

	/**
	 * One-shot flag with the same role for the fingerprint switch. disableFingerprintSwitch sets
	 * it before re-checking the switch.
	 */
	private final AtomicBoolean fingerprintIgnoring = new AtomicBoolean();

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
		// Runs on each resume because onPause disposed any pending status request.
		loadHelpdeskStatus();
		setupFingerprintSwitch();
	}

	@Override
	public void onPause() {
		super.onPause();
		// clear() rather than dispose(), so the same container still accepts new requests after
		// the next resume.
		disposables.clear();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the fingerprint unlock screen
		if (requestCode == 2525) {
			boolean result = resultCode == RESULT_OK;
			Logger2.info(TAG, "onActivityResult()::Unlocked=" + result);
			if (result) {
				enableFingerprintSwitch();
			} else
				disableFingerprintSwitch();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
	}

	//endregion

	//region Views and Actions

	private void setupViews() {
		binding.backView.setOnClickListener(this::onBackClick);

		setupSupportAccessSwitch();
		setupHelpdeskSection();
		setupAboutSection();

		binding.aboutView.setOnClickListener(this::onSupportClick);
	}

	private void setupAboutSection() {

		binding.firstRowView
				.setValueWithIcon("", ColorUtils.getColor(R.color.cool_gray), R.drawable.another_app);
		binding.firstRowView.setOnClickListener(this::onFirstRowClick);

		binding.secondRowView.setValueWithIcon("", ColorUtils.getColor(R.color.cool_gray), R.drawable.another_app);
		binding.secondRowView.setOnClickListener(this::onSecondRowClick);

		binding.versionView.setValue("21.9.3", ColorUtils.getColor(R.color.dark));
	}

	private void onFirstRowClick(View view) {
		requestPermissionOne();
	}

	private void onSecondRowClick(View view) {
		requestPermissionTen();
	}

	private void setupHelpdeskSection() {
		// Externally managed accounts hide the user info section. The email row is only wired up
		// when details load.
		if (M2Application.getAccountManager().getAccount().isExternallyManaged()) {

			binding.userInfoSection.setVisibility(View.GONE);
			binding.userInfoDivider.setVisibility(View.GONE);
		} else {

			binding.changePasswordView.setOnClickListener(this::onChangePasswordClick);


			disposables.add(M2Application.getServerApi().getSessionStore().getUserDetails()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onEmailLoaded));


			binding.userDetailsView.setOnClickListener(this::onUserDetailsClick);
		}
	}

	private void onChangePasswordClick(View view) {
		openChangePassword();
	}

	private void onEmailLoaded(UserDetails details) throws Exception {
		final String email = details.getEmail();
		binding.emailView.setValue(email, ColorUtils.getColor(R.color.dark));
		// The email row gets its click listener only here, carrying the loaded address to the
		// change-email screen.
		binding.emailView.setOnClickListener((v) -> onChangeEmailClick(email, v));
	}

	private void onChangeEmailClick(String email, View view) {
		openChangeEmail(email);
	}

	private void onUserDetailsClick(View view) {
		openUserDetails();
	}

	private void setupSupportAccessSwitch() {
		final SettingsController settingsController = M2Application.getAppComponent().getRouter();


		binding.supportAccessSwitch.setSwitchChecked(settingsController.isSupportAccessEnabled());


		binding.supportAccessSwitch.setSwitchListener((view, isChecked) -> {

			settingsController.setSupportAccessEnabled(isChecked);

			if (isChecked) {
				settingsController.setSupportAccessEnabled(true);
			} else {

				settingsController.setSupportAccessEnabled(false);
			}
		});
	}

	//endregion

	//region Setup Fingerprint Switch

	private void setupFingerprintSwitch() {
		// When fingerprint is unsupported, the switch is left as the layout defines it and gets no
		// listener.
		if (fingerprintAuth.isSupported()) {
			binding.fingerprintSwitch.setEnabled(true);
			binding.fingerprintSwitch.setVisibility(View.VISIBLE);
			binding.fingerprintSwitch.setSwitchChecked(fingerprintAuth.isEnabled());
			binding.fingerprintSwitch.setSwitchListener(this::onFingerprintSwitched);
		}
	}

	private void onFingerprintSwitched(CompoundButton view, boolean isOn) {
		onFingerprintAuthChanged(isOn);
	}

	//endregion

	//region Setup Helpdesk Switcher

	private void loadHelpdeskStatus() {
		// Kept disabled until the server status arrives. updateHelpdeskSwitch re-enables it.
		binding.helpdeskSwitch.setEnabled(false);
		disposables.add(
				M2Application.getServerApi().getSessionStore()
						.getHelpdeskStatus().observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::onHelpdeskStatusLoaded,
								(e) -> Logger2.error(TAG, "getHelpdeskStatus()::" + e.getMessage())));
	}

	private void onHelpdeskStatusLoaded(HelpdeskStatus status) throws Exception {
		updateHelpdeskSwitch(status.isAllowsHelpdesk());
	}

	//endregion

	//region Go To Other Pages

	private void openChangePassword() {
		startActivity(ChangePasswordActivity.createIntent(this));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	private void openChangeEmail(String email) {
		startActivity(ChangeEmailActivity.createIntent(this, email));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	private void openUserDetails() {
		startActivity(UserDetailsActivity.createIntent(this));
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	private void openSupportAccess() {
		startActivity(AllowSupportAccessWithEndTimeActivity.createIntent(this));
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

	//endregion

	//region Handle Helpdesk Checked Changes

	private void onHelpdeskChecked(CompoundButton view, boolean isChecked) {

		// This runs before the ignore check, so support access also opens when a failed disable
		// reverts the switch to on.
		if (isChecked) {
			openSupportAccess();
		}

		// getAndSet consumes the flag, so exactly one callback is skipped.
		if (helpdeskUpdating.getAndSet(false)) {
			Logger2.debug(TAG, "onCheckedChanged()::Ignored");
			return;
		}

		final n.g.a.c_2 now = n.g.a.c_2.J0();
		final n.g.a.u0.a_2 expiresOn =
				isChecked ? now.m1(1000) : now.B0(1000);

		// On failure the switch is flipped back to its previous state.
		disposables.add(M2Application.getServerApi().getSessionStore()
				.setHelpdeskEnabled(isChecked, com.norlenex.nubo.R(DATE_PATTERN))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> Logger2.debug(TAG, "setHelpdeskEnabled()::Success"),
						(e) -> onHelpdeskError(view, isChecked, e)));
	}

	private void onHelpdeskError(CompoundButton view,
			boolean isChecked,
			Throwable e) throws Exception {
		Logger2.error(TAG, "setHelpdeskEnabled()::Failed: " + e.getMessage());
		// The flag must be set before setChecked, because setChecked fires onHelpdeskChecked
		// synchronously.
		helpdeskUpdating.set(true);
		view.setChecked(!isChecked);
	}

	//endregion

	//region Handle Fingerprint Checked Changes

	private void onFingerprintAuthChanged(boolean isOn) {
		// Skips the one change caused by disableFingerprintSwitch and clears the flag.
		if (fingerprintIgnoring.getAndSet(false)) {
			Logger2.debug(TAG, "onFingerprintAuthSwitchChecked()::Ignored");
			return;
		}
		// Turning on applies immediately. Turning off first shows the fingerprint dialog: success
		// goes to enableFingerprintSwitch, cancel goes to disableFingerprintSwitch.
		if (isOn) {

			fingerprintAuth.setEnabled(true);

		} else {
			fingerprintAuth.showDialog(this, new FingerprintCallback() {
				@Override
				public void onSucceeded() {
					super.onSucceeded();

					enableFingerprintSwitch();
				}

				@Override
				public void onCanceled() {
					super.onCanceled();

					disableFingerprintSwitch();
				}
			});


		}
	}

	private void disableFingerprintSwitch() {
		// The flag is set before setSwitchChecked(true) so the listener ignores this programmatic
		// re-check.
		fingerprintIgnoring.set(true);

		binding.fingerprintSwitch.setEnabled(true);
		binding.fingerprintSwitch.setSwitchChecked(true);
	}

	/**
	 * Leaves the switch unchecked and turns fingerprint auth off in the manager.
	 */
	private void enableFingerprintSwitch() {
		binding.fingerprintSwitch.setEnabled(true);

		fingerprintAuth.setEnabled(false);
	}

	//endregion

	//region Helper Methods

	private void requestPermissionOne() {
		Intent intent = IntentFactory.create(this, 1);
		ActivityStarter.start(this, intent);
	}

	private void requestPermissionTen() {
		Intent intent = IntentFactory.create(this, 10);
		ActivityStarter.start(this, intent);
	}

	private void showAboutDialog() {
		new AboutDialog(this).show();
	}

	private void updateHelpdeskSwitch(boolean isChecked) {
		// The checked state is set before the listener is attached, so the loaded value is not
		// treated as a user change.
		binding.helpdeskSwitch.setSwitchChecked(isChecked);
		binding.helpdeskSwitch.setSwitchListener(this::onHelpdeskChecked);
		binding.helpdeskSwitch.setEnabled(true);
	}

	//endregion

	public static Intent createIntent(Context context) {
		return new Intent(context, AccountSettingsActivity.class);
	}
}
