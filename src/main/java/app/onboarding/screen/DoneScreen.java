/*
 * Runs the final setup step: a done button, a toolbar and a help sentence whose
 * placement-guidelines part is handed to SimPlacementWrapper. Tapping the button starts its
 * loading state, expands it and fades the toolbar out, then a delayed task opens screen 6 through
 * the shared ScreenNavigator. The delayed task sits on this screen's own Handler, so clearing that
 * handler in onDestroy is what stops the navigation if the screen goes away first.
 */
package app.onboarding.screen;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenex.nubo.R;

import app.navigation.ScreenNavigator;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.simwrap.SimPlacementWrapper;
import app.ui.button.LoadingButton;

public class DoneScreen implements ScreenCallbacks {

    public static final float SLIDE_DISTANCE = 30f;
    public static final int FADE_DURATION_MS = 1000;

    private Context context;
    private View rootView;
    private LoadingButton doneButton;
    private View expandableBackground;
    private View toolbar;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the screen.
     */
    private final Handler handler = new Handler();

    public DoneScreen(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // setupViews must run before setupDoneClick, because the click wiring uses doneButton,
        // which only setupViews creates.
        setupViews();
        setupDoneClick();
    }

    private void setupBottomText() {
        String placementText = context.getString(R.string.PlacementGuidelines);
        // The format joins the two strings with one space, so placementText is the ending of
        // baseText and is passed to the wrapper alongside the full sentence.
        String baseText = String.format("%s %s", context.getString(R.string.NotSureOfWhatToDo), placementText);
        SpannableString spannableString =
                SimPlacementWrapper.wrapPlacement(context.getApplicationContext(), baseText, placementText);
        TextView bottomTextView = (TextView) rootView.findViewById(R.id.bottom_text);
        bottomTextView.setText(spannableString);
        // LinkMovementMethod lets clickable spans in the text respond to taps, and the transparent
        // highlight stops a tapped span from being tinted.
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    public void setupViews() {
        expandableBackground = rootView.findViewById(R.id.expandable_background);
        ViewGroup buttonContainer = (ViewGroup) rootView.findViewById(R.id.button_container);
        doneButton = new LoadingButton(buttonContainer);
        doneButton.setText(context.getString(R.string.DoneButton));
        toolbar = rootView.findViewById(R.id.toolbar_setup);
        setupBottomText();
    }

    public void setupDoneClick() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButton.startLoading();
                // The button expansion and the toolbar fade both last 1000 ms, so they finish
                // together.
                doneButton.expand(1000, FADE_DURATION_MS);
                toolbar.animate().alpha(0f).setDuration(1000).start();
                // open the next screen once the fade-out has finished
                handler.postDelayed(() -> {
                    // Runs 2000 ms after the click, 1000 ms after both animations end, unless the
                    // screen is destroyed first.
                    ScreenNavigator.INSTANCE.startScreen(6);
                }, 2000);
            }
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
