/*
 * A wizard step for entering a device name that can be submitted either with the continue button
 * or with the keyboard's Done action. Both routes go through submitName, which hides the keyboard
 * and clears earlier errors, then runs FieldValidator.validate followed by
 * FieldValidator.isValidName. Only input that passes both checks is emitted as a String on
 * nameSubject. Focus changes on the field also run FieldValidator.validateOnFocus with the same 2
 * and 32 arguments, so the checks while typing and on submit match.
 */
package app.doorbell.wizard2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.R;

import app.setup.wizard.WizardStepFragment;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DoorbellWizardNameFragment extends WizardStepFragment {

    private ImageView nameTagImage;
    private EditText nameEdit;
    private View underline;
    private TextView errorText;
    /**
     * Holds only accepted names; a PublishSubject does not replay, so the host must subscribe
     * before a submit.
     */
    private Subject<String> nameSubject = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_name, container, false);

        nameTagImage = view.findViewById(R.id.image_name_tag);
        underline = view.findViewById(R.id.underline_name);
        errorText = view.findViewById(R.id.text_error);

        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        nameEdit.setOnFocusChangeListener(this::onNameFocusChanged);
        nameEdit.setOnEditorActionListener(this::onEditorAction);

        view.findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClicked);

        return view;
    }

    private boolean validateName() {
        // The default error text is set before validating so a failure inside validate shows
        // it; the special-characters path then replaces it.
        errorText.setText(R.string.CameraNameError);
        if (FieldValidator.validate(getActivity(), nameEdit, null, underline,
                errorText, FieldValidator.FieldType.NAME_FIELD, false, 2, 32)) {
            // This character check runs only after validate passes, so the special-characters
            // message never replaces a failure reported by validate.
            if (FieldValidator.isValidName(nameEdit.getText().toString())) {
                return true;
            }
            // Replaces the default text set above and forces both the message and the underline
            // visible, because validate passed and showed neither.
            showSpecialCharactersError();
        }
        return false;
    }

    private void onNameFocusChanged(View view, boolean focused) {
        FieldValidator.validateOnFocus(getActivity(), focused,
                FieldValidator.FieldType.NAME_FIELD, nameTagImage, nameEdit, underline,
                errorText, null, 2, 32);
    }

    private void showSpecialCharactersError() {
        errorText.setText(R.string.CameraNameSpecialCharactersError);
        errorText.setVisibility(TextView.VISIBLE);
        underline.setVisibility(View.VISIBLE);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only Done is consumed; returning false for other actions leaves them to the platform.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitName();
            return true;
        }

        return false;
    }

    private void onContinueClicked(View view) {
        submitName();
    }

    private void submitName() {
        // The reset comes first so an error from an earlier attempt is hidden; validateName shows
        // it again if this attempt fails.
        resetNameInput();

        if (validateName()) {
            nameSubject.onNext(nameEdit.getText().toString());
        }
    }

    private void resetNameInput() {
        KeyboardUtils.hideKeyboard(getActivity());
        FieldValidator.resetUnderline(underline);
        errorText.setVisibility(TextView.INVISIBLE);
        // If the field had focus, clearing it fires onNameFocusChanged with focused set to false
        // before validateName runs.
        nameEdit.clearFocus();
    }

    public Observable<String> getNameSubject() {
        return nameSubject;
    }

    @Override
    public int getTitleRes() {
        return R.string.NameCloudCam;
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
        return 5;
    }

}
