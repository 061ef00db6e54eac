/*
 * Confirmation step shown once a camera has been added, at step index 7, neither skippable nor
 * retryable. Tapping the added_confirm button pushes 0 into confirmSubject, and the wizard learns
 * of the tap by subscribing through observeConfirm. The subject does not replay, so a subscriber
 * must be attached before the tap.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class CameraAddedFragment extends WizardStepFragment {

    /**
     * The emitted value is always 0; only the arrival of an item carries meaning.
     */
    private PublishSubject<Integer> confirmSubject;

    @Override
    public int getTitleRes() {
        return R.string.NewCloudCamAdded;
    }

    public CameraAddedFragment() {
        this.confirmSubject = PublishSubject.create();
    }

    public static CameraAddedFragment newInstance() {
        CameraAddedFragment fragment = new CameraAddedFragment();
        return fragment;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public int getStepIndex() {
        return 7;
    }

    private void onConfirmClicked(View view) {
        // Emits a fixed 0, so every confirm tap looks the same to subscribers.
        confirmSubject.onNext(0);
    }

    public Observable<Integer> observeConfirm() {
        return confirmSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_camera_added, container, false);

        // The listener is set on each view creation, so a recreated view still reports confirms to
        // the same subject.
        View confirmButton = view.findViewById(R.id.added_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        return view;
    }
}
