/*
 * Lists every access point name of the carriers passed in, one row each, labelled with the carrier
 * name, a dash and the access point name. A tap hands that row's access point name to the consumer
 * set through setOnAccessPointSelected. The carriers travel as a parcelable list in the fragment
 * arguments, while the consumer lives only in a field.
 */
package com.norlenex.nubo.feature.wizardnubo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;

import app.common.consumer.ItemConsumer;
import d.m.a.i.c0.wizard.WizardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard screen shown when the camera's SIM matches known carriers. It lists the access point
 * names of those carriers, and the one tapped is handed to the consumer.
 */
public class MobileDetectedFragment extends WizardFragment {
    private static final String ARG_CARRIERS = "carriers";

    /**
     * Must be set before any row is tapped, because the row click calls it directly.
     */
    private ItemConsumer<AccessPointName> apnConsumer;

    public MobileDetectedFragment() {}

    public static MobileDetectedFragment newInstance(ArrayList<Carrier> carriers) {
        MobileDetectedFragment fragment = new MobileDetectedFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_CARRIERS, carriers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public MobileDetectedFragment setOnAccessPointSelected(ItemConsumer<AccessPointName> apnConsumer) {
        this.apnConsumer = apnConsumer;
        return this;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_detected, container, false);
        final List<AccessPointName> apns = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // Missing arguments or a missing list leave both lists empty, so no rows show. Null
        // carriers and carriers without access point names are skipped.
        ArrayList<Carrier> carriers = getArguments() != null
                ? getArguments().<Carrier>getParcelableArrayList(ARG_CARRIERS) : null;
        if (carriers != null) {
            for (Carrier carrier : carriers) {
                if (carrier != null && carrier.getAccessPointNames() != null) {
                    for (AccessPointName apn : carrier.getAccessPointNames()) {
                        // apns and names grow in step, so a row's position indexes its access
                        // point name. A carrier A with names x and y gives rows "A - x" and "A -
                        // y" at positions 0 and 1.
                        apns.add(apn);
                        names.add(carrier.getName() + " - " + apn.getName());
                    }
                }
            }
        }
        ListView list = view.findViewById(R.id.list_apn);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, item, position, id) -> apnConsumer.accept(apns.get(position)));
        return view;
    }
}
