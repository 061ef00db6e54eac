/*
 * A wizard step that shows an error title, description and button label read from its arguments,
 * falling back to default strings. newInstance stores the three texts under fixed keys,
 * onCreateView reads them back, and each press of the button emits 0 on a PublishSubject that the
 * host reads through getContinueClicks. Arguments are required; the step is neither skippable nor
 * retryable.
 */
package app.doorbell.wizard2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.R;

import app.setup.wizard.WizardStepFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class DoorbellWizardErrorFragment extends WizardStepFragment {

    private PublishSubject<Integer> continueClicks = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_error, container, false);

        // A fragment made with the plain constructor and no setArguments fails here, so
        // newInstance is the intended way to create it.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Missing arguments");
        }

        ((TextView) view.findViewById(R.id.text_title)).setText(
                getArguments().getString("ERROR_TITLE", getString(R.string.SomethingWentWrong)));
        ((TextView) view.findViewById(R.id.text_description)).setText(
                getArguments().getString("ERROR_DESCRIPTION", getString(R.string.AnErrorOccuredPleaseTryAgainLater)));
        // Bundle.getString with a default returns the default when the key is absent or holds
        // null, so newInstance(null, "No signal", null) shows the default title, "No signal" and
        // the default button label.
        Button actionButton = view.findViewById(R.id.btn_continue);
        actionButton.setText(getArguments().getString("ERROR_ACTION", getString(R.string.StartAgain)));
        actionButton.setOnClickListener(this::onContinueClicked);
        
        return view;
    }

    /**
     * Every key is written even for null values; onCreateView's defaults then stand in for
     * whichever texts are null.
     */
    public static DoorbellWizardErrorFragment newInstance(String errorTitle, String errorDescription,
                                                          String actionMessage) {
        Bundle args = new Bundle();
        args.putString("ERROR_TITLE", errorTitle);
        args.putString("ERROR_DESCRIPTION", errorDescription);
        args.putString("ERROR_ACTION", actionMessage);

        DoorbellWizardErrorFragment instance = new DoorbellWizardErrorFragment();
        instance.setArguments(args);
        return instance;
    }

    private void onContinueClicked(View view) {
        continueClicks.onNext(0);
    }

    public Observable<Integer> getContinueClicks() {
        return continueClicks;
    }

    @Override
    public int getTitleRes() {
        return R.string.WizardErrorPageHeader;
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
        return 100;
    }

}
