/*
 * Wizard step that asks for the password of one WifiNetwork passed in the arguments and forwards
 * it to an ItemConsumer set by the caller. onCreate reads the network back, and onCreateView puts
 * its ESSID into the description and wires the continue button. A click runs submitPassword, which
 * blocks repeat submissions with the submitting flag, starts the button's loading state, clears
 * the old error and hands the text to the consumer. Failures come back through postError, which
 * moves to the main thread, clears submitting, stops loading and shows a message on the text
 * layout.
 */
package ui.wifi.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.concurrent.ThreadPools;
import app.common.consumer.ItemConsumer;
import d.m.a.i.c0.wizard.WizardFragment;
import app.error.ErrorFactory;

public class WifiPasswordFragment extends WizardFragment {
    public static final String ARG_WIFI_NETWORK = "wifiNetwork";

    private WifiNetwork wifiNetwork;
    /**
     * Set to true when a password is handed to the consumer; while it is true, further continue
     * clicks do nothing. Within this class only showError sets it back to false.
     */
    private volatile boolean submitting;

    private ItemConsumer<String> passwordConsumer;

    private String readText(EditText editText) {
        return editText.getText().toString();
    }

    private void hideKeyboard(EditText passwordEditText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        }
    }

    private void enableContinueButton() {
        if (getView() != null) {
            ((LoadingButtonView) getView().findViewById(R.id.continue_button)).stopLoading(true);
        }
    }

    private void showError(MobileSdkError error) {
        // With no view nothing changes, including the submitting flag.
        if (getView() != null) {
            submitting = false;
            enableContinueButton();

            // Only error codes 2 and 3 carry a message meant for the user
            String message = error.getCode() != 3 && error.getCode() != 2
                    ? getString(R.string.AnErrorOccuredPleaseTryAgainLater)
                    : error.getDetailMessage();

            TextInputLayout errorHolder = getView().findViewById(R.id.password_text_layout);
            errorHolder.setError(message);
        }
    }

    private void onContinueClick(View root, View clicked) {
        EditText passwordEditText = root.findViewById(R.id.password_edit_text);
        submitPassword(passwordEditText);
    }

    /**
     * The network is stored as a Parcelable under ARG_WIFI_NETWORK. onCreate reads it back under
     * the same key, and onCreateView needs it for the ESSID.
     */
    public static WifiPasswordFragment newInstance(WifiNetwork wifiNetwork) {
        Bundle args = new Bundle();
        WifiPasswordFragment fragment = new WifiPasswordFragment();
        args.putParcelable(ARG_WIFI_NETWORK, wifiNetwork);
        fragment.setArguments(args);
        return fragment;
    }

    private void submitPassword(EditText passwordEditText) {
        // Without a consumer, error code 1 is posted instead of submitting. Because submitting
        // stays false, a later click can try again once setPasswordConsumer has been called.
        if (passwordConsumer == null) {
            postError(ErrorFactory.ofCode(1));
            return;
        }

        if (!submitting) {
            submitting = true;
            showLoading();
            TextInputLayout errorHolder = getView().findViewById(R.id.password_text_layout);
            // The previous error is cleared before handing off, so an old message is not shown
            // while loading.
            errorHolder.setError(null);

            // The raw text, even if empty, goes to the consumer unvalidated.
            passwordConsumer.accept(readText(passwordEditText));

            hideKeyboard(passwordEditText);
        }
    }

    private void showLoading() {
        if (getView() != null) {
            LoadingButtonView button = getView().findViewById(R.id.continue_button);
            button.startLoading();
        }
    }

    public void postError(MobileSdkError error) {
        // showError touches views, so it is posted to the main thread and callers on any thread
        // can report errors.
        ThreadPools.runOnMainThread(() -> showError(error));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiNetwork = getArguments().getParcelable(ARG_WIFI_NETWORK);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wifi_password, container, false);

        View continueButton = root.findViewById(R.id.continue_button);
        // The lambda captures root, so onContinueClick finds the password field inside this
        // fragment's layout.
        continueButton.setOnClickListener(clicked -> onContinueClick(root, clicked));

        TextView description = root.findViewById(R.id.text_view);

        String enterPassword = getString(R.string.EnterPassword);
        // The EnterPassword string is used as a format pattern with the ESSID as its only
        // argument.
        String descriptionText = String.format(enterPassword, wifiNetwork.getEssid());

        description.setText(descriptionText);

        return root;
    }

    /**
     * Returns this so the call can be chained after newInstance. The consumer lives only in this
     * field, not in the arguments bundle.
     */
    public WifiPasswordFragment setPasswordConsumer(ItemConsumer<String> passwordConsumer) {
        this.passwordConsumer = passwordConsumer;
        return this;
    }
}
