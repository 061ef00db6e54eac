/*
 * Offers two setup paths. One button sends the wizard straight to step 25. The other shows a
 * loading state and runs an optional callback set through setOnContinue.
 */
package app.setup.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import d.m.a.i.c0.wizard.WizardFragment;

public class StartFragment extends WizardFragment
{
	/**
	 * May stay null; the lite button then only shows its loading state and nothing else happens.
	 */
	private Runnable onContinue;

	private void onDefaultPathClicked(View view)
	{
		listener.onStepSelected(25);
	}

	private void onLitePathClicked(LoadingButtonView button, View view)
	{
		button.startLoading();
		if (onContinue != null)
		{
			onContinue.run();
		}
	}

	public static StartFragment newInstance()
	{
		return new StartFragment();
	}

	public StartFragment setOnContinue(Runnable onContinue)
	{
		this.onContinue = onContinue;
		return this;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_start, container, false);

		view.findViewById(R.id.btn_default_path).setOnClickListener(this::onDefaultPathClicked);

		LoadingButtonView liteButton = view.findViewById(R.id.btn_lite_path);
		// The lambda captures liteButton, so the handler receives the typed LoadingButtonView
		// without casting the clicked View.
		liteButton.setOnClickListener((clickedView -> onLitePathClicked(liteButton, clickedView)));

		return view;
	}
}
