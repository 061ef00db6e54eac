package com.norlenex.nubo.feature.wizardnubo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

/**
 * Wizard screen shown while the camera connects with the chosen access point name. The host moves on when the setup controller reports back.
 */
public class ConnectingMobileFragment extends WizardFragment {
    public ConnectingMobileFragment() {}

    public static ConnectingMobileFragment newInstance() {
        return new ConnectingMobileFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connecting_mobile, container, false);
    }
}
