/*
 * Wizard step with no logic of its own: newInstance builds it without arguments, and onCreateView
 * only inflates fragment_unsecure_wifi without attaching it to the container.
 */
package ui.wifi.unsecure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

public class UnsecureWifiFragment extends WizardFragment {

    public static UnsecureWifiFragment newInstance() {
        return new UnsecureWifiFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unsecure_wifi, container, false);
    }
}
