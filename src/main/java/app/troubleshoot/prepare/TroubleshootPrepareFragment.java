/*
 * Shows an animated preparation screen whose frames run only while the fragment is resumed. On
 * every resume it also runs the callback given through setPrepareRunnable. That setter returns the
 * fragment so it can be chained after newInstance, and it must be called before the first resume.
 */
package app.troubleshoot.prepare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import d.m.a.i.c0.wizard.WizardFragment;

public class TroubleshootPrepareFragment extends WizardFragment {

    private Runnable prepareRunnable;

    public static TroubleshootPrepareFragment newInstance() {
        return new TroubleshootPrepareFragment();
    }

    public TroubleshootPrepareFragment setPrepareRunnable(Runnable prepareRunnable) {
        this.prepareRunnable = prepareRunnable;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_troubleshoot_prepare, container, false);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // getView is null when no view exists, so the frame call is skipped instead of failing.
        if (getView() != null) {
            AnimatedImageView imageView = (AnimatedImageView)getView().findViewById(R.id.animation_view);
            imageView.stopFrames();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {
            AnimatedImageView imageView = (AnimatedImageView)getView().findViewById(R.id.animation_view);
            imageView.startFrames();
        }

        // This runs on each resume, not only the first, so coming back to this screen runs the
        // preparation callback again.
        prepareRunnable.run();
    }
}
