/*
 * Shows the solid-red placement troubleshooting screen, where continue moves the wizard to step
 * 25. The bottom line is a prompt followed by a coloured guidelines word. A tap on that line opens
 * the URL that UrlBuilder builds for the value 3.
 */
package app.troubleshoot.solidred.placement;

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

public class TroubleshootSolidRedPlacementFragment extends WizardFragment {

    private void onContinueClicked(View view) {
        listener.onStepSelected(25);
    }

    private void onHelpClicked(View view) {
        // UrlBuilder builds the address from the context and the value 3, and KeyboardUtils then
        // opens it.
        String url = UrlBuilder.getWebsiteUrl(getContext(), 3);

        KeyboardUtils.openUrl(getContext(), url);
    }

    public static TroubleshootSolidRedPlacementFragment newInstance() {
        return new TroubleshootSolidRedPlacementFragment();
    }

    private void setupBottomText(TextView bottomTextView) {
        String clickText = getString(R.string.PlacementGuidelines);
        String fullText = String.format("%s %s", getString(R.string.NotSureOfWhatToDo), clickText);

        SpannableString spannable = new SpannableString(fullText);
        // indexOf returns the first match, which is the appended word unless the prompt text
        // itself contains the same text.
        int startOfSpan = fullText.indexOf(clickText);

        int color = ColorUtils.getColor(R.color.light);
        // The span gets the start index and the word's length, and it only changes the colour; no
        // clickable span is added here.
        TextSpans.setColorSpan(spannable, startOfSpan, clickText.length(), color);

        bottomTextView.setText(spannable);
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTextView.setHighlightColor(Color.TRANSPARENT);
        // The listener covers the whole text view, so a tap anywhere on the line opens the help
        // URL, not only a tap on the coloured word.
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
