/*
 * Wizard step with a fixed layout and one continue button. The button leaves the step by calling
 * the host activity's onBackPressed instead of selecting a numbered step.
 */
package setup.mobile.locked;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

public class MobileLockedFragment extends WizardFragment {
    public MobileLockedFragment() {}

    /**
     * Takes no arguments, so nothing is stored in the fragment's Bundle.
     */
    public static MobileLockedFragment newInstance() {
        return new MobileLockedFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_locked, container, false);
        view.findViewById(R.id.continue_button).setOnClickListener(v -> goBack(v));
        return view;
    }

    private void goBack(final View v) {
        getActivity().onBackPressed();
    }
}
