/*
 * Changes the account password through a new-password fragment and, when needed, a
 * current-password fragment, linked by the newPassword field. onPasswordSet stores the value and
 * calls verifyAndProceed. onAuthResult(true) sends updatePassword directly, while false opens the
 * current-password fragment and hides the keyboard. Submitting there checks the old password first
 * and sends the update only if it is correct. A finished update logs the user out and starts
 * navigator screen 3 from the logout callback; errors are routed by handleError.
 */
package com.norlenex.nubo.feature.accountsettings.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.accountsettings.base.BaseUserSettingsActivity;

import app.ui.password.CurrentPasswordFragment;
import app.ui.password2.NewPasswordFragment;
import app.util2.KeyboardUtils;
import app.navigation.ScreenNavigator;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

public class ChangePasswordActivity extends BaseUserSettingsActivity implements NewPasswordFragment.PasswordListener,
		CurrentPasswordFragment.PasswordSubmitListener {

	private static final String TAG = "ChangePasswordActivity";

	/**
	 * Stays null until onPasswordSet runs; completePasswordChange and the authenticated path both
	 * send it.
	 */
	private String newPassword;

	public static Intent newIntent(final Context context) {
		return new Intent(context, ChangePasswordActivity.class);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNewPasswordFragment();
	}

	@Override
	public boolean shouldAnimateExit() {
		return getCurrentFragment() instanceof NewPasswordFragment;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.Password);
	}

	private void showNewPasswordFragment() {
		fragmentManager.beginTransaction()
					   .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
					   .replace(R.id.container_fragment, NewPasswordFragment.newInstance(), "NewPasswordFragment")
					   .commit();
	}

	private void showCurrentPasswordFragment() {
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Added to the back stack so that back from the password prompt restores the new-password
		// fragment.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				   .replace(R.id.container_fragment,
					  CurrentPasswordFragment.newInstance(getString(R.string.PleaseEnterYourPasswordForUpdatingPassword)),
					  "CurrentPasswordFragment")
				   .addToBackStack(null);
		NewPasswordFragment newPasswordFragment = (NewPasswordFragment) fragmentManager.findFragmentByTag("NewPasswordFragment");
		if (newPasswordFragment != null)
			transaction.hide(newPasswordFragment);
		transaction.commit();

	}

	@Override
	public void onAuthResult(final boolean authSuccess) {
		if (!authSuccess) {
			showCurrentPasswordFragment();
			KeyboardUtils.hideKeyboard(this);
		} else {
			// Already authenticated, so the update goes out without a password prompt; its result
			// is handled on the main thread.
			disposables.add(apiService.updatePassword(newPassword)
																			 .observeOn(AndroidSchedulers.mainThread())
																			 .subscribe(this::openSuccessScreen,
																						this::handleError));
		}
	}

	@Override
	public void submit(final String password) {
		disposables.add(apiService.checkPassword(password)
								  .flatMapCompletable(this::completePasswordChange)
								  .observeOn(AndroidSchedulers.mainThread())
								  .subscribe(this::openSuccessScreen, this::handleError));
	}

	@Override
	public void onPasswordSet(final String newPassword) {
		this.newPassword = newPassword;
		verifyAndProceed();
	}

	/**
	 * Maps the server's verdict: true chains updatePassword, and false fails with an IOException
	 * using the wrong-password string.
	 */
	private Completable completePasswordChange(boolean isPasswordCorrect) {
		if (isPasswordCorrect)
			return apiService.updatePassword(newPassword);
		else
			return Completable.error(new IOException(getString(R.string.WrongPasswordError)));
	}

	private void openSuccessScreen() {
		// Navigation waits for the logout callback, so screen 3 starts only after logout reports
		// completion.
		M2Application.getAuthorizationManager().logout(() -> {
			ScreenNavigator.INSTANCE.startScreen(3);
		});
	}

	private void handleError(final Throwable throwable) {
		Fragment currentFragment = getCurrentFragment();
		// An IOException reaches the password fragment's own error display only while that
		// fragment is current; any other error, or any error raised while another fragment is
		// current, uses the base showError.
		if (currentFragment instanceof CurrentPasswordFragment && throwable instanceof IOException)
			((CurrentPasswordFragment) currentFragment).showError(throwable.getMessage());
		else
			showError(throwable);
	}
}
