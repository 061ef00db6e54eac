/*
 * Changes the account email in two steps that share the newEmail field. The new-email fragment,
 * seeded from the CURRENT_EMAIL extra, stores the address and calls verifyAndProceed. onAuthResult
 * then either updates the email at once (true) or opens a current-password fragment (false).
 * Submitting that fragment checks the password on the server, and only a correct password leads to
 * updateEmail. Success in either path logs the user out and opens navigator screen 3; failures go
 * to handleError.
 */
package com.norlenex.nubo.feature.accountsettings.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.accountsettings.base.BaseUserSettingsActivity;

import app.ui.password.CurrentPasswordFragment;
import app.ui.email.NewEmailFragment;
import app.util2.KeyboardUtils;
import app.navigation.ScreenNavigator;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

public class ChangeEmailActivity extends BaseUserSettingsActivity implements NewEmailFragment.EmailListener,
		CurrentPasswordFragment.PasswordSubmitListener{

	private static final String TAG = "ChangePasswordActivity";

	/**
	 * Null until onEmailSubmitted runs; both update paths read it, so it must be set first.
	 */
	private String newEmail;

	public static Intent newIntent(final Context context, final String currentEmail) {
		Intent intent = new Intent(context, ChangeEmailActivity.class);
		intent.putExtra("CURRENT_EMAIL", currentEmail);
		return intent;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNewEmailFragment(getIntent().getStringExtra("CURRENT_EMAIL"));
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.Email);
	}

	@Override
	public boolean shouldAnimateExit() {
		return getCurrentFragment() instanceof NewEmailFragment;
	}

	private void showNewEmailFragment(final String currentEmail) {
		fragmentManager.beginTransaction()
					   .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
					   .replace(R.id.container_fragment, NewEmailFragment.newInstance(currentEmail), "NewEmailFragment")
					   .commit();
	}

	private void showCurrentPasswordFragment() {
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The replace is recorded on the back stack, so back returns to the new-email fragment.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				   .replace(R.id.container_fragment,
					  CurrentPasswordFragment.newInstance(getString(R.string.PleaseEnterYourPasswordForEmailPassword)),
					  "CurrentPasswordFragment")
				   .addToBackStack(null);
		NewEmailFragment newPasswordFragment = (NewEmailFragment) fragmentManager.findFragmentByTag("NewEmailFragment");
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
			disposables.add(apiService.updateEmail(newEmail)
								   .observeOn(AndroidSchedulers.mainThread())
								   .subscribe(this::openSuccessScreen, this::handleError));
		}
	}

	@Override
	public void submit(final String password) {
		// checkPassword yields a boolean that completeEmailChange turns into the update call or an
		// error; observeOn moves both outcomes to the main thread, where handleError reads the
		// current fragment.
		disposables.add(apiService.checkPassword(password)
								  .flatMapCompletable(this::completeEmailChange)
								  .observeOn(AndroidSchedulers.mainThread())
								  .subscribe(this::openSuccessScreen, this::handleError));
	}

	@Override
	public void onEmailSubmitted(final String newEmail) {
		this.newEmail = newEmail;
		verifyAndProceed();
	}

	private Completable completeEmailChange(final boolean isPasswordCorrect) {
		// A wrong password becomes an IOException carrying the WrongPasswordError text, which
		// handleError shows inside the password fragment.
		if (isPasswordCorrect)
			return apiService.updateEmail(newEmail);
		else
			return Completable.error(new IOException(getString(R.string.WrongPasswordError)));
	}

	private void openSuccessScreen() {
		M2Application.getAuthorizationManager().logout(() -> {
			ScreenNavigator.INSTANCE.startScreen(3);
		});
	}

	private void handleError(final Throwable throwable) {
		Fragment currentFragment = getCurrentFragment();
		// Only an IOException while the password fragment is current is shown inline: a wrong
		// password there shows its message in the fragment, whereas any error with the new-email
		// fragment on screen goes to the general showError.
		if (currentFragment instanceof CurrentPasswordFragment && throwable instanceof IOException)
			((CurrentPasswordFragment) currentFragment).showError(throwable.getMessage());
		else
			showError(throwable);
	}
}
