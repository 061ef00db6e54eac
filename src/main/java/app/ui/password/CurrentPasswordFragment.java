/*
 * Fragment that shows a description and a single password field, and passes the typed password to
 * the host activity, which must implement PasswordSubmitListener. The submit button and the lambda
 * given to the field both run submitPassword. That method validates the field, puts the button
 * into a loading state and calls the listener. The host reports a failure back through showError,
 * which shows the message on the field and stops the loading state. onAttach must run before a
 * submit, and onCreateView before a submit or showError, because they set the listener, binding
 * and validator.
 */
package app.ui.password;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;

import d.m.a.g.form.InputField;
import app.databinding.FragmentCurrentPasswordBinding;
import app.util2.FieldValidator;

public class CurrentPasswordFragment extends Fragment {
    public static final String TAG = "CurrentPasswordFragment";
    private static final String ARG_DESCRIPTION = "DESCRIPTION";
    private PasswordSubmitListener listener;
    private FragmentCurrentPasswordBinding binding;
    private InputField validator;
    /**
     * The description travels in the arguments bundle, so onCreateView can read it whenever the
     * view is created.
     */
    public static CurrentPasswordFragment newInstance(String description) {
        Bundle args = new Bundle();
        args.putString(ARG_DESCRIPTION, description);
        CurrentPasswordFragment fragment = new CurrentPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitPassword() {
        // When validation fails nothing is sent and the button stays as it was; loading starts
        // only for valid input.
        if (validator.validate()) {
            binding.btnContinue.startLoading();
            // Sent as typed, since stored passwords may contain surrounding whitespace.
            String currentPassword = binding.editCurrentPassword.getText().toString();
            listener.submit(currentPassword);
        }
    }

    private void onSubmitClick(View view) {
        submitPassword();
    }

    /**
     * Needs onCreateView to have run, because it uses the validator and binding created there.
     */
    public void showError(String error) {
        validator.showError(error);
        binding.btnContinue.stopLoading(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PasswordSubmitListener.
        listener = (PasswordSubmitListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_current_password, container, false);

        String description = getArguments().getString(ARG_DESCRIPTION);
        binding.textEnterPassword.setText(description);

        validator = new InputField(binding.tagCurrentPassword, binding.editCurrentPassword, binding.underlineCurrentPassword, binding.textCurrentPasswordError, binding.eyeCurrentPassword);
        // The lambda sends the field through the same submitPassword path as the button.
        validator.configure(FieldValidator.FieldType.PASSWORD_FIELD, true, () -> submitPassword());
        validator.setRules(8, 32, getString(R.string.PasswordError));

        binding.btnContinue.setOnClickListener(this::onSubmitClick);

        return binding.getRoot();
    }

    public interface PasswordSubmitListener {
        void submit(String currentPassword);
    }
}
