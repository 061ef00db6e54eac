/*
 * Runs the email and password login screen: onCreate builds the views with initViews and then
 * wires them with setListeners. A tap on the login button, or Enter/Done in the password field,
 * goes through attemptLogin, which clears old errors, validates both fields and hands a
 * DemoLoginTask to the authentication manager. handleLoginResult then does one of three things: it
 * plays the background-expand animation and navigates after a delay, navigates straight away, or
 * shows a localized error under the password field. The uiHandler created in onResume carries the
 * delayed navigation and is emptied in onPause, and onResume also logs out the current
 * authorization each time the screen returns.
 */
package com.norlenex.nubo.feature.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;
import com.norlenex.nubo.feature.resetpassword.ResetPasswordActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;

import util.repeat.ThreadUtils;
import app.init.ResultCode;
import app.login.task.DemoLoginTask;
import app.navigation.ScreenNavigator;
import app.ui.button.LoadingButton;
import app.ui.button.LoadingView;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

public class LoginActivity extends BaseTrackedActionBarActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Posted delay before navigating after a successful login; being 500 ms longer than
     * ANIMATION_DURATION_MS, the expand animation has ended when the screen changes.
     */
    private static final int LOGIN_DELAY_MS = 1500;
    private static final int ANIMATION_DURATION_MS = 1000;
    private static final int FIELD_FLAGS = 64;

    private ImageView emailTagIcon;
    private ImageView passwordTagIcon;
    private View emailUnderline;
    private View passwordUnderline;
    private TextView emailErrorView;
    private TextView passwordErrorView;
    private View loginButtonHolder;
    private RelativeLayout rootView;
    /**
     * View which is expanded when the login is successful.
     */
    private View expandableBackground;
    private ImageView passwordEyeIcon;
    private View forgotPasswordView;
    private EditText emailField;
    private EditText passwordField;
    /**
     * Starts true so that the single togglePasswordVisibility call in initViews flips it to false
     * and the field opens masked.
     */
    private boolean passwordVisible = true;
    private LoadingView purpleButton;
    /**
     * Recreated in every onResume and cleared in onPause; it is null before the first onResume.
     */
    private Handler uiHandler;
    private Context context;

    /**
     * Both validators run before their results are combined, so each field shows its own error
     * even when the other one already failed.
     */
    private boolean validateInputs() {
        boolean isEmailValid = FieldValidator.validate(
                context, emailField, null, emailUnderline, emailErrorView,
                FieldValidator.FieldType.EMAIL_FIELD, false, 0);

        boolean isPasswordValid = FieldValidator.validate(
                context, passwordField, null, passwordUnderline,
                passwordErrorView, FieldValidator.FieldType.PASSWORD_FIELD, false, 0);

        return isEmailValid && isPasswordValid;
    }

    private void navigateAfterAnimation() {
        animateButtonExpand();
        // If onPause runs within these 1500 ms, removeCallbacksAndMessages drops this pending
        // navigation.
        uiHandler.postDelayed(() -> ScreenNavigator.INSTANCE.startScreen(8), LOGIN_DELAY_MS);
    }

    private void onLoginClicked(View view) {
        attemptLogin();
    }

    private void onTogglePasswordClicked(View view) {
        togglePasswordVisibility();
    }

    private void onForgotPasswordClicked(View view) {
        openResetPassword();
    }

    private void onEmailFocusChanged(View view, boolean hasFocus) {
        FieldValidator.validateOnFocus(
                context, hasFocus, FieldValidator.FieldType.EMAIL_FIELD, emailTagIcon, emailField,
                emailUnderline, emailErrorView, null, FIELD_FLAGS);
    }

    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        FieldValidator.validateOnFocus(
                context, hasFocus, FieldValidator.FieldType.PASSWORD_FIELD, passwordTagIcon, passwordField,
                passwordUnderline, passwordErrorView, null, FIELD_FLAGS);
    }

    private boolean onEditorAction(TextView textView, int keyId, KeyEvent keyEvent) {
        // Treats a hardware Enter key or the keyboard's Done action as a press of the login
        // button; returning false leaves the default editor handling in place.
        if (((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyId == EditorInfo.IME_ACTION_DONE)) {
            purpleButton.click();
        }
        return false;
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Any message is shown only in the password error view, while both underlines are switched to
     * the error style.
     */
    private void displayError(String error) {
        passwordErrorView.setText(error);
        passwordErrorView.setVisibility(View.VISIBLE);
        FieldValidator.showErrorUnderline(emailUnderline);
        FieldValidator.showErrorUnderline(passwordUnderline);
    }

    /**
     * Maps the authentication result to the UI: 0, 1 and 7 lead to navigation, the named
     * ResultCode constants to specific messages, and any other value to the generic retry message;
     * every error path goes through showErrorResource, which also ends the button's loading state.
     */
    private void handleLoginResult(int result) {
        switch (result) {
            case 0:
                onLoginSuccess();
                break;

            case 1:
                navigateToHome();
                break;

            case ResultCode.NO_INTERNET:
                showErrorResource(R.string.NoInternetConnection);
                break;

            case ResultCode.USER_NOT_FOUND:
                showErrorResource(R.string.UserCouldNotBeFound);
                break;

            case ResultCode.WRONG_PASSWORD:
                showErrorResource(R.string.PasswordDoesntMatch);
                break;

            case 7:
                ScreenNavigator.INSTANCE.startScreen(7);
                break;

            case ResultCode.ACCOUNT_BLOCKED:
                showErrorResource(R.string.BlockedUserError);
                break;

            default:
                showErrorResource(R.string.AnErrorOccuredPleaseTryAgain);
                break;
        }
    }


    /**
     * resetErrors runs first, so messages from the previous attempt disappear even when validation
     * now fails; the button enters its loading state only when both fields pass.
     */
    private void attemptLogin() {
        resetErrors();

        if (validateInputs()) {
            purpleButton.startLoading();
            performLogin(emailField.getText().toString(), passwordField.getText().toString());
        }
    }

    private void performLogin(final String username, final String password) {
        DemoLoginTask loginTask = new DemoLoginTask(username, password);
        // handleLoginResult is registered as the callback that receives the task's integer result
        // code.
        M2Application.getAuthenticationManager().attach(loginTask, this::handleLoginResult);
    }

    private void clearFocuses() {
        emailField.clearFocus();
        passwordField.clearFocus();
    }

    /**
     * Hides the keyboard, restores neutral underlines and drops focus; clearing focus also fires
     * the focus-change validator of whichever field held it.
     */
    private void resetErrors() {
        KeyboardUtils.hideKeyboard(context);
        showInvalidPassword();
        clearFocuses();
    }

    private void showAppVersion() {
        TextView appVersion = findViewById(R.id.app_version_text_view);
        String appVersionText = getString(R.string.AppVersion);
        appVersion.setText(String.format("%s : %s", appVersionText, "21.9.3"));
    }

    /**
     * After queuing the message, calls stopLoading(true) on the button, ending the loading state
     * that attemptLogin started.
     */
    private void showErrorResource(@StringRes int stringResource) {
        showErrorMessage(getString(stringResource));
        purpleButton.stopLoading(true);
    }

    /**
     * The scale step is twice the root height divided by the background height in integer
     * arithmetic. For example, a 1000 px root and a 300 px background give 2000 / 300 = 6, so
     * scaleXBy and scaleYBy add 6 to the current scale over 1000 ms after the background is made
     * fully opaque.
     */
    private void animateButtonExpand() {
        int maxSource = rootView.getHeight() * 2;
        int minSource = expandableBackground.getHeight();
        float value = maxSource / minSource;

        purpleButton.resetElevation();
        expandableBackground.setAlpha(1f);

        expandableBackground.animate()
                .scaleXBy(value)
                .scaleYBy(value)
                .setDuration(ANIMATION_DURATION_MS).start();
    }

    // Initialisation

    private void initViews() {
        rootView = findViewById(R.id.login_screen_rootview);
        // This is only done to get the measurements after it has been rendered
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setSupportActionBar(findViewById(R.id.activity_login_top_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        passwordEyeIcon = findViewById(R.id.login_password_eye);

        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        // Sets a password input variation without suggestions; the visible masking comes from the
        // transformation method that togglePasswordVisibility applies right after.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        togglePasswordVisibility();

        emailTagIcon = findViewById(R.id.login_email_tag);
        passwordTagIcon = findViewById(R.id.login_pass_tag);
        emailUnderline = findViewById(R.id.login_email_underline);
        passwordUnderline = findViewById(R.id.login_pass_underline);
        emailErrorView = findViewById(R.id.login_email_error);
        passwordErrorView = findViewById(R.id.login_pass_error);

        expandableBackground = findViewById(R.id.expandable_background);
        loginButtonHolder = findViewById(R.id.login_button_holder);
        // The login button is a LoadingButton wrapping its container layout; its loading, click
        // and text calls go through the LoadingView type.
        purpleButton = new LoadingButton(findViewById(R.id.layout_purple_button_container));
        purpleButton.setText(getString(R.string.Login));

        forgotPasswordView = findViewById(R.id.login_forgot_password);
        forgotPasswordView.setVisibility(View.VISIBLE);

        showAppVersion();
    }

    /**
     * Must run after initViews, because every listener is attached to a view that initViews looks
     * up.
     */
    public void setListeners() {
        purpleButton.setOnClickListener(this::onLoginClicked);
        passwordEyeIcon.setOnClickListener(this::onTogglePasswordClicked);
        forgotPasswordView.setOnClickListener(this::onForgotPasswordClicked);

        emailField.setOnFocusChangeListener(this::onEmailFocusChanged);
        passwordField.setOnFocusChangeListener(this::onPasswordFocusChanged);

        passwordField.setOnEditorActionListener(this::onEditorAction);

        findViewById(R.id.activity_login_back_button).setOnClickListener(this::onBackButtonClicked);
    }

    /**
     * Posting to the main thread lets callers on any thread show the message without touching
     * views directly.
     */
    public void showErrorMessage(String message) {
        ThreadUtils.postToMainThread(() -> displayError(message));
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, WelcomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // context must be set before initViews and setListeners, because the validators and the
        // keyboard helper read it.
        context = this;
        initViews();
        setListeners();
    }

    @Override
    public void onGlobalLayout() {
        int[] coordinates = {0, 0};
        loginButtonHolder.getLocationOnScreen(coordinates);

        // the y value is the center of the view
        expandableBackground.setY(coordinates[1] - expandableBackground.getHeight() / 2);
        purpleButton.getContainer().setY(coordinates[1] - purpleButton.getContainer().getHeight() / 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler per resume; the previous one had its queue cleared in onPause.
        uiHandler = new Handler();
        purpleButton.stopLoading(false);
        // Each time this screen is resumed, the current authorization is logged out.
        M2Application.getAuthorizationManager().logout(null);
    }

    private void onLoginSuccess() {
        runOnUiThread(this::navigateAfterAnimation);
    }

    private void navigateToHome() {
        ScreenNavigator.INSTANCE.startScreen(2, null);
    }

    private void openResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // Hands the current email text, which may be empty, to the reset screen under the "EMAIL
        // ADDRESS" extra.
        intent.putExtra("EMAIL ADDRESS", emailField.getText().toString());
        startActivity(intent);
    }

    /**
     * Flips between masked and plain text, keeping the eye icon's selected state equal to
     * passwordVisible, and moves the cursor to the end of the text in both branches.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordEyeIcon.setSelected(false);
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.length());
            passwordVisible = false;
        } else {
            passwordEyeIcon.setSelected(true);
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.length());
            passwordVisible = true;
        }
    }

    /**
     * Clears the error state rather than showing one: underlines go neutral, and the error view is
     * hidden with INVISIBLE so it keeps its layout space, while its text is reset to the
     * invalid-password message.
     */
    public void showInvalidPassword() {
        FieldValidator.resetUnderline(emailUnderline);
        FieldValidator.resetUnderline(passwordUnderline);
        passwordErrorView.setVisibility(View.INVISIBLE);
        passwordErrorView.setText(getString(R.string.InvalidPassword));
    }
}
