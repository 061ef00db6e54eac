/*
 * Offers three model buttons, each passing a fixed region constant from DeviceType to the consumer
 * set through setOnModelSelected.
 */
package com.norlenex.nubo.feature.wizardnubo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.common.consumer.ItemConsumer;
import camera.cloud.model.DeviceType;
import d.m.a.i.c0.wizard.WizardFragment;

/**
 * Wizard screen where the user picks the camera model. The consumer receives the model's region
 * code as DeviceType.getRegion gives it: OLD, EU or US.
 */
public class ModelSelectFragment extends WizardFragment {
    /**
     * Must be set before any button is tapped, because each click calls it directly.
     */
    private ItemConsumer<String> modelConsumer;

    public ModelSelectFragment() {}

    public static ModelSelectFragment newInstance() {
        return new ModelSelectFragment();
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public ModelSelectFragment setOnModelSelected(ItemConsumer<String> modelConsumer) {
        this.modelConsumer = modelConsumer;
        return this;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_model_select, container, false);
        // Each button always sends the same constant; tapping the first hands REGION_OLD to the
        // consumer.
        view.findViewById(R.id.button_model_old).setOnClickListener(v -> modelConsumer.accept(DeviceType.REGION_OLD));
        view.findViewById(R.id.button_model_eu).setOnClickListener(v -> modelConsumer.accept(DeviceType.REGION_EU));
        view.findViewById(R.id.button_model_us).setOnClickListener(v -> modelConsumer.accept(DeviceType.REGION_US));
        return view;
    }
}
