/*
 * Final wizard screen whose only button opens the zones dashboard activity.
 */
package app.setup.success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import d.m.a.i.c0.wizard.WizardFragment;

public class SuccessFragment extends WizardFragment
{
	private void openZonesDashboard(View view)
	{
		// getActivity() and getContext() are read at click time, so the fragment must still be
		// attached when the button is pressed.
		getActivity().startActivity(ZonesDashboardActivity.createIntent(getContext()));
	}

	public static SuccessFragment newInstance()
	{
		return new SuccessFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_success, container, false);

		view.findViewById(R.id.continue_button).setOnClickListener(this::openZonesDashboard);

		return view;
	}
}
