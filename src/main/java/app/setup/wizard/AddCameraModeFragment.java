/*
 * Wizard step where the user picks how to add a camera. Each tappable option emits an
 * AddCameraModeDef constant through one PublishSubject, which callers read through observeModes.
 * newInstance stores the list of supported modes in the arguments, onCreate reads it back, and
 * onCreateView wires the click handlers and makes visible each option that list names. The MAC
 * option starts invisible and can also be revealed by tapping its parent container eight times;
 * onResume resets that tap counter. Because the subject does not replay, a subscriber sees only
 * taps made after it subscribes.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.log.AppLog;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AddCameraModeFragment extends WizardStepFragment {
    private static final String ARG_SUPPORTED_MODES = "SUPPORTED_MODES";
    private static final String TAG = "WizardAddCameraModeFrag";
    /**
     * Filled from the arguments in onCreate. onCreateView loops over it, so the fragment needs the
     * arguments that newInstance supplies.
     */
    private List<Integer> supportedModes;
    /**
     * Hot stream of chosen modes. The info views and the hidden MAC sequence emit through it too,
     * so subscribers receive all seven constants.
     */
    private final PublishSubject<Integer> modeSubject;
    /**
     * Counts taps on the MAC parent container. It only grows until it passes 7, and onResume sets
     * it back to 0.
     */
    private int tapCount = 0;


    private void onManualModeClicked(View view) {
        emitMode(AddCameraModeFragment.AddCameraModeDef.MODE_MANUAL);
    }

    private void onCloudInfoClicked(View view) {
        emitMode(AddCameraModeFragment.AddCameraModeDef.MODE_CLOUD_INFO);
    }

    public AddCameraModeFragment() {
        this.modeSubject = PublishSubject.create();
    }

    private void onMacInfoClicked(View view) {
        emitMode(AddCameraModeFragment.AddCameraModeDef.MODE_MAC_INFO);
    }

    /**
     * The list is stored under ARG_SUPPORTED_MODES, the same key onCreate reads, so the modes
     * survive fragment recreation.
     */
    public static AddCameraModeFragment newInstance(ArrayList<Integer> supportedModes) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_SUPPORTED_MODES, supportedModes);
        AddCameraModeFragment fragment = new AddCameraModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitleRes() {
        return R.string.AddNewCloudCam;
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
        return -1;
    }

    private void emitMode(@AddCameraModeDef int mode) {
        modeSubject.onNext(mode);
    }

    private void onCloudClicked(View v) {
        emitMode(AddCameraModeDef.MODE_CLOUD);
    }

    private void onNuboClicked(View view) {
        emitMode(AddCameraModeDef.MODE_NUBO);
    }

    private void onDoorbellClicked(View view) {
        emitMode(AddCameraModeDef.MODE_DOORBELL);
    }

    private void onMacClicked(View view) {
        emitMode(AddCameraModeDef.MODE_MAC);
    }

    // The MAC option is revealed only after repeated taps on its parent container
    private void onMacParentClicked(View child, View view) {
        // Taps one to seven only count. For example, after the seventh tap tapCount is 7 and
        // nothing is shown yet.
        if (tapCount < 7) {
            tapCount++;
            return;
        }

        // The eighth tap reveals the MAC option and moves tapCount to 8, so this branch runs once
        // per resume.
        if (tapCount == 7) {
            tapCount++;
            child.setVisibility(View.VISIBLE);
            return;
        }

        // From the ninth tap on, tapping the parent emits MODE_MAC directly.
        emitMode(AddCameraModeDef.MODE_MAC);
    }

    /**
     * Returned with the Observable type, so callers subscribe rather than push modes.
     */
    public Observable<Integer> observeModes() {
        return modeSubject;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            supportedModes = getArguments().getIntegerArrayList(ARG_SUPPORTED_MODES);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_add_camera_mode, container, false);

        //click listeners
        View cloudOption = view.findViewById(R.id.container_cloud);
        cloudOption.setOnClickListener(this::onCloudClicked);
        View nuboOption = view.findViewById(R.id.container_nubo);
        nuboOption.setOnClickListener(this::onNuboClicked);
        View doorbellOption = view.findViewById(R.id.container_doorbell);
        doorbellOption.setOnClickListener(this::onDoorbellClicked);
        View macOption = view.findViewById(R.id.container_mac);
        // Hidden before the loop below runs. It becomes visible only if the list contains MODE_MAC
        // or after the tap sequence. INVISIBLE keeps its layout space.
        macOption.setVisibility(View.INVISIBLE);
        macOption.setOnClickListener(this::onMacClicked);
        View cameraSettingsHeader = view.findViewById(R.id.container_mac_parent);
        // The lambda captures macOption so the parent handler can make it visible.
        cameraSettingsHeader.setOnClickListener(v -> onMacParentClicked(macOption, v));
        View manualOption = view.findViewById(R.id.container_manual);
        manualOption.setOnClickListener(this::onManualModeClicked);
        // The two info views have no case in the loop below; their clicks still emit
        // MODE_CLOUD_INFO and MODE_MAC_INFO.
        View cloudInfo = view.findViewById(R.id.view_cloud_info);
        cloudInfo.setOnClickListener(this::onCloudInfoClicked);
        View macInfo = view.findViewById(R.id.view_mac_info);
        macInfo.setOnClickListener(this::onMacInfoClicked);

        // The loop only ever sets options to VISIBLE and never hides them. An empty list leaves
        // the layout's own visibilities, with MAC invisible.
        for (int supportedMode : supportedModes) {
            switch (supportedMode) {
                case AddCameraModeDef.MODE_CLOUD: {
                    cloudOption.setVisibility(View.VISIBLE);
                    break;
                }
                case AddCameraModeDef.MODE_NUBO: {
                    nuboOption.setVisibility(View.VISIBLE);
                    break;
                }
                case AddCameraModeDef.MODE_MANUAL: {
                    manualOption.setVisibility(View.VISIBLE);
                    break;
                }
                case AddCameraModeDef.MODE_DOORBELL: {
                    doorbellOption.setVisibility(View.VISIBLE);
                    break;
                }
                case AddCameraModeDef.MODE_MAC: {
                    macOption.setVisibility(View.VISIBLE);
                    break;
                }
                // Values with no case here, including the two info modes, are only logged.
                default: {
                    AppLog.logDebug(TAG, "Unsupported mode: " + supportedMode);
                }
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reveal sequence restarts on every resume. The MAC option's current visibility is not
        // touched here.
        tapCount = 0;
    }

    /**
     * Source-only int constants that mark emitMode's parameter. Values 0 to 6 match CameraModeDef
     * in the zone dashboard package.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddCameraModeDef {
        int MODE_CLOUD = 0;
        int MODE_NUBO = 1;
        int MODE_MANUAL = 2;
        int MODE_CLOUD_INFO = 3;
        int MODE_DOORBELL = 4;
        int MODE_MAC = 5;
        int MODE_MAC_INFO = 6;

    }
}
