/*
 * Shows one email input pre-filled with the address given to newInstance, and passes the entered
 * text to the host once the field validates. The fragment must be built through newInstance so the
 * CURRENT_EMAIL argument exists. The host must implement EmailListener, because onAttach casts the
 * context to it. onCreateView builds the InputField over the row's views. The Continue button and
 * the callback given to configure both end in submitIfValid, which is the only place the listener
 * is called.
 */
package app.ui.email;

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

import app.databinding.EditFieldBinding;
import app.databinding.FragmentNewEmailBinding;
import app.util2.FieldValidator;
import d.m.a.g.form.InputField;

public class NewEmailFragment extends Fragment {
    public static final String TAG = "NewEmailFragment";

    private EmailListener listener;

    private InputField emailField;

    private FragmentNewEmailBinding binding;

    public static NewEmailFragment newInstance(String currentEmail) {
        Bundle args = new Bundle();
        args.putString("CURRENT_EMAIL", currentEmail);
        NewEmailFragment fragment = new NewEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Nothing is sent when validate returns false. emailField is assigned in onCreateView, so this
     * must not run before the view exists.
     */
    private void submitIfValid() {
        if (this.emailField.validate()) {
            this.listener.onEmailSubmitted(this.emailField.getText());
        }
    }

    private void onSubmitClicked(View view) {
        submitIfValid();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement EmailListener.
        this.listener = ((EmailListener) context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_email, container, false);
        EditFieldBinding rowEmail = binding.rowNewEmail;
        // Relies on the arguments set by newInstance; a fragment made with the bare constructor
        // has none.
        String currentEmail = getArguments().getString("CURRENT_EMAIL");
        rowEmail.editField.setText(currentEmail);
        rowEmail.editField.setHint(getString(R.string.Email));
        this.emailField = new InputField(rowEmail.tagIcon, rowEmail.editField, rowEmail.underline, rowEmail.textError, null);
        // The callback runs the same submit path as the Continue button.
        this.emailField.configure(FieldValidator.FieldType.EMAIL_FIELD, true, () -> submitIfValid());
        this.emailField.setRules(5, 255, getString(R.string.NotAWellFormedEmailAddress));
        binding.btnContinue.setOnClickListener(view -> onSubmitClicked(view));
        return binding.getRoot();
    }

    public interface EmailListener {
        void onEmailSubmitted(String newEmail);
    }
}
