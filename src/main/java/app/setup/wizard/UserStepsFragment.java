/*
 * Shows a block of instruction text given at creation and reports when the user confirms it.
 * newInstance stores the text in the fragment's arguments, onCreate reads it back and onCreateView
 * puts it on the label. The confirm button then pushes an item on a PublishSubject that callers
 * reach through getConfirmSubject and must subscribe to beforehand.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class UserStepsFragment extends WizardStepFragment {
    private static final String STEPS_TEXT_KEY = "STEPS_TEXT";

    private String stepsText;

    private PublishSubject<Integer> confirmSubject = PublishSubject.create();

    private void onConfirmClick(View v) {
        // The value is always 0; subscribers react only to the event itself.
        confirmSubject.onNext(0);
    }



    public static UserStepsFragment newInstance(String stepsText) {
        // Arguments are restored when the system recreates the fragment, so the text survives
        // where a plain field set by the caller would not.
        Bundle args = new Bundle();
        args.putString(STEPS_TEXT_KEY, stepsText);

        UserStepsFragment fragment = new UserStepsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public Observable<Integer> getConfirmSubject() {
        return confirmSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments stepsText stays null, and onCreateView then leaves the label's layout
        // text unchanged.
        if (getArguments() != null) {
            stepsText = getArguments().getString(STEPS_TEXT_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wizard_user_steps, container, false);

        if (stepsText != null) {
            final TextView text = root.findViewById(R.id.label_user_steps);
            text.setText(stepsText);
        }

        root.findViewById(R.id.btn_user_steps_confirm).setOnClickListener(v -> onConfirmClick(v));

        return root;
    }

    @Override
    public int getTitleRes() {
        return R.string.AddingYourCamera;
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
        return 0;
    }
}
