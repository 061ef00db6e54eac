/*
 * Runs the screen where the user types the password for a given Wi-Fi SSID and has it checked and
 * saved. A submit, from the button or the keyboard's done action, locks the field, shows loading
 * and calls the event tracker's register with the SSID and password; a validation code of 0 leads
 * to an update call that saves the password, and success hands off to the ActionListener. Any
 * other code or a failed call restores the form with an error so the user can retry. A
 * connectivity receiver, a global layout listener and a Handler timeout are attached here and
 * removed in onDestroy.
 */
package app.onboarding.screen;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.taldalio.device.DeviceWifi;
import app.taldalio.device.WifiValidation;
import d.m.a.g.k.c.g.login.ResultCallback;
import app.log.AppLog;
import app.ui.events.ActionListener;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.ui.button.LoadingButton;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;
import app.util2.NetworkUtils;
import lint.annotation.ThreadCheck;

public class WifiPasswordController implements ScreenCallbacks, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "WiFiPasswordController";
    /**
     * Delay before onTimeout runs once startTimeout has queued it: 120000 ms.
     */
    private static final int TIMEOUT_MS = 120000; //2mins
    public static final int DELAY_MS = 5000;

    private Context context;
    private String ssid;

    private ActionListener listener;

    private ScreenNavigator screenChanger;

    /**
     * Set by the first error so the Try Again label is written once.
     */
    private boolean tryAgainShown = false;

    private WifiPasswordViews views;
    /**
     * Shared by onConnectError, onValidationResponse and checkConnectivity, so their view updates
     * run one at a time.
     */
    private final Object lock = new Object();
    private final Handler handler;

    /**
     * True from the start of the save request until that request fails; while set, new validations
     * and saves are skipped and connectivity broadcasts are not acted on. Volatile, so a write
     * from one thread is seen by the others.
     */
    private volatile boolean submitting;
    private Runnable timeoutTask;

    private boolean passwordVisible = false;

    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when a validation request is sent; checkConnectivity ignores broadcasts until then.
     */
    private volatile boolean connecting;

    /**
     * Last keyboard state seen by onGlobalLayout, so each open or close is handled once rather
     * than on every layout pass.
     */
    private boolean keyboardVisible;

    public WifiPasswordController(Context context, View rootView, String SSID, ScreenNavigator screenChanger, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.screenChanger = screenChanger;
        views = new WifiPasswordViews();
        views.setRootView(rootView);
        ssid = SSID;
        connecting = false;
        // new Handler() binds to the constructing thread's looper, which is where the timeout task
        // is posted.
        handler = new Handler();
        // Views must be bound before setupListeners and hideConnectingState use them; the receiver
        // is registered last, once the views checkConnectivity updates exist.
        bindViews();
        setupListeners();
        hideConnectingState();
        registerNetworkReceiver();
    }

    private void onSaveSuccess() {
        AppLog.logWarning(TAG, "onSaveWifiResponse: ");
        listener.onAction();
    }

    @ThreadCheck
    private void onConnectError() {
        AppLog.logDebug(TAG, "onError: ");
        synchronized (lock) {

            //show error, that the password is wrong
            showConnectError();
        }
    }

    @ThreadCheck
    private void onValidationResponse(WifiValidation deviceWifiValidation) {
        AppLog.logWarning(TAG, "onResponse() called with: validation = [" + deviceWifiValidation + "]");

        synchronized (lock) {

            // The receiver is removed before either branch, so later connectivity changes no
            // longer reach checkConnectivity; only code 0 goes on to save.
            unregisterNetworkReceiver();

            if (deviceWifiValidation.getCode() == 0) {
                //we can attempt saving the password
                saveWifiPassword();

            } else {
                //show error, that the password is wrong
                showConnectError();
            }
        }

    }

    @ThreadCheck
    private void registerNetworkReceiver() {
        // An earlier receiver is unregistered before being replaced, so at most one registration
        // from this controller is active.
        if (networkReceiver != null) {
            unregisterNetworkReceiver();
        }

        // The receiver is given checkConnectivity as its callback for CONNECTIVITY_ACTION
        // broadcasts.
        networkReceiver = new NetworkChangeReceiver(() -> checkConnectivity());
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setupListeners() {
        // Starts with an empty field; this controller is the click listener for both the button
        // and the eye icon and dispatches on view id in onClick.
        views.getPasswordField().setText("");

        views.getButtonBar().setOnClickListener(this);

        views.getEyeView().setOnClickListener(this);
        views.getPasswordField().setOnFocusChangeListener((view, focushas) -> onPasswordFocusChange(view, focushas));

        views.getPasswordField().setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
        //scroll

        views.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Masked input at the start matches passwordVisible being false and the eye not being
        // selected.
        views.getPasswordField().setTransformationMethod(PasswordTransformationMethod.getInstance());
        enablePasswordField();


    }

    private void showPasswordPrompt() {
        views.getTitleView().setText(String.format(context.getString(R.string.EnterPassword), ssid));
        views.getTitleView().setVisibility(View.VISIBLE);
    }

    @ThreadCheck
    private void showNoConnection() {
        views.getTitleView().setVisibility(View.GONE);
        views.getFieldContainer().setVisibility(View.GONE);
        views.getNoConnectionView().setVisibility(View.VISIBLE);
    }

    @ThreadCheck
    private void showWrongPasswordError() {
        // Two strings joined by a newline, shown as one field error message.
        String errorMsg = context.getString(R.string.ConnectingNetworkError) + "\n" + context.getString(R.string.WrongPasswordError);
        FieldValidator.showFieldError(context, views.getUnderlineView(), views.getErrorView(), errorMsg);
        views.getFieldCheckView().setVisibility(View.VISIBLE);
        // Reset and stopLoading undo finishFlow and startLoading from submitPassword, leaving the
        // button ready for another attempt.
        screenChanger.reset();
        views.getButtonBar().stopLoading(true);
        if (!tryAgainShown) {
            views.getButtonBar().setText(context.getString(R.string.TryAgain));
            tryAgainShown = true;
        }
    }

    @ThreadCheck
    private void showConnectError() {

        // Undoes showNoConnection by restoring the title and field and hiding the no-connection
        // view, then shows the error and re-enables the field that submitPassword disabled.
        showPasswordPrompt();
        views.getNoConnectionView().setVisibility(View.GONE);
        views.getFieldContainer().setVisibility(View.VISIBLE);
        showWrongPasswordError();

        enablePasswordField();
    }

    @ThreadCheck
    private void startTimeout() {
        // Cancelling first leaves at most one pending timeout, since the earlier task would
        // otherwise still fire.
        cancelTimeout();
        timeoutTask = () -> onTimeout();
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    @ThreadCheck
    private void cancelTimeout() {
        if (handler != null)
            handler.removeCallbacks(timeoutTask);
    }

    @ThreadCheck
    private void togglePasswordVisibility() {
        // Flips between masked and plain text; the eye's selected state mirrors passwordVisible,
        // and the cursor is put back at the end of the text each time.
        if (passwordVisible) {
            views.getEyeView().setSelected(false);
            views.getPasswordField().setTransformationMethod(PasswordTransformationMethod.getInstance());
            views.getPasswordField().setSelection(views.getPasswordField().length());
            passwordVisible = false;
        } else {
            views.getEyeView().setSelected(true);
            views.getPasswordField().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            views.getPasswordField().setSelection(views.getPasswordField().length());
            passwordVisible = true;
        }
    }

    @ThreadCheck
    private void unregisterNetworkReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; ignoring it lets this run after a validation response and again in
        // onDestroy.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @ThreadCheck
    private void validateWifiPassword() {
        if (submitting) {
            return;
        }

        // From here on, connectivity broadcasts are acted on by checkConnectivity.
        connecting = true;

        M2Application.getServerApi()
                .getEventTracker()
                .register(ssid, views.getPasswordField().getText().toString(), new ResultCallback<WifiValidation>() {
                    @Override
                    public void onFailure() {
                        WifiPasswordController.this.onConnectError();
                    }

                    @Override
                    public void onSuccess(WifiValidation deviceWifiValidation) {
                        WifiPasswordController.this.onValidationResponse(deviceWifiValidation);
                    }
                });


    }

    @ThreadCheck
    private void saveWifiPassword() {
        // A second call while the first request is pending returns without sending; only
        // retryAfterFailure clears the flag, so after a successful save it stays set.
        if (submitting) {
            return;
        }

        submitting = true;

        DeviceWifi deviceWifi = new DeviceWifi();
        deviceWifi.setEssid(ssid);
        deviceWifi.setPassword(views.getPasswordField().getText().toString());

        M2Application.getServerApi()
                .getEventTracker().update(deviceWifi, new ResultCallback<String>() {
            @Override
            public void onFailure() {
                WifiPasswordController.this.retryAfterFailure();
            }

            @Override
            public void onSuccess(String result) {
                WifiPasswordController.this.onSaveSuccess();
            }
        });


    }

    @ThreadCheck
    private void disablePasswordField() {
        AppLog.logWarning(TAG, "disablePasswordField() ");
        views.getPasswordField().setEnabled(false);
        views.getPasswordField().setFocusable(false);
        // Besides disabling and unfocusing, TYPE_NULL stops the keyboard from entering text while
        // a request runs.
        views.getPasswordField().setInputType(InputType.TYPE_NULL);
    }

    @ThreadCheck
    private void enablePasswordField() {
        AppLog.logWarning(TAG, "enablePasswordField() ");
        views.getPasswordField().setEnabled(true);
        views.getPasswordField().setFocusable(true);
        views.getPasswordField().setFocusableInTouchMode(true);
        // Same input type as bindViews sets, restoring text entry after disablePasswordField
        // switched to TYPE_NULL.
        views.getPasswordField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        views.getPasswordField().invalidate();
        views.getPasswordField().clearFocus();
        views.getPasswordField().requestLayout();
    }

    @ThreadCheck
    private void onTimeout() {
        screenChanger.reset();
        screenChanger.setButtonVisible(24);
        screenChanger.setProgress(18);
    }

    @ThreadCheck
    private void hideConnectingState() {
        // Clears any earlier error text and underline state and hides the check icon, both at
        // construction and before each new attempt.
        FieldValidator.clearFieldError(views.getUnderlineView(), views.getErrorView());
        views.getFieldCheckView().setVisibility(View.GONE);
        views.getFieldCheckView().invalidate();
    }

    private void bindViews() {
        ViewGroup buttonContainer = views.getRootView()
                .findViewById(R.id.controller_wifi_password_button_layout);

        views.setTitleView(views.getRootView().findViewById(R.id.controller_wifi_password_title_view));
        showPasswordPrompt();

        views.setEyeView(views.getRootView().findViewById(R.id.activity_setup_wifi_password_eye_view));
        views.getEyeView().setSelected(false);

        views.setPasswordField(views.getRootView().findViewById(R.id.activity_setup_wifi_password_field_view));
        views.getPasswordField().clearFocus();
        views.getPasswordField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        views.setTagView(views.getRootView().findViewById(R.id.activity_setup_wifi_password_tag_view));

        views.setUnderlineView(views.getRootView().findViewById(R.id.activity_setup_wifi_password_underline_view));

        views.setErrorView(views.getRootView().findViewById(R.id.activity_setup_wifi_password_error_view));

        views.setButtonBar(new LoadingButton(buttonContainer));
        views.getButtonBar().setText(context.getString(R.string.Continue));
        views.setFieldCheckView(views.getRootView().findViewById(R.id.activity_setup_wifi_password_field_check_view));
        views.setBottomView(views.getRootView().findViewById(R.id.id_setup_flipper_bottom));
        views.setScrollView(views.getRootView().findViewById(R.id.activity_setup_scroll_view));

        views.setFieldContainer(views.getRootView().findViewById(R.id.controller_wifi_password_field_container));
        views.getFieldContainer().setVisibility(View.VISIBLE);

        views.setNoConnectionView(views.getRootView().findViewById(R.id.controller_wifi_password_no_connection_view));
        views.getNoConnectionView().setVisibility(View.GONE);
    }

    private void shiftUpForKeyboard() {
        // Moves the bottom view up by half its height less its bottom padding: height 300 and
        // padding 40 give 150 - 40 = 110, so translationY becomes -110.
        int translationY = views.getBottomView().getHeight() / 2;
        translationY -= views.getBottomView().getPaddingBottom();
        views.getBottomView().setTranslationY(-translationY);
    }

    private void resetScrollPosition() {
        // Undoes shiftUpForKeyboard, then scrolls to the bottom of the scroll view.
        views.getBottomView().setTranslationY(0);
        views.getScrollView().fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onPasswordFocusChange(View view, boolean hasFocus) {
        // Reads focus from the view itself rather than the hasFocus argument, and passes
        // NO_VALIDATION_FIELD with the tag, underline, error and check views and a final 0.
        FieldValidator.validateOnFocus(context, view.hasFocus(), FieldValidator.FieldType.NO_VALIDATION_FIELD, views.getTagView(), views.getPasswordField(), views.getUnderlineView(), views.getErrorView(), views.getFieldCheckView(), 0);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                // Reuses the button's click path, so the done key submits the same way as tapping
                // the button.
                views.getButtonBar().click();
                break;
        }
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still runs.
        return false;
    }

    @ThreadCheck
    private void checkConnectivity() {
        // Broadcasts are ignored until a validation has been sent and once saving has started.
        if (!connecting || submitting) {
            return;
        }

        synchronized (lock) {
            // When the NetworkUtils check fails, the title and field are swapped for the
            // no-connection view; showConnectError swaps them back on the next error.
            if (!NetworkUtils.isNuboWifi(context)) {
                showNoConnection();
                return;
            }
        }
    }

    @ThreadCheck
    private void submitPassword() {
        // The keyboard is hidden and the field disabled before the request; finishFlow and
        // startLoading here are undone by reset and stopLoading when an error is shown.
        KeyboardUtils.hideKeyboard(context);
        disablePasswordField();
        screenChanger.finishFlow();
        views.getButtonBar().startLoading();
        hideConnectingState();
        //validate WiFi password
        validateWifiPassword();
    }

    private void retryAfterFailure() {
        // Clearing the flag lets the next submit validate and save again.
        submitting = false;
        showConnectError();
    }

    @ThreadCheck
    @Override
    public void onDestroy() {
        // Removes everything the constructor attached; the layout listener removed here is the one
        // added in setupListeners, and left in place it would keep running on every layout of the
        // root view tree.
        unregisterNetworkReceiver();
        showPasswordPrompt();
        views.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        views.getButtonBar().stopLoading(false);
        cancelTimeout();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        // Any pending timeout is dropped when the screen is shown.
        cancelTimeout();
    }

    @Override
    public void onClick(View view) {
        AppLog.logWarning(TAG, "ON CLICK");
        // The eye icon toggles masking; a click reporting the layout_purple_button_view id comes
        // from the loading button and starts a submit.
        switch (view.getId()) {
            case R.id.activity_setup_wifi_password_eye_view:
                togglePasswordVisibility();
                break;
            case R.id.layout_purple_button_view:
                AppLog.logWarning(TAG, "LOADING BUTTON CLICK");
                submitPassword();
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        views.getRootView().getWindowVisibleDisplayFrame(r);
        // Height hidden from the visible window frame; more than a quarter of the root height
        // counts as the keyboard being open. A 2000 px root with a 1200 px visible frame gives
        // 800, above 500, so the keyboard is open.
        int heightDiff = views.getRootView().getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > views.getRootView().getRootView().getHeight() / 4) {
            // keyboard opened
            if (!keyboardVisible) {
                keyboardVisible = true;
                KeyboardUtils.setKeyboardVisible(true, views.getScrollView());
                // Posted so the shift runs after the current layout pass and uses the bottom
                // view's height at that point.
                views.getBottomView().post(() -> shiftUpForKeyboard());
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false;

                views.getScrollView().post(() -> resetScrollPosition());
                KeyboardUtils.setKeyboardVisible(false, views.getScrollView());
            }
        }
    }

    /**
     * Holds every view the controller looks up in bindViews; fields stay null until then, and only
     * the enclosing class can create it.
     */
    public static class WifiPasswordViews {
        private View rootView;
        private TextView errorView;
        private View bottomView;
        private EditText passwordField;
        private View underlineView;
        private ImageView tagView;
        private ScrollView scrollView;
        private ImageView fieldCheckView;
        private LoadingButton buttonBar;
        private ImageView eyeView;
        private TextView titleView;
        private View fieldContainer;
        private View noConnectionView;

        private WifiPasswordViews() {
        }

        public View getRootView() {
            return rootView;
        }

        public TextView getErrorView() {
            return errorView;
        }

        public void setErrorView(TextView errorView) {
            this.errorView = errorView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public ImageView getFieldCheckView() {
            return fieldCheckView;
        }

        public void setFieldCheckView(ImageView fieldCheckView) {
            this.fieldCheckView = fieldCheckView;
        }

        public View getFieldContainer() {
            return fieldContainer;
        }

        public void setFieldContainer(View fieldContainer) {
            this.fieldContainer = fieldContainer;
        }

        public View getNoConnectionView() {
            return noConnectionView;
        }

        public void setNoConnectionView(View noConnectionView) {
            this.noConnectionView = noConnectionView;
        }

        public ScrollView getScrollView() {
            return scrollView;
        }

        public void setScrollView(ScrollView scrollView) {
            this.scrollView = scrollView;
        }

        public View getBottomView() {
            return bottomView;
        }

        public void setBottomView(View bottomView) {
            this.bottomView = bottomView;
        }

        public LoadingButton getButtonBar() {
            return buttonBar;
        }

        public void setButtonBar(LoadingButton buttonBar) {
            this.buttonBar = buttonBar;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public ImageView getEyeView() {
            return eyeView;
        }

        public void setEyeView(ImageView eyeView) {
            this.eyeView = eyeView;
        }

        public EditText getPasswordField() {
            return passwordField;
        }

        public void setPasswordField(EditText passwordField) {
            this.passwordField = passwordField;
        }

        public ImageView getTagView() {
            return tagView;
        }

        public void setTagView(ImageView tagView) {
            this.tagView = tagView;
        }

        public View getUnderlineView() {
            return underlineView;
        }

        public void setUnderlineView(View underlineView) {
            this.underlineView = underlineView;
        }
    }
}
