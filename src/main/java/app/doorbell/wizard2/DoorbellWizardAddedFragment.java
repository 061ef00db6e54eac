/*
 * A wizard step that inflates a one-button layout and turns each press of that button into an
 * emission on a PublishSubject, which the host reads through getContinueClicks. The step reports
 * itself as neither skippable nor retryable and returns a fixed title resource and step index.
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

public class DoorbellWizardAddedFragment extends WizardStepFragment {

    /**
     * A PublishSubject does not replay, so a press made before the host subscribes is not
     * delivered; the emitted 0 only signals that a press happened.
     */
    private PublishSubject<Integer> continueClicks = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_added, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClicked);

        return view;
    }

    private void onContinueClicked(View view) {
        continueClicks.onNext(0);
    }

    /**
     * Returns the subject typed as Observable, so callers can subscribe but cannot push values
     * through this reference.
     */
    public Observable<Integer> getContinueClicks() {
        return continueClicks;
    }

    @Override
    public int getTitleRes() {
        return R.string.NewCloudCamAdded;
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

}
