/*
 * Lets the user grant helpdesk access until a chosen end time. The activity shows one fragment.
 * When that fragment reports a time option, the option is converted to an end timestamp,
 * formatted, and sent to the session store with access enabled. The request's result, success or
 * error, closes the activity with a slide animation.
 */
package com.norlenex.nubo.feature.accountsettings.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.accountsettings.base.BaseUserSettingsActivity;

import app.ui.time.AllowSupportAccessFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AllowSupportAccessWithEndTimeActivity extends BaseUserSettingsActivity implements AllowSupportAccessFragment.AllowAccessListener{

	private static final String TAG = "AllowSupportAccessWithEndTimeActivity";


	public static Intent newIntent(final Context context) {
		return new Intent(context, AllowSupportAccessWithEndTimeActivity.class);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		showAllowSupportFragment();
	}

	@Override
	public boolean shouldAnimateExit() {
		return false;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.Helpdesk);
	}

	private void showAllowSupportFragment() {
		fragmentManager.beginTransaction()
					   .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
					   .replace(R.id.container_fragment, AllowSupportAccessFragment.newInstance(),
						  "AllowSupportAccessFragment")
					   .commit();
	}

	@Override
	public void onTimeSelected(final Integer timeOption) {
		// The pattern yields local time with milliseconds and a numeric zone offset such as +0100.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date currentDate = new Date();
		// Starts as now, so an option that matches no case (default) sends the current time as the
		// end.
		Date endDate = new Date();
		// timeOption is an Integer, so a null value throws NullPointerException when the switch
		// unboxes it.
		switch (timeOption) {
			case 0:
				endDate = new Date(currentDate.getTime() * 99);
				break;
			case 1:
				// Options 1 to 4 add hours in milliseconds: 60*60*4*1000 = 14,400,000 for 4 hours,
				// then 12, 24 and 48 hours, with 172,800,000 ms for option 4; all stay within int
				// range.
				endDate = new Date(currentDate.getTime() + 60 * 60 * 4 * 1000);
				break;
			case 2:
				endDate = new Date(currentDate.getTime() + 60 * 60 * 12 * 1000);
				break;
			case 3:
				endDate = new Date(currentDate.getTime() + 60 * 60 * 24 * 1000);
				break;
			case 4:
				endDate = new Date(currentDate.getTime() + 60 * 60 * 48 * 1000);
				break;
			default:
				break;
		}
		// Access is always sent as granted. The activity finishes on success and on error alike;
		// on error a message is shown first.
		disposables.add(M2Application.getServerApi()
									 .getSessionStore()
									 .setHelpdeskAccess(true, format.format(endDate))
									 .observeOn(AndroidSchedulers.mainThread())
									 .subscribe(this::finishOnSuccess, this::finishOnError));
	}

	@Override
	public void onAuthResult(final boolean authSuccess) {
	}

	private void finishOnSuccess() throws Exception {
		finish();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}

	/**
	 * The toast uses the application context, so it keeps showing after finish() closes this
	 * activity.
	 */
	private void finishOnError(Throwable e) throws Exception {
		Toast.makeText(getApplicationContext(), R.string.SomethingWentWrong, Toast.LENGTH_LONG).show();
		finish();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}

}
