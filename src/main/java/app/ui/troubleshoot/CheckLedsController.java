/*
 * Lets the user pick the LED pattern they see and routes each pick through the navigator. The
 * constructor loads one blink animation, binds three pattern images and starts the animation on
 * each, then wires six clickable fields. Five of them call setButtonVisible with their own value,
 * and one opens a website page. onShow and onDestroy clear the animations, while onHide starts
 * them again.
 */
package app.ui.troubleshoot;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.intent.UrlBuilder;
import app.intent.UrlType;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.util2.KeyboardUtils;

public class CheckLedsController implements ScreenCallbacks
{
	private final static String TAG = "CheckLedsController";

	private View rootView;
	private View blinkingRedImage;
	private View blinkingGreenImage;
	private View blinkingBlueImage;
	private ScreenNavigator screenChanger;
	private Context   context;
	/**
	 * One Animation instance shared by all three images.
	 */
	private Animation blinkAnimation;

	public CheckLedsController(Context context, ScreenNavigator screenChanger, View rootView) {
		this.screenChanger = screenChanger;
		this.rootView = rootView;
		// Assigned before bindViews runs, since bindViews starts this animation.
		this.blinkAnimation = AnimationUtils.loadAnimation(context,
				R.anim.blink);
		this.context = context;
		bindViews();
		setClickListeners();
	}

	/**
	 * Values per field: solid red 14, blinking green 20, blinking blue 18, blinking red 12, LED
	 * off 16.
	 */
	private void onSolidRedClick(final View  view) {
		screenChanger.setButtonVisible(14);
	}

	private void onBlinkingGreenClick(final View  view){
		screenChanger.setButtonVisible(20);
	}

	private void onBlinkingBlueClick(final View  view){
		screenChanger.setButtonVisible(18);
	}

	private void onBlinkingRedClick(final View  view) {
		screenChanger.setButtonVisible(12);
	}

	private void onLedOffClick(final View  view)
	{
		screenChanger.setButtonVisible(16);
	}

	private void onOtherPatternsClick(final View  view)
	{
		openOtherLightPatternsPage();
	}

	/**
	 * Opens the test light page.
	 */
	private void openOtherLightPatternsPage()
	{
		// Launch the url.
		final Context context = M2Application.getAppContext();
		// Takes the application context rather than the field, and appends the literal "=light" to
		// the end of the URL from UrlBuilder.
		KeyboardUtils.openUrl( context, UrlBuilder.getWebsiteUrl( context, UrlType.OTHER_LIGHT_PATTERNS ) + "=light" );
	}

	private void clearAnimations()
	{
		blinkingRedImage.clearAnimation();
		blinkingGreenImage.clearAnimation();
		blinkingBlueImage.clearAnimation();
	}


	/**
	 * Public; each call looks the images up again and restarts their blinking.
	 */
	public void bindViews()
	{
		blinkingRedImage = rootView.findViewById(R.id.image_blinking_red);
		blinkingGreenImage = rootView.findViewById(R.id.image_blinking_green);
		blinkingBlueImage = rootView.findViewById(R.id.image_blinking_blue);
		blinkingRedImage.startAnimation(blinkAnimation);
		blinkingGreenImage.startAnimation(blinkAnimation);
		blinkingBlueImage.startAnimation(blinkAnimation);
	}

    @Override
    public void onDestroy() {
		clearAnimations();
    }

    @Override
    public void onHide() {
		// Restarts the blinking that onShow clears.
		blinkingRedImage.startAnimation(blinkAnimation);
		blinkingGreenImage.startAnimation(blinkAnimation);
		blinkingBlueImage.startAnimation(blinkAnimation);
    }

    @Override
    public void onShow() {
        clearAnimations();
    }

	public void setClickListeners()
	{
		// Fields are looked up by id here and not kept, unlike the three images.
		rootView.findViewById(R.id.field_solid_red).setOnClickListener( view ->
		{
			onSolidRedClick(view);
		});

		rootView.findViewById(R.id.field_blinking_green).setOnClickListener( view ->
		{
			onBlinkingGreenClick(view);
		});

		rootView.findViewById(R.id.field_blinking_blue).setOnClickListener( view ->
		{
			onBlinkingBlueClick(view);
		});

		rootView.findViewById(R.id.field_blinking_red).setOnClickListener( view ->
		{
			onBlinkingRedClick(view);
		});

		rootView.findViewById(R.id.field_led_off).setOnClickListener( view ->
		{
			onLedOffClick(view);
		});

		rootView.findViewById(R.id.field_other_light_patterns).setOnClickListener( view
				-> onOtherPatternsClick(view));
	}
}
