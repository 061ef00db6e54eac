/*
 * Lets the user pick the LED pattern they see, then sends the wizard to a fixed step for each
 * pattern or opens a website page for other patterns. A frame animation and one blink animation,
 * shared by three coloured images, run while the fragment is resumed and stop on pause. Every
 * handler is wired through setOnClickAction, which turns a Runnable into a click listener.
 */
package app.setup.troubleshoot.led;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import app.intent.UrlBuilder;
import app.util2.KeyboardUtils;

import d.m.a.i.c0.wizard.WizardFragment;

public class LedTroubleshootFragment extends WizardFragment
{
	/**
	 * Loaded in onCreateView and shared by the three blinking images, so reset and cancel act on
	 * all of them together.
	 */
	private Animation blinkAnimation;

	private void setOnClickAction(View view, Runnable onClickRunnable)
	{
		view.setOnClickListener((v) -> onClickRunnable.run());
	}

	private void startBlinking(View view)
	{
		((AnimatedImageView) view.findViewById(R.id.animation_view)).startFrames();
		// Resetting first makes the shared animation start from its beginning on every resume.
		blinkAnimation.reset();
		view.findViewById(R.id.image_blinking_blue).startAnimation(blinkAnimation);
		view.findViewById(R.id.image_blinking_green).startAnimation(blinkAnimation);
		view.findViewById(R.id.image_blinking_red).startAnimation(blinkAnimation);
	}

	private void stopBlinking(View view)
	{
		((AnimatedImageView) view.findViewById(R.id.animation_view)).stopFrames();
		// Cancelling the single shared instance stops all three images at once.
		blinkAnimation.cancel();
	}

	// screen is the wizard step number to show next
	private void navigateToScreen(int screen)
	{
		listener.onStepSelected(screen);
	}

	private void bindLedButtons(View rootView)
	{
		setOnClickAction(rootView.findViewById(R.id.solid_red_text_view), this::navigateToSolidRed);
		setOnClickAction(rootView.findViewById(R.id.blinking_green_text_view), this::navigateToBlinkingGreen);
		setOnClickAction(rootView.findViewById(R.id.blinking_blue_text_view), this::navigateToBlinkingBlue);
		setOnClickAction(rootView.findViewById(R.id.blinking_red_text_view), this::navigateToBlinkingRed);
		setOnClickAction(rootView.findViewById(R.id.led_off_text_view), this::navigateToLedOff);
		setOnClickAction(rootView.findViewById(R.id.field_other_light_patterns), this::showOtherPatterns);
	}

	/**
	 * Each handler below passes one fixed step number to the listener inherited from
	 * WizardFragment.
	 */
	private void navigateToSolidRed()
	{
		navigateToScreen(21);
	}

	private void navigateToBlinkingGreen()
	{
		navigateToScreen(25);
	}

	private void navigateToBlinkingBlue()
	{
		navigateToScreen(19);
	}

	private void navigateToBlinkingRed()
	{
		navigateToScreen(23);
	}

	private void navigateToLedOff()
	{
		navigateToScreen(22);
	}

	public static LedTroubleshootFragment newInstance()
	{
		return new LedTroubleshootFragment();
	}

	private void showOtherPatterns()
	{
		// The application context means the link works without the fragment being attached.
		Context context = M2Application.getAppContext();
		KeyboardUtils.openUrl( context, UrlBuilder.getWebsiteUrl(context, 5));
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_troubleshoot_leds, container, false);

		blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);

		bindLedButtons(view);

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// getView() is null when no view was created; the helpers look up child views on it, so
		// they are skipped in that case.
		if (getView() != null)
		{
			stopBlinking(getView());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (getView() != null)
		{
			startBlinking(getView());
		}
	}
}
