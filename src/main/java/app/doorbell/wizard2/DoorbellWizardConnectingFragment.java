/*
 * A wizard step with no user input that shows a looping frame animation while work happens
 * elsewhere. The animation is taken from the layout's icon in onCreateView, started in onResume
 * and stopped in onPause, so it runs only while the fragment is in the foreground.
 */
package app.doorbell.wizard2;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.R;

import app.setup.wizard.WizardStepFragment;

public class DoorbellWizardConnectingFragment extends WizardStepFragment {

    private AnimationDrawable loadingAnimation;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_connecting, container, false);
        ImageView loadingIcon = view.findViewById(R.id.ic_loading);
        // The cast requires the icon's drawable in this layout to be an AnimationDrawable; any
        // other drawable throws ClassCastException when the view is created.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment lifecycle calls onCreateView before onResume and onPause, so
        // loadingAnimation is already set when these run.
        loadingAnimation.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingAnimation.start();
    }

    @Override
    public int getTitleRes() {
        return R.string.ConnectionLabel;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getStepIndex() {
        return 52;
    }

}
