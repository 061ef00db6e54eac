/*
 * Sets up a troubleshooting view. Its bottom text joins a lead-in string with SIM instruction
 * text, has the instruction part wrapped into a SpannableString by SimPlacementWrapper.wrapSim,
 * and is made link-clickable. Its continue button calls setButtonVisible(18) on the navigator, and
 * the lifecycle callbacks have empty bodies.
 */
package app.ui.troubleshoot;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlenex.nubo.R;

import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.setup.screen.simwrap.SimPlacementWrapper;
import app.log.AppLog;

public class TroubleshootBlinkingRedScreen implements ScreenCallbacks
{
	private final static String TAG = "TroubleshootBlinkingRed";

	private Context context;
	private ScreenNavigator screenChanger;
	private View rootView;
	private TextView              bottomTextView;

	public TroubleshootBlinkingRedScreen(Context context, ScreenNavigator screenChanger, View rootView) {
		this.context = context;
		this.screenChanger = screenChanger;
		this.rootView = rootView;

		AppLog.logWarning(TAG, "TroubleshootBlinkingRed: ");
		initViews();
	}

	@Override
	public void onDestroy() {
	}

	private void initViews()
	{
		bottomTextView = rootView.findViewById(R.id.troubleshoot_blinking_red_bottom_text);
		// Runs after bottomTextView is assigned, since it writes the text into that view.
		setupBottomText();

		Button button = rootView.findViewById( R.id.troubleshoot_blinking_red_button_continue );
		button.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The qualified this reaches the outer screen from inside the anonymous listener.
				TroubleshootBlinkingRedScreen.this.onContinueButtonClick();
			}
		});
	}

	private void onContinueButtonClick()
	{
		AppLog.logWarning(TAG, "onContinueButtonClick: ");
		screenChanger.setButtonVisible(18);
	}

	private void setupBottomText()
	{
		//content to display
		String moreButtonTextDisplay = context.getString( R.string.SimInstructions );

		// Example: lead-in "Not sure?" and instructions "See SIM steps" give "Not sure? See SIM
		// steps"; the instruction text is passed again on its own below.
		String completeStringToDisplay =
				String.format("%s %s", context.getString( R.string.NotSureOfWhatToDo ), moreButtonTextDisplay);

		SpannableString stringWithInsertedSpan = SimPlacementWrapper.wrapSim(
				context.getApplicationContext(), completeStringToDisplay, moreButtonTextDisplay);

		bottomTextView.setText( stringWithInsertedSpan );

		// makes the inserted link span clickable
		bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight means a tapped link shows no coloured background.
		bottomTextView.setHighlightColor(Color.TRANSPARENT);
	}

    @Override
	public void onHide() {
    }

    @Override
	public void onShow() {
    }
}
