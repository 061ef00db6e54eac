/*
 * Shows the placement troubleshooting screen. Its bottom line joins a prompt and a guidelines
 * word, and SimPlacementWrapper turns that word into the tappable part. The continue button moves
 * the wizard to step 25 through the inherited listener.
 */
package app.troubleshoot.placement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.setup.screen.simwrap.SimPlacementWrapper;
import d.m.a.i.c0.wizard.WizardFragment;

public class TroubleshootPlacementFragment extends WizardFragment {

    private void onContinueClicked(View view) {
        // go on to next screen
        listener.onStepSelected(25);
    }

    public static TroubleshootPlacementFragment newInstance() {
        return new TroubleshootPlacementFragment();
    }

    private void setupBottomText(TextView textView) {
        String linkWord = getString(R.string.PlacementGuidelines);
        // The link word is appended after one space, so wrapPlacement gets both the whole sentence
        // and the word to mark inside it.
        String bottomText = String.format("%s %s",
                getString(R.string.NotSureOfWhatToDo),
                linkWord);

        textView.setText(
                SimPlacementWrapper.wrapPlacement(
                        getContext().getApplicationContext(),
                        bottomText,
                        linkWord));
        // LinkMovementMethod lets taps reach link spans in the wrapped text, and the transparent
        // highlight color hides the tap flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_troubleshoot_placement, container, false);

        setupBottomText(rootView.findViewById(R.id.bottom_link_view));
        rootView.findViewById(R.id.continue_button).setOnClickListener(this::onContinueClicked);

        return rootView;
    }
}
