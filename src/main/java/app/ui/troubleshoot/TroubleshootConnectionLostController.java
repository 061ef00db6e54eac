/*
 * Acts as its own click listener for the continue view, set up in the constructor. Clicking that
 * view calls setButtonVisible(10) on the navigator, and release has no body.
 */
package app.ui.troubleshoot;

import android.content.Context;
import android.view.View;

import com.norlenex.nubo.R;

import app.setup.screen.ScreenNavigator;

public class TroubleshootConnectionLostController implements View.OnClickListener
{
	private Context context;
	private ScreenNavigator screenChanger;
	private View rootView;

	public TroubleshootConnectionLostController(Context context, View rootView, ScreenNavigator screenChanger)
	{
		this.context = context;
		this.screenChanger = screenChanger;
		this.rootView = rootView;
		setClickListener();

	}

	public void setClickListener()
	{
		rootView.findViewById(R.id.troubleshoot_connection_lost_continue).setOnClickListener(this);
	}

	public void release()
	{

	}

	@Override
	public void onClick(View v)
	{
		// Any other view id matches no case and does nothing.
		switch(v.getId())
		{
			case (R.id.troubleshoot_connection_lost_continue):
				screenChanger.setButtonVisible(10);
				break;
		}
	}
}
