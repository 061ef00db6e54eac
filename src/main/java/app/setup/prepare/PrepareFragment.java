/*
 * Shows a preparation step whose continue button switches to a loading state and runs a callback
 * supplied through the chained setOnContinue. A support link opens a website page. The frame
 * animation runs between onResume and onPause, and pausing also takes the button out of loading.
 */
package app.setup.prepare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import app.intent.UrlBuilder;
import app.util2.KeyboardUtils;

import d.m.a.i.c0.wizard.WizardFragment;

public class PrepareFragment extends WizardFragment
{
	private AnimatedImageView animationView;
	private LoadingButtonView continueButton;

	/**
	 * There is no default value; onContinueClicked runs it without a null check, so setOnContinue
	 * must be called before the button can be pressed.
	 */
	private Runnable onContinue;

	private void bindViews(View view)
	{
		animationView = view.findViewById(R.id.animation_view);

		continueButton = view.findViewById(R.id.continue_button);
		continueButton.setOnClickListener(this::onContinueClicked);

		// The application context is used, so opening the page does not need the fragment to be
		// attached.
		view.findViewById(R.id.support_view).setOnClickListener((l) ->
		{
			Context context = M2Application.getAppContext();
			KeyboardUtils.openUrl(context, UrlBuilder.getWebsiteUrl(context,8));
		});
	}

	private void onContinueClicked(View view)
	{
		continueButton.startLoading();
		onContinue.run();
	}

	public static PrepareFragment newInstance()
	{
		return new PrepareFragment();
	}

	/**
	 * Returns this so the call can be chained onto newInstance().
	 */
	public PrepareFragment setOnContinue(Runnable onContinue)
	{
		this.onContinue = onContinue;
		return this;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_prepare, container, false);

		bindViews(view);

		return view;
	}

	@Override
    public void onPause()
	{
		super.onPause();
		animationView.stopFrames();

		// Stops the loading state so a paused screen never comes back with the button still
		// loading.
		continueButton.stopLoading(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		animationView.startFrames();
	}
}
