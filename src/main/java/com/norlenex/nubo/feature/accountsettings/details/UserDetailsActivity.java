/*
 * Hosts the personal-details form and a country chooser in one fragment container. On creation the
 * details fragment becomes the container's root under the tag "UserDetailsFragment". When that
 * fragment asks for a country, the chooser is added above it with a back-stack entry, and the
 * details fragment is hidden rather than removed, so it keeps what was entered. A chosen country
 * is written into the details fragment, found again by its tag, and the back press then pops the
 * chooser so the details reappear.
 */
package com.norlenex.nubo.feature.accountsettings.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.accountsettings.base.BaseUserSettingsActivity;

import app.ui.profile.ChooseCountryFragment;
import app.ui.profile.UserDetailsFragment;
import app.util2.KeyboardUtils;

public class UserDetailsActivity extends BaseUserSettingsActivity implements UserDetailsFragment.CountryPickerListener,
		ChooseCountryFragment.CountryChooserListener {

	private static final String TAG = "UserDetailsActivity";

	public static Intent newIntent(Context context) {
		return new Intent(context, UserDetailsActivity.class);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUserDetailsFragment();
	}

	@Override
	public boolean shouldAnimateExit() {
		// True only while the details fragment is current; while the chooser is on top this
		// returns false.
		return getCurrentFragment() instanceof UserDetailsFragment;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.PersonalDetails);
	}

	private void showUserDetailsFragment() {
		// No back-stack entry is added, so this fragment is the root that the chooser pops back
		// to.
		fragmentManager.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.replace(R.id.container_fragment, UserDetailsFragment.newInstance(null), "UserDetailsFragment")
				.commit();
	}

	private void showChooseCountryFragment(final String country) {
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.container_fragment, ChooseCountryFragment.newInstance(country), "ChooseCountryFragment")
				.addToBackStack(null);
		UserDetailsFragment userDetailsFragment = (UserDetailsFragment) fragmentManager.findFragmentByTag("UserDetailsFragment");
		if (userDetailsFragment != null)
			transaction.hide(userDetailsFragment);
		transaction.commit();
	}

	@Override
	public void onAuthResult(final boolean authSuccess) {
	}

	@Override
	public void onCountryPicked(final String currentCountryCode) {
		showChooseCountryFragment(currentCountryCode);
		KeyboardUtils.hideKeyboard(this);
	}

	private void updateSelectedCountry(final String newSelectedCountryCode) {
		// If no fragment is found under the tag, the result is null and the update is skipped.
		UserDetailsFragment userDetailsFragment = (UserDetailsFragment) fragmentManager.findFragmentByTag("UserDetailsFragment");
		if (userDetailsFragment != null)
			userDetailsFragment.setCountryCode(newSelectedCountryCode);
	}

	@Override
	public void onCountryChosen(final String country) {
		updateSelectedCountry(country);
		onBackPressed();
	}
}
