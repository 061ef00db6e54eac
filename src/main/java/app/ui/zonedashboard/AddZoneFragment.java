/*
 * Runs a wizard step that asks for a zone name and publishes it once it passes validation. When
 * the view is created, a demo account or the add-zone user right gets the name form; anyone else
 * sees a not-allowed message, and the button just navigates back. Save hides the keyboard and
 * clears the old error, then checks the length and then the characters. A valid name puts the
 * button into loading and is emitted on the subject that getZoneNameObservable exposes. The button
 * stays loading until onStepReset clears the field and stops it.
 */
package app.ui.zonedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.setup.wizard.WizardStepFragment;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Fragment that enter Zone Wizard from Dashboard. It contains page for entering Zone name
 */
public class AddZoneFragment extends WizardStepFragment {
    //Argument names
    private static final String BACK_ENABLED_KEY = "BACK_ENABLED";
    //Defaults
    private static final boolean DEFAULT_BACK_ENABLED = true;
    //Validation boundaries
    private static final int MIN_NAME_LENGTH = 2;
    /**
     * Both bounds are inclusive: a 1-character name is rejected, "AB" (length 2) passes, and a
     * 33-character name is rejected.
     */
    private static final int MAX_NAME_LENGTH = 32;
    //Views:
    private TextInputLayout nameLayout;
    private TextView titleView;
    private TextView notAllowedView;
    private EditText nameField;

    /**
     * Its label and click handler are set by showSaveState or showNotAllowedState, depending on
     * the user's rights in onCreateView.
     */
    private LoadingButtonView confirmButton;
    //Parameters
    private boolean backEnabled;
    //Subscriptions
    private PublishSubject<String> zoneNameSubject = PublishSubject.create();

    /**
     * The text is read before resetInputState runs, which only hides the keyboard, clears the
     * error and drops focus, so the typed value is kept. Only a valid name reaches onNext; this
     * method never stops the loading it starts.
     */
    private void submitName() {
        String zoneName = nameField.getText().toString();
        resetInputState();
        // Length is checked first, so a single "!" shows the length error rather than the
        // special-characters one, while "ab!" (length 3) goes on to the character check.
        if (isLengthInvalid(zoneName)) {
            showNameError(R.string.ZoneNameError);
        } else if (hasInvalidCharacters(zoneName)) {
            showNameError(R.string.ZoneNameSpecialCharactersError);
        } else {
            confirmButton.startLoading();
            zoneNameSubject.onNext(zoneName);
        }
    }

    /**
     * Runs on every submit and on step reset, so an error from an earlier attempt never stays on
     * screen.
     */
    private void resetInputState() {
        KeyboardUtils.hideKeyboard(getActivity());
        nameLayout.setError(null);
        nameField.clearFocus();
    }

    private void showNameError(@StringRes int resId) {
        nameLayout.setError(getString(resId));
    }

    private void showSaveState() {
        confirmButton.setOnClickListener(this::onSaveClicked);
        confirmButton.setButtonText(getString(R.string.Save));
    }

    /**
     * Hides both the input and the title, so this state offers only the message and a button that
     * leaves the step.
     */
    private void showNotAllowedState() {
        nameLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        confirmButton.setButtonText(getString(R.string.GotIt));
        notAllowedView.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this::onGotItClicked);
    }

    private boolean hasInvalidCharacters(String zoneName) {
        return !FieldValidator.isValidName(zoneName);
    }

    /**
     * Counts String.length() UTF-16 units, so a character outside the basic plane counts as two
     * toward the 32 limit.
     */
    private boolean isLengthInvalid(String zoneName) {
        int length = zoneName.length();
        return length < MIN_NAME_LENGTH || length > MAX_NAME_LENGTH;
    }

    private void onSaveClicked(View v) {
        submitName();
    }

    private void onGotItClicked(View v) {
        // Delegates to the activity's back handling rather than emitting anything on
        // zoneNameSubject.
        getActivity().onBackPressed();
    }

    /**
     * backEnabled goes into the arguments Bundle, so it is read again in onCreate if the fragment
     * is re-created.
     */
    public static AddZoneFragment newInstance(boolean backEnabled) {
        Bundle args = new Bundle();
        args.putBoolean(BACK_ENABLED_KEY, backEnabled);
        AddZoneFragment fragment = new AddZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isSkippable() {
        return backEnabled;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public void onStepReset() {
        super.onStepReset();
        resetInputState();
        nameField.getText().clear();
        confirmButton.stopLoading(true);
    }

    /**
     * Returns the PublishSubject itself. It replays nothing, so a name is received only by
     * observers that subscribed before Save was tapped.
     */
    public Observable<String> getZoneNameObservable() {
        return zoneNameSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to true when the key is absent; newInstance always sets it.
        backEnabled = getArguments().getBoolean(BACK_ENABLED_KEY, DEFAULT_BACK_ENABLED);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_add_zone, container, false);

        nameField = view.findViewById(R.id.field_name);
        notAllowedView = view.findViewById(R.id.zone_adding_not_allowed_view);
        nameLayout = view.findViewById(R.id.container_name);
        titleView = view.findViewById(R.id.text_title);
        confirmButton = view.findViewById(R.id.btn_confirm);

        // Either a demo account or the user right is enough to show the name form.
        // Otherwise the form is hidden and the button only navigates back.
        if (M2Application.getUserManager().isDemoAccount() ||
                M2Application.getConfigurationManager().getUserRights().isAddZone()) {
            showSaveState();
        } else {
            showNotAllowedState();
        }

        return view;
    }

    @Override
    public int getTitleRes() {
        return R.string.AddZone;
    }

    @Override
    public int getStepIndex() {
        return -1;
    }
}
