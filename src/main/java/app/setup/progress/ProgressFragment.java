/*
 * Shows a progress step with a frame animation and a percentage label, which other code updates
 * through ProgressListener. Both are shown in onResume and hidden in onPause. setProgress posts
 * its text update to the view, so callers need not be on the UI thread.
 */
package app.setup.progress;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

public class ProgressFragment extends WizardFragment implements ProgressListener
{
	private ImageView progressImage;
	private TextView progressText;

	private void showPercentage(int progress)
	{
		// For example, 42 becomes "42%"; the value is shown as given, with no clamping to the
		// range 0 to 100.
		String progressToDisplay = progress + "%";
		progressText.setText(progressToDisplay);
	}

	public static ProgressFragment newInstance()
	{
		return new ProgressFragment();
	}

	private void startAnimation()
	{
		progressImage.setVisibility(View.VISIBLE);

		// The cast relies on the layout giving image_progress an AnimationDrawable; start is
		// posted so it runs after onResume has finished.
		AnimationDrawable animation = (AnimationDrawable) progressImage.getDrawable();
		progressImage.post(animation::start);

		progressText.setVisibility(View.VISIBLE);
	}

	private void stopAnimation()
	{
		((AnimationDrawable) progressImage.getDrawable()).setVisible(false, false);
		progressImage.setVisibility(View.GONE);

		progressText.setVisibility(View.GONE);
	}

	@Override
	public void setProgress(int progress)
	{
		// progressText must already exist, so this is only valid after onCreateView.
		progressText.post(() -> showPercentage(progress));
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_pair, container, false);

		progressImage = view.findViewById(R.id.image_progress);
		progressText = view.findViewById(R.id.text_progress);
		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		stopAnimation();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		startAnimation();
	}
}
