/*
 * A retryable wizard step that inflates a one-button layout and emits 0 on a subject each time the
 * button is pressed. The host subscribes through getContinueClicks to move on; nothing else in the
 * class produces emissions.
 */
package app.doorbell.wizard2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.R;

import app.setup.wizard.WizardStepFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DoorbellWizardConnectedFragment extends WizardStepFragment {

    /**
     * A PublishSubject does not replay, so the host must subscribe before the user presses the
     * button or that press is not delivered.
     */
    private Subject<Integer> continueClicks = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_connected, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClicked);
        return view;
    }

    private void onContinueClicked(View view) {
        continueClicks.onNext(0);
    }

    /**
     * Hands out the subject as an Observable, so a subscriber cannot call onNext through it.
     */
    public Observable<Integer> getContinueClicks() {
        return continueClicks;
    }

    @Override
    public int getTitleRes() {
        return R.string.ConnectionLabel;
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
        return 53;
    }

}
