/*
 * Shows a troubleshooting layout whose bottom link opens a website page built by UrlBuilder and
 * opened through KeyboardUtils.
 */
package app.setup.troubleshoot.noled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.intent.UrlBuilder;
import app.util2.KeyboardUtils;

import d.m.a.i.c0.wizard.WizardFragment;

public class NoLedTroubleshootFragment extends WizardFragment
{
	private void onBottomLinkClicked(View view)
	{
		openSupportPage();
	}

	public static NoLedTroubleshootFragment newInstance()
	{
		return new NoLedTroubleshootFragment();
	}

	private void openSupportPage()
	{
		// getContext() is read at click time, so the fragment must still be attached; unlike the
		// other steps, this screen does not use the application context.
		String url = UrlBuilder.getWebsiteUrl(getContext(), 1);
		KeyboardUtils.openUrl(getContext(), url);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_troubleshoot_no_led, container, false);

		view.findViewById(R.id.bottom_link_view).setOnClickListener(this::onBottomLinkClicked);

		return view;
	}
}
