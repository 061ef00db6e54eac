/*
 * Shows the solid-red SIM troubleshooting screen. It inflates the same layout as the solid-red
 * placement screen and also sends continue to step 25. It differs in the linked word, the SIM
 * instructions, and in the URL value 2 that opens when the bottom line is tapped.
 */
package app.troubleshoot.solidred.sim;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.intent.UrlBuilder;
import app.util2.ColorUtils;
import app.util2.TextSpans;
import app.util2.KeyboardUtils;
import d.m.a.i.c0.wizard.WizardFragment;

public class TroubleshootSolidRedSimFragment extends WizardFragment {

    private void onContinueClicked(View view) {
        // advance to next flow
        listener.onStepSelected(25);
    }

    private void onHelpClicked(View view) {
        // The value 2 selects which website address UrlBuilder returns, and KeyboardUtils opens
        // that address with this fragment's context.
        String url = UrlBuilder.getWebsiteUrl(getContext(), 2);

        KeyboardUtils.openUrl(getContext(), url);
    }

    public static TroubleshootSolidRedSimFragment newInstance() {
        return new TroubleshootSolidRedSimFragment();
    }

    private void setupBottomText(TextView bottomTextView) {
        String clickText = getString(R.string.SimInstructions);
        String fullText = String.format("%s %s", getString(R.string.NotSureOfWhatToDo), clickText);

        SpannableString spannable = new SpannableString(fullText);
        // The search finds the first occurrence, so the colour lands on the trailing word only if
        // the prompt does not already contain that text.
        int startOfSpan = fullText.indexOf(clickText);

        int color = ColorUtils.getColor(R.color.light);
        // The start index and the word's length are passed, and only the colour changes; tapping
        // works through the click listener set below.
        TextSpans.setColorSpan(spannable, startOfSpan, clickText.length(), color);

        bottomTextView.setText(spannable);
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTextView.setHighlightColor(Color.TRANSPARENT);
        // Because the listener is on the whole view, tapping any part of the sentence opens the
        // SIM help URL.
        bottomTextView.setOnClickListener(this::onHelpClicked);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_troubleshoot_solid_red, container, false);

        rootView.findViewById(R.id.continue_button).setOnClickListener(this::onContinueClicked);

        setupBottomText(rootView.findViewById(R.id.bottom_link_view));

        return rootView;
    }
}
