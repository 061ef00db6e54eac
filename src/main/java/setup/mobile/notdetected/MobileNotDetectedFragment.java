/*
 * Wizard step with a fixed layout whose continue button moves the wizard on by passing step number
 * 14 to the listener inherited from WizardFragment.
 */
package setup.mobile.notdetected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

public class MobileNotDetectedFragment extends WizardFragment {
    public MobileNotDetectedFragment() {}

    public static MobileNotDetectedFragment newInstance() {
        return new MobileNotDetectedFragment();
    }


    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_not_detected, container, false);
        view.findViewById(R.id.continue_button).setOnClickListener(v -> onContinueClicked(v));
        return view;
    }

    private void onContinueClicked(final View v) {
        // The step number is handed over unchanged; which screen it opens is decided by the
        // listener's implementation.
        listener.onStepSelected(14);
    }
}
