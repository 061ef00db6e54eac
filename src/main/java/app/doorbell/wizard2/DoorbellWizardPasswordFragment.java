/*
 * A wizard step that asks for the password of the network named in its arguments and hands the
 * entered text to the host. Pressing connect emits the password on passwordSubject once, starts
 * the button's loading state and sets submitted, which blocks further submits. The host reports a
 * failure through postPasswordError, which on the main thread clears submitted, stops loading and
 * shows a message on the input layout. showLoading lets the host mark a submit in progress even
 * before the view exists, and onCreateView restores that state.
 */
package app.doorbell.wizard2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.setup.wizard.WizardStepFragment;
import app.concurrent.ThreadPools;
import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DoorbellWizardPasswordFragment extends WizardStepFragment {

    private static final String ESSID_KEY = "ESSID";

    private final Subject<String> passwordSubject = PublishSubject.create();

    private LoadingButtonView connectButton;

    private String essid;

    /**
     * Kept on the fragment, not the view, so a recreated view can restore the loading state; it
     * also blocks duplicate submits.
     */
    private boolean submitted;

    private void showPasswordError(@NonNull MobileSdkError error) {
        if (getView() != null) {
            // Without a view, nothing changes, including submitted.
            submitted = false;
            connectButton.stopLoading(true);

            // Code 3 shows the SDK's detail message; any other code shows the generic message.
            String message = error.getCode() == 3
                    ? error.getDetailMessage()
                    : getString(R.string.AnErrorOccuredPleaseTryAgainLater);

            TextInputLayout layout = getView().findViewById(R.id.password_text_layout);
            layout.setError(message);
        }
    }

    private void onConnectClicked(View view, View buttonView) {
        // The password field is looked up from the root view captured in onCreateView's lambda.
        submitPassword((EditText) view.findViewById(R.id.edit_password));
    }

    public static DoorbellWizardPasswordFragment newInstance(String essid) {
        Bundle args = new Bundle();
        args.putString(ESSID_KEY, essid);

        DoorbellWizardPasswordFragment instance = new DoorbellWizardPasswordFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments as set by newInstance; with none, getArguments() is null and this
        // line throws.
        essid = getArguments().getString(ESSID_KEY);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_wifi_password, container, false);

        TextView title = view.findViewById(R.id.text_description);
        // The network name fills the format argument of the prompt, so a name like "Home" appears
        // inside that prompt.
        title.setText(String.format(getString(R.string.EnterPassword), essid));

        connectButton = view.findViewById(R.id.btn_continue);
        connectButton.setOnClickListener(buttonView -> onConnectClicked(view, buttonView));

        // Restores the spinner when the view is rebuilt after a submit or after showLoading.
        if (submitted) {
            connectButton.startLoading();
        }

        return view;
    }

    private void submitPassword(EditText passwordEdit) {
        // While a submit is pending, further presses do nothing until showPasswordError clears the
        // flag.
        if (!submitted) {
            submitted = true;
            connectButton.startLoading();
            TextInputLayout layout = getView().findViewById(R.id.password_text_layout);
            // Clears any message left by an earlier failure before the new attempt.
            layout.setError(null);

            KeyboardUtils.hideKeyboard(getActivity());
            passwordSubject.onNext(passwordEdit.getText().toString());
        }
    }

    public void postPasswordError(MobileSdkError error) {
        // The error is shown through ThreadPools.runOnMainThread, since showPasswordError touches views.
        ThreadPools.runOnMainThread(() -> showPasswordError(error));
    }

    public Observable<String> getPasswordSubject() {
        return passwordSubject;
    }

    /**
     * connectButton is null before the first onCreateView; the flag alone then makes onCreateView
     * start loading.
     */
    public void showLoading() {
        submitted = true;

        if (connectButton != null) {
            connectButton.startLoading();
        }
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.Password;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getStepIndex() {
        return 55;
    }

}
