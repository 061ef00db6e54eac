/*
 * Sets up a placement troubleshooting view. Its bottom text joins a lead-in string with the
 * placement guidelines text, has the guidelines part wrapped into a SpannableString by
 * SimPlacementWrapper.wrapPlacement, and is made link-clickable. Its continue button calls
 * setButtonVisible(18) on the navigator, and its lifecycle callbacks do nothing.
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

public class TroubleshootPlacementScreen implements ScreenCallbacks
{
	private final static String TAG = "TroubleshootPlacement";

	private Context context;
	private ScreenNavigator screenChanger;
	private View      rootView;
	private TextView  bottomTextView;

	public TroubleshootPlacementScreen(Context context, ScreenNavigator screenChanger, View rootView) {
		this.context = context;
		this.screenChanger = screenChanger;
		this.rootView = rootView;
		initViews();
	}

	@Override
	public void onDestroy() {
	}

	private void initViews()
	{
		bottomTextView = rootView.findViewById(R.id.setup_placement_troubleshoot_bottom_text_view);
		// Needs bottomTextView assigned first, since it sets that view's text.
		setupBottomText();

		Button button = rootView.findViewById(R.id.setup_placement_troubleshoot_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards to the outer screen's handler through the qualified this.
				TroubleshootPlacementScreen.this.onContinueButtonClick();
			}
		});
	}

	private void onContinueButtonClick()
	{
		screenChanger.setButtonVisible(18);
	}

	private void setupBottomText()
	{
		String moreButtonTextDisplay = context.getString(R.string.PlacementGuidelines);
		// Joined with one space, e.g. "Not sure?" and "Guidelines" give "Not sure? Guidelines";
		// the guidelines string is also passed alone to wrapPlacement.
		String completeStringToDisplay =
				new StringBuilder(context.getString( R.string.NotSureOfWhatToDo)).append(" ").append(moreButtonTextDisplay).toString();

		SpannableString sb = SimPlacementWrapper.wrapPlacement(
				context.getApplicationContext(), completeStringToDisplay, moreButtonTextDisplay);

		bottomTextView.setText( sb );

		// makes the inserted link span clickable
		bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// No coloured background appears when the link is tapped.
		bottomTextView.setHighlightColor(Color.TRANSPARENT);
	}

    @Override
	public void onHide() {
    }

    @Override
	public void onShow() {
    }
}
