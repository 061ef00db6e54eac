/*
 * Wizard step listing supported camera models. newInstance stores the list in the arguments bundle
 * as a parcelable list; onCreate reads it back, replacing the empty default, and onCreateView
 * hands it to a SupportedModelsAdapter in a vertical RecyclerView. The step is skippable, not
 * retryable, and has step index 4.
 */
package app.setup.models;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.setup.cloud_camera.supported_models.DisplayCameraModel;

import app.setup.wizard.WizardStepFragment;

import java.util.ArrayList;
import java.util.List;

public class SupportedModelsFragment extends WizardStepFragment {

    private static final String modelsArgKey = "SUPPORTED_MODELS";
    /**
     * Empty only until onCreate; the fragment must be created through newInstance, since onCreate
     * reads getArguments() without a null check.
     */
    private List<DisplayCameraModel> models = new ArrayList<>();

    public static SupportedModelsFragment newInstance(ArrayList<DisplayCameraModel> models) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(modelsArgKey, models);
        SupportedModelsFragment instance = new SupportedModelsFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which survive fragment recreation, so the list comes back
        // without using savedInstanceState.
        models = getArguments().getParcelableArrayList(modelsArgKey);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_supported_models, container, false);

        SupportedModelsAdapter adapter = new SupportedModelsAdapter(getContext(), models);

        RecyclerView recyclerView = view.findViewById(R.id.list_supported_models);

        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);

        return view;
    }


    @Override
    public int getTitleRes() {
        return R.string.SupportedModels;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }


    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public int getStepIndex() {
        return 4;
    }
}
