package com.norlenex.nubo.feature.wizardnubo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

/**
 * Wizard screen shown once the phone has paired with the camera. Continue goes to name entry
 * (step 7) for a new camera, or straight to the Wi-Fi list (step 4) when troubleshooting an
 * existing one, which already has a name.
 */
public class ConnectionEstablishedFragment extends WizardFragment {
    private static final String ARG_TROUBLESHOOT = "troubleshoot";

    public ConnectionEstablishedFragment() {}

    public static ConnectionEstablishedFragment newInstance(boolean troubleshoot) {
        ConnectionEstablishedFragment fragment = new ConnectionEstablishedFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TROUBLESHOOT, troubleshoot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection_established, container, false);
        view.findViewById(R.id.continue_button).setOnClickListener(this::onContinueClick);
        return view;
    }

    private void onContinueClick(final View v) {
        boolean troubleshoot = getArguments() != null && getArguments().getBoolean(ARG_TROUBLESHOOT);
        listener.onStepSelected(troubleshoot ? 4 : 7);
    }
}
