/*
 * Wizard step where the user types a camera name. Tapping confirm or pressing the keyboard Done
 * action both call submitName. It hides the keyboard, clears old errors, validates, and on success
 * starts the button's loading state and emits the text on nameSubject. Validation has two stages:
 * FieldValidator.validate with the bounds 2 and 32, then isValidName, which gets its own
 * special-characters message. showConfirmLoading may run before the view exists; confirmPending
 * remembers the request so onCreateView can start the loading state.
 */
package app.setup.wizard;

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

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class CameraNameFragment extends WizardStepFragment {

    private EditText mNameInput;
    private View mUnderline;
    private TextView mErrorText;
    private LoadingButtonView confirmButton;
    /**
     * Set by showConfirmLoading when confirmButton is still null. onCreateView reads it and starts
     * loading once the button exists.
     */
    private boolean confirmPending;
    /**
     * Carries each name that passes validation; subscribers get only names submitted after they
     * subscribe.
     */
    private PublishSubject<String> nameSubject = PublishSubject.create();
    private ImageView mNameTagIcon;

    private boolean validateName() {
        // Preset the general name error. The isValidName branch below replaces it with the
        // special-characters message when only that check fails.
        mErrorText.setText(R.string.CameraNameError);
        // The 2 and 32 here match those in onNameFocusChanged, so focus checks and submit checks
        // agree.
        if(FieldValidator.validate(getActivity(), mNameInput, null, mUnderline,
                mErrorText, FieldValidator.FieldType.NAME_FIELD, false, 2, 32)) {
            if(FieldValidator.isValidName(mNameInput.getText().toString())) {
                return true;
            }
            else {
                //Show error and underline
                showSpecialCharactersError();
            }
        }
        return false;
    }

    /**
     * Runs on both focus gain and focus loss, so the field is rechecked whenever the user leaves
     * it.
     */
    private void onNameFocusChanged(View view, boolean hasFocus) {
        FieldValidator.validateOnFocus(getActivity(), hasFocus,
                FieldValidator.FieldType.NAME_FIELD, mNameTagIcon, mNameInput, mUnderline, mErrorText,
                null, 2, 32);
    }

    private void showSpecialCharactersError() {
        mErrorText.setText(R.string.CameraNameSpecialCharactersError);
        mErrorText.setVisibility(View.VISIBLE);
        mUnderline.setVisibility(View.VISIBLE);
    }

    /**
     * Only the Done action submits, and returning true consumes it. Other actions return false so
     * the editor handles them as usual.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            submitName();
            return true;
        }
        return false;
    }


    private void onConfirmClicked(View view) {
        submitName();
    }

    /**
     * Callable before onCreateView: without a button it only sets confirmPending.
     */
    public void showConfirmLoading() {
        if (confirmButton != null) {
            confirmButton.startLoading();
        } else {
            confirmPending = true;
        }
    }

    /**
     * resetErrors runs first so a previous error is gone before the new check. This method is
     * reached only from view listeners, so confirmButton is already set.
     */
    private void submitName() {
        resetErrors();
        if (validateName()) {
            confirmButton.startLoading();
            nameSubject.onNext(mNameInput.getText().toString());
        }
    }

    /**
     * Clearing focus can fire onNameFocusChanged with hasFocus false if the input held focus.
     */
    private void resetErrors() {
        KeyboardUtils.hideKeyboard(getActivity());
        FieldValidator.resetUnderline(mUnderline);
        mErrorText.setVisibility(View.INVISIBLE);
        mNameInput.clearFocus();
    }

    public Observable<String> observeName() {
        return nameSubject;
    }

    @Override
    public int getTitleRes() {
        return R.string.NameCloudCam;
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
        // Returns 5.
        return 5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_camera_name, container, false);
        mNameTagIcon = view.findViewById(R.id.iv_camera_name_tag);
        mUnderline = view.findViewById(R.id.underline_camera_name);
        mErrorText = view.findViewById(R.id.label_camera_name_error);
        mNameInput = view.findViewById(R.id.et_camera_name);
        mNameInput.setOnFocusChangeListener(this::onNameFocusChanged);
        mNameInput.setOnEditorActionListener(this::onEditorAction);
        confirmButton = view.findViewById(R.id.name_confirm);

        confirmButton.setOnClickListener(this::onConfirmClicked);
        // Applies a loading request made before the view was created.
        if (confirmPending) {
            confirmButton.startLoading();
        }
        return view;
    }
}
