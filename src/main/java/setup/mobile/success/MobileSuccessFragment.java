/*
 * Wizard step with a fixed layout whose continue button moves the wizard on by passing step number
 * 6 to the listener inherited from WizardFragment.
 */
package setup.mobile.success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

public class MobileSuccessFragment extends WizardFragment {
    public MobileSuccessFragment() {}

    public static MobileSuccessFragment newInstance() {
        return new MobileSuccessFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mobile_success, container, false);
        v.findViewById(R.id.continue_button).setOnClickListener(view -> onContinueClicked(view));
        return v;
    }

    private void onContinueClicked(final View view) {
        // The step number is handed over unchanged; the listener's implementation decides which
        // screen follows.
        listener.onStepSelected(6);
    }
}
