/*
 * Drives a setup warning screen: it builds a loading continue button inside a container view,
 * fades the toolbar on tap and, once the animation has had time to show, starts screen 6 through
 * the static ScreenNavigator.INSTANCE. A bottom line of text, partly colored, opens a help web
 * page when tapped. initViews must run before setViewListeners, because the listener goes on the
 * button initViews creates. The Handler holds the pending navigation, which onDestroy cancels.
 */
package app.onboarding.screen;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.setup.screen.ScreenCallbacks;
import app.util2.ColorUtils;
import app.util2.KeyboardUtils;
import app.util2.TextSpans;
import app.intent.UrlBuilder;
import app.navigation.ScreenNavigator;
import app.log.AppLog;
import app.ui.button.LoadingButton;

import java.util.Locale;
import hugo.weaving.DebugLog;

public class SetupSuccessWarningController implements ScreenCallbacks {

    private static final String TAG = "SetupSuccessMobileWarni";

    private Context context;

    private LoadingButton continueButton;

    private View rootView;

    private View toolbar;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this controller.
     */
    private final Handler handler = new Handler();

    public static final int animationDurationMs = 1000;


    public SetupSuccessWarningController(Context context, View rootView) {
        AppLog.logWarning(TAG, "SetupSuccessMobileWarningController: ");
        this.context = context;
        this.rootView = rootView;

        initViews();
        setViewListeners();
        setupBottomText();
    }

    /**
     * navigates the user to the next screen.
     */
    private void navigateToNextScreen() {
        ScreenNavigator.INSTANCE.startScreen(6);
    }

    /**
     * the user clicked on the continue button
     */
    private void onContinueClicked(View view) {

        // The delayed navigation below waits 1000 + 1000 = 2000 ms, longer than the 1000 ms
        // toolbar fade, so the animation is seen before screen 6 starts.
        continueButton.startLoading();
        continueButton.expand(animationDurationMs, animationDurationMs);

        // hide the top toolbar
        toolbar.animate().alpha(0).setDuration(animationDurationMs).start();

        // make sure the animation is visible
        handler.postDelayed(this::navigateToNextScreen,
                animationDurationMs + animationDurationMs);

    }


    @DebugLog
    private void onNotSureClicked(View view) {
        // The help URL is built and opened with the application context rather than the screen's
        // context field.
        Context appContext = M2Application.getAppContext();
        String url = UrlBuilder.getWebsiteUrl(appContext, 2);

        KeyboardUtils.openUrl(appContext, url);
    }

    /**
     * add listeners to all views this screen cares about
     */
    private void setViewListeners() {
        AppLog.logWarning(TAG, "setViewListeners: ");
        continueButton.setOnClickListener(this::onContinueClicked);
    }

    /**
     * setup the help-me text for not sure what to do
     */
    private void setupBottomText() {
        String question = context.getString(R.string.NotSureOfWhatToDo);
        String clickable = context.getString(R.string.SimInstructions);

        // Locale.ENGLISH keeps the "%s %s" format fixed whatever the device locale; the pieces are
        // joined by one space, e.g. "Not sure?" and "Help" give "Not sure? Help".
        String fullString = String.format(Locale.ENGLISH, "%s %s", question, clickable);

        SpannableString span = new SpannableString(fullString);

        // indexOf finds the first occurrence, so if the question itself contains the clickable
        // text the color lands on that earlier copy.
        int start = fullString.indexOf(clickable);
        TextSpans.setColorSpan(span, start, clickable.length(),
                ColorUtils.getColor(R.color.light));

        TextView bottomText = rootView.findViewById(R.id.mobile_warning_bottom_text);
        bottomText.setText(span);

        // the whole text view is clickable; the span only colors the instructions part
        bottomText.setOnClickListener((v) -> onNotSureClicked(v));
    }

    /**
     * initialize all views this screen cares about
     */
    public void initViews() {
        AppLog.logWarning(TAG, "initViews: ");
        ViewGroup continueButtonContainer =
                (ViewGroup) rootView.findViewById(R.id.mobile_warning_button_container);

        continueButton = new LoadingButton(continueButtonContainer);
        continueButton.setText(context.getString(R.string.Continue));
        toolbar = rootView.findViewById(R.id.toolbar_setup);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so a destroyed screen does not
        // later start screen 6.
        handler.removeCallbacksAndMessages(null);
    }
}
