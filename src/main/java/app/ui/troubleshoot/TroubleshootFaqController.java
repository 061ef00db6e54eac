/*
 * Wires the FAQ view so a click opens the website URL that UrlBuilder builds for CONTACT_SUPPORT.
 */
package app.ui.troubleshoot;

import android.content.Context;
import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.intent.UrlBuilder;
import app.intent.UrlType;
import app.util2.KeyboardUtils;

public class TroubleshootFaqController
{
	private Context context;
	private View    rootView;

	public TroubleshootFaqController(Context context, View rootView)
	{
		this.context = context;
		this.rootView = rootView;

		// Binding happens in the constructor, so the view with this id must already be in
		// rootView.
		bindFaqButton();
	}

	/**
	 * On faq button click we launch the faq page link.
	 */
    public void bindFaqButton()
	{
		rootView.findViewById( R.id.troubleshoot_consult_faq ).setOnClickListener( view ->
		{
			// This local shadows the context field and comes from the application, not the
			// constructor.
			final Context context = M2Application.getAppContext();
			KeyboardUtils.openUrl( context, UrlBuilder.getWebsiteUrl( context, UrlType.CONTACT_SUPPORT ) );
		});
	}
}
