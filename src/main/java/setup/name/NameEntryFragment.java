/*
 * Wizard step that collects a name. The continue button and the keyboard's Done action both lead
 * to submitName, which hides the keyboard, checks the text with FieldValidator and passes it on
 * only if it is valid. The receiver is set through the fluent setNameConsumer and must be set
 * before either action fires.
 */
package setup.name;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.common.consumer.ItemConsumer;
import d.m.a.i.c0.wizard.WizardFragment;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

public class NameEntryFragment extends WizardFragment {
    private ItemConsumer<String> nameConsumer;
    private EditText nameEdit;

    public NameEntryFragment() {}

    public static NameEntryFragment newInstance() {
        return new NameEntryFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name, container, false);
        view.findViewById(R.id.continue_button).setOnClickListener(v -> onContinueClicked(v));
        nameEdit = view.findViewById(R.id.name_edit_text);
        nameEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        return view;
    }

    private void onContinueClicked(final View v) {
        submitName();
    }

    private boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Only Done is handled; returning false for other actions leaves them to the default
        // editor behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitName();
            return true;
        }

        return false;
    }

    private void submitName() {
        KeyboardUtils.hideKeyboard(getActivity());
        String name = nameEdit.getText().toString();

        try {
            // validateName signals an invalid name by throwing IllegalArgumentException, so the
            // consumer call after it is skipped and the message is shown as an error on the field
            // instead.
            FieldValidator.validateName(getContext(), name);
            nameConsumer.accept(name);
        } catch (IllegalArgumentException e) {
            nameEdit.setError(e.getMessage());
        }
    }

    public NameEntryFragment setNameConsumer(ItemConsumer<String> nameConsumer) {
        this.nameConsumer = nameConsumer;
        return this;
    }
}
