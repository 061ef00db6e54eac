/*
 * Collects a new password twice and reports it to the host only when the first field validates and
 * both entries are equal. onCreateView wires two InputFields. The callback on the first field
 * moves focus to the confirmation field. The callback on the second field runs submitIfMatching,
 * as the Continue button does. The host context must implement PasswordListener, since onAttach
 * casts it.
 */
package app.ui.password2;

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
import app.databinding.FragmentNewPasswordBinding;
import app.util2.FieldValidator;
import d.m.a.g.form.InputField;

public class NewPasswordFragment extends Fragment {
    public static final String TAG = "NewPasswordFragment";

    private PasswordListener listener;

    private InputField passwordField;

    private InputField confirmField;

    private FragmentNewPasswordBinding binding;

    private void onSaveClicked(View view) {
        submitIfMatching();
    }

    public static NewPasswordFragment newInstance() {
        return new NewPasswordFragment();
    }

    /**
     * Only the first field goes through validate. The confirmation is checked only by being equal
     * to it, so "secret12" against "secret13" shows the mismatch error and the listener is not
     * called.
     */
    private void submitIfMatching() {
        boolean passwordValid = this.passwordField.validate();
        if (!passwordValid)
            return;

        // Both texts are read straight from the bound edit fields, not through InputField. They
        // are compared with equals, so letter case and trailing spaces count.
        String newPassword = binding.rowNewPassword.editField.getText().toString();

        String confirmedPassword = binding.rowConfirmPassword.editField.getText().toString();
        if (!newPassword.equals(confirmedPassword)) {
            // The mismatch is drawn by hand on the confirmation row: first the error underline,
            // then the message text, then the message is made visible.
            FieldValidator.showErrorUnderline(binding.rowConfirmPassword.underline);
            binding.rowConfirmPassword.textError.setText(R.string.ConfirmPasswordDoesNotMatchPassword);
            binding.rowConfirmPassword.textError.setVisibility(View.VISIBLE);
            return;
        }

        this.listener.onPasswordSet(newPassword);
    }

    private void focusConfirmField() {
        binding.rowConfirmPassword.editField.requestFocus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PasswordListener.
        this.listener = ((PasswordListener) context);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_password, container, false);
        EditFieldBinding pass1Row = binding.rowNewPassword;
        pass1Row.editField.setHint(R.string.NewPassword);
        this.passwordField = new InputField(pass1Row.tagIcon, pass1Row.editField, pass1Row.underline, pass1Row.textError, pass1Row.eyeIcon);
        // Finishing the first field only moves focus to the confirmation field; it does not
        // submit.
        this.passwordField.configure(FieldValidator.FieldType.PASSWORD_FIELD, true, () -> focusConfirmField());
        this.passwordField.setRules(8, 32, getString(R.string.PasswordError));

        EditFieldBinding pass2Row = binding.rowConfirmPassword;
        pass2Row.editField.setHint(R.string.ConfirmNewPassword);
        this.confirmField = new InputField(pass2Row.tagIcon, pass2Row.editField, pass2Row.underline, pass2Row.textError, pass2Row.eyeIcon);
        this.confirmField.configure(FieldValidator.FieldType.PASSWORD_FIELD, true, () -> submitIfMatching());
        this.confirmField.setRules(8, 32, getString(R.string.PasswordError));

        binding.btnContinue.setOnClickListener(view -> onSaveClicked(view));

        return binding.getRoot();
    }

    public interface PasswordListener {
        void onPasswordSet(String newPassword);
    }
}
