/*
 * Shows the first troubleshooting screen. Its instructions are filled in with the application
 * name, and continue moves the wizard to step 18.
 */
package app.troubleshoot.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import d.m.a.i.c0.wizard.WizardFragment;

public class TroubleshootStartFragment extends WizardFragment {

    private String getInstructionsText() {
        // The instructions string is the format pattern and the application name is its one
        // argument; for example, a pattern with one %s gets the name in that place.
        return String.format(getString(R.string.TroubleshootInstructions), getString(R.string.ApplicationName));
    }

    private void onContinueClicked(View view) {
        // go on to next screen
        listener.onStepSelected(18);
    }

    public static TroubleshootStartFragment newInstance() {
        return new TroubleshootStartFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_troubleshoot_start, container, false);

        rootView.findViewById(R.id.continue_button).setOnClickListener(this::onContinueClicked);

        TextView textView = (TextView)rootView.findViewById(R.id.text_view);
        textView.setText(getInstructionsText());

        return rootView;
    }
}
