/*
 * Collects a camera's IPv4 address from one text field and publishes it to subscribers as an
 * Address with a fixed port. The Done key and the connect button both go through submitAddress,
 * which hides the keyboard, runs validateIp and emits only if that step left a valid address in
 * ipAddress. A separate link pushes true on its own subject. Callers reach both streams through
 * the Observable getters and must subscribe before the user acts, because a PublishSubject does
 * not replay earlier items.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.data.Address;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class InsertUrlFragment extends WizardStepFragment {
    /**
     * Port attached to every emitted Address; the user types only the host.
     */
    private static final String DEFAULT_PORT = "80";

    private EditText ipInput;
    private LoadingButtonView connectButton;

    /**
     * Written by validateIp and read straight after it by submitAddress; null means the current
     * input failed validation.
     */
    private String ipAddress;
    private Subject<Address> addressSubject = PublishSubject.create();
    private Subject<Boolean> supportedModelsSubject = PublishSubject.create();


    private void validateIp() {
        String ip = ipInput.getText().toString();

        if (ip.isEmpty() || !Patterns.IP_ADDRESS.matcher(ip).matches()) {
            ipInput.setError(getString(R.string.CameraSnifferenterCameraIptextInputerror));
            // Clearing the field stops an address that was valid earlier from being resubmitted
            // once the input has become invalid.
            ipAddress = null;
        } else {
            ipAddress = ip;
        }
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitAddress();

            // Returning true consumes the Done action; other actions return false so the
            // keyboard's default handling still runs.
            return true;
        } else {
            return false;
        }
    }

    private void onConnectClick(View v) {
        submitAddress();
    }

    private void onSupportedModelsClick(View v) {
        supportedModelsSubject.onNext(true);
    }

    private void submitAddress() {
        KeyboardUtils.hideKeyboard(getActivity());
        validateIp();

        // isEmpty also covers the null left by a failed validateIp, so invalid input emits nothing
        // and leaves the button out of its loading state.
        if (!TextUtils.isEmpty(ipAddress)) {
            connectButton.startLoading();
            addressSubject.onNext(new Address(ipAddress, DEFAULT_PORT, null));
        }
    }

    /**
     * Exposed only as an Observable, so the caller's type offers subscribing but not pushing
     * addresses.
     */
    public Observable<Address> getAddressSubject() {
        return addressSubject;
    }

    public Observable<Boolean> getSupportedModelsSubject() {
        return supportedModelsSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wizard_insert_url, container, false);

        ipInput = root.findViewById(R.id.edit_local_ip);
        ipInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        connectButton = root.findViewById(R.id.btn_connect);
        connectButton.setOnClickListener(v -> onConnectClick(v));
        final View supportedModelsButton = root.findViewById(R.id.text_supported_models_list);
        supportedModelsButton.setOnClickListener((v) -> onSupportedModelsClick(v));

        return root;
    }

    @Override
    public int getTitleRes() {
        return R.string.CameraSnifferenterCameraIptitle;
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
        return 3;
    }
}
