package com.norlenex.nubo.feature.wizardnubo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

/**
 * Wizard screen shown while setup completes over the connection the camera already has. The host moves on when the setup controller reports back.
 */
public class ConnectionFoundFragment extends WizardFragment {
    public ConnectionFoundFragment() {}

    public static ConnectionFoundFragment newInstance() {
        return new ConnectionFoundFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_found, container, false);
    }
}
