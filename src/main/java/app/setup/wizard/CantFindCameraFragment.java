/*
 * Step shown when the camera cannot be found: it is retryable, not skippable, and has step index
 * 2. Two buttons push ACTION_CONFIRM or ACTION_ADD_INFO into one subject, and observeAction hands
 * that stream to the wizard, which decides what each action does.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class CantFindCameraFragment extends WizardStepFragment {

    /**
     * Values pushed through actionSubject; ACTION_CONFIRM is 0 and ACTION_ADD_INFO is 1.
     */
    public static final int ACTION_CONFIRM = 0;
    public static final int ACTION_ADD_INFO = 1;

    private void onConfirmClicked(View view) {
        actionSubject.onNext(ACTION_CONFIRM);
    }

    private void onAddInfoClicked(View view) {
        actionSubject.onNext(ACTION_ADD_INFO);
    }

    /**
     * Declared after the click handlers but created at construction, so it exists before any click
     * can arrive.
     */
    private Subject<Integer> actionSubject = PublishSubject.create();

    public Observable<Integer> observeAction() {
        return actionSubject;
    }

    @Override
    public int getTitleRes() {
        return R.string.CannotFindMyCamera;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getStepIndex() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_cant_find_camera, container, false);
        final View confirmButton = view.findViewById(R.id.cant_find_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        Button addCameraInfo = view.findViewById(R.id.btn_add_camera_info);
        // Forced visible here whatever visibility the layout gives it.
        addCameraInfo.setVisibility(View.VISIBLE);
        addCameraInfo.setOnClickListener(this::onAddInfoClicked);
        return view;
    }
}
