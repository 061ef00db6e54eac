/*
 * Builds the same bottom text and continue action as the placement screen, with a warning-level
 * log at each step. The lead-in string and placement guidelines are joined, the guidelines part is
 * wrapped into a SpannableString by SimPlacementWrapper.wrapPlacement, and the text is made
 * link-clickable. The continue button calls setButtonVisible(18) on the navigator, and the
 * lifecycle callbacks are empty.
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

import app.log.AppLog;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.setup.screen.simwrap.SimPlacementWrapper;

public class TroubleshootSolidRedScreen implements ScreenCallbacks
{
	private final static String TAG = "TroubleshootSolidRed";

	private Context context;
	private ScreenNavigator screenChanger;
	private View      rootView;
	private TextView  bottomTextView;

	public TroubleshootSolidRedScreen(Context context, ScreenNavigator screenChanger, View rootView) {
		this.context = context;
		this.screenChanger = screenChanger;
		this.rootView = rootView;

		AppLog.logWarning(TAG, "TroubleshootSolidRed: ");
		initViews();
	}

	@Override
	public void onDestroy() {
	}

	private void initViews()
	{
		AppLog.logWarning(TAG, "initViews: ");
		bottomTextView = rootView.findViewById(R.id.troubleshoot_solid_red_bottom_text);
		// Must follow the lookup above, since it writes into bottomTextView.
		setupBottomText();

		// Logs the view's string form after its text has been set.
		AppLog.logWarning(TAG, "initViews: " + bottomTextView);

		Button button = rootView.findViewById( R.id.troubleshoot_solid_red_button_continue );
		button.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppLog.logWarning(TAG, "onClick: ");
				// Logs the click, then forwards to the outer screen's handler.
				TroubleshootSolidRedScreen.this.onContinueButtonClick();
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
		AppLog.logWarning(TAG, "setupBottomView: ");
		String moreButtonTextDisplay = context.getString(R.string.PlacementGuidelines);
		// Joined with a single space, e.g. "Not sure?" plus "Guidelines" becomes "Not sure?
		// Guidelines".
		String completeStringToDisplay =
				new StringBuilder(context.getString( R.string.NotSureOfWhatToDo)).append(" ").append(moreButtonTextDisplay).toString();

		SpannableString sb = SimPlacementWrapper.wrapPlacement(
				context.getApplicationContext(), completeStringToDisplay, moreButtonTextDisplay);

		bottomTextView.setText( sb );

		// makes the inserted link span clickable
		bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Tapping the link leaves no coloured highlight behind.
		bottomTextView.setHighlightColor(Color.TRANSPARENT);
	}

    @Override
	public void onHide() {
    }

    @Override
	public void onShow() {
    }
}
