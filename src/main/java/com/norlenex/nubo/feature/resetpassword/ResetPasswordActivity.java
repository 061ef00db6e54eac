/*
 * Lets the user request a password-reset email. The email field is filled from the "EMAIL ADDRESS"
 * intent extra when present, and it is validated on focus changes and again before sending. The
 * send button starts resetPassword, which calls the session store's requestPasswordReset and
 * handles the outcome on the main thread. Success plays a panel animation that reveals the
 * confirmation views; failure stops the button's loading state and shows the error message under
 * the field. A client-token login check runs at creation and again on each send until it has
 * reported LoginSuccess, and pending reset subscriptions are cleared in onDestroy.
 */
package com.norlenex.nubo.feature.resetpassword;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import app.log.AppLog;
import app.ui.animation.HeightAnimation;
import app.ui.button.LoadingButton;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;
import d.m.a.g.k.c.g.login.LoginResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ResetPasswordActivity extends BaseTrackedActionBarActivity implements View.OnClickListener {

  public static final int PANEL_ANIMATION_DURATION = 1000;

  public static final int EMAIL_MAX_LENGTH = 64;

  private static final String TAG = "RESET PASSWORD";

  private Toolbar toolbar;

  private EditText emailField;

  private TextView emailErrorView;

  private View emailUnderline;

  private ImageView emailTagIcon;

  private LoadingButton purpleButton;

  private View successContainer;

  private View whitePanel;

  private View emailButtonContainer;

  private View mailImageView;

  /**
   * Set only when the token request reports LoginSuccess and never set back to false here, so once
   * it is true, later sends skip the check.
   */
  private boolean loggedIn;

  private final CompositeDisposable resetDisposables = new CompositeDisposable();

  private void onResetSuccess() throws Exception {
    AppLog.logWarning(TAG, "resetPassword()::Success");
    playSuccessAnimation();
    hideError();
  }

  private void onResetFailed(Throwable throwable) throws Exception {
    handleResetError(throwable);
  }

  private boolean onEditorAction(TextView v, int id, KeyEvent event) {
    // The key event can be null when the action comes from the soft keyboard rather than a key
    // press, so the enter check guards against null and the action id is tested separately.
    boolean isEnterAction = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    boolean isDoneAction = id == EditorInfo.IME_ACTION_DONE;
    if (isEnterAction || isDoneAction) {
      purpleButton.click();
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs.
    return false;
  }

  private void onEmailFocusChanged(View v, boolean hasFocus) {
    // hideError runs before validation so that an error from a previous attempt does not remain
    // once focus enters or leaves the field.
    hideError();
    FieldValidator.validateOnFocus(this, hasFocus, FieldValidator.FieldType.EMAIL_FIELD, emailTagIcon, emailField, emailUnderline, emailErrorView, null, EMAIL_MAX_LENGTH);
  }

  private void playSuccessAnimation() {
    // The white panel animates toward the success container's current height over 1000 ms.
    final Animation whitePanelAnimation = new HeightAnimation(whitePanel, successContainer.getHeight(), PANEL_ANIMATION_DURATION, true);
    whitePanelAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // The reveal is staged: the form fades out over 500 ms while the mail image fades in over
        // 1000 ms, and the success container fades in over 500 ms after a 500 ms start delay.
        successContainer.post(() -> {
          emailButtonContainer.animate().alpha(0.0f).setDuration(500).start();
          mailImageView.animate().alpha(1.0f).setDuration(1000).start();
          successContainer.animate().alpha(1.0f).setDuration(500).setStartDelay(500).start();
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        AppLog.logWarning(TAG, "ANIMATION END");
      }
    });

    whitePanel.startAnimation(whitePanelAnimation);
  }

  private void resetPassword() {
    AppLog.logWarning(TAG, "resetPassword()::");
    hideError();
    // If the field had focus, clearing it fires onEmailFocusChanged; the validate call below is
    // what actually decides whether the request is sent.
    emailField.clearFocus();
    if (!FieldValidator.validate(this, emailField, null, emailUnderline,
        emailErrorView, FieldValidator.FieldType.EMAIL_FIELD, false, EMAIL_MAX_LENGTH)) {
      return;
    }
    // Loading starts only after validation passes, so an invalid email never leaves the button
    // spinning.
    purpleButton.startLoading();
    String email = emailField.getText().toString();
    // Both callbacks touch views, so observeOn delivers them on the main thread.
    resetDisposables.add(M2Application.getServerApi().getSessionStore().requestPasswordReset(email)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            ()     -> onResetSuccess(),
            (err)  -> onResetFailed(err)
        ));
  }

  private void setupListeners() {
    emailField.setOnEditorActionListener(this::onEditorAction);
    emailField.setOnFocusChangeListener(this::onEmailFocusChanged);
    purpleButton.setOnClickListener(this);
  }

  private void showError(String errorText) {
    AppLog.logWarning(TAG, "SHOW ERROR");
    FieldValidator.showErrorUnderline(emailUnderline);
    emailErrorView.setText(errorText);
    emailErrorView.setVisibility(View.VISIBLE);
  }

  public static View getSuccessContainer(ResetPasswordActivity o) {
    return o.successContainer;
  }

  public static View getEmailButtonContainer(ResetPasswordActivity o) {
    return o.emailButtonContainer;
  }

  public static View getMailImageView(ResetPasswordActivity o) {
    return o.mailImageView;
  }

  private void hideError() {
    AppLog.logWarning(TAG, "HIDE ERROR");
    FieldValidator.resetUnderline(emailUnderline);
    emailErrorView.setVisibility(View.INVISIBLE);
    // The hidden error view's text goes back to the invalid-email message, replacing any server
    // message shown earlier.
    emailErrorView.setText(getString(R.string.InvalidEmail));
  }

  private void setupViews() {
    toolbar = findViewById(R.id.activity_reset_password_topbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationIcon(R.drawable.arrow_back_white);
    emailErrorView = findViewById(R.id.activity_reset_password_email_error);
    emailUnderline = findViewById(R.id.activity_reset_password_email_underline);
    emailField = findViewById(R.id.activity_reset_password_email);
    emailTagIcon = findViewById(R.id.activity_reset_password_email_tag);
    successContainer = findViewById(R.id.activity_reset_password_success_container);
    whitePanel = findViewById(R.id.activity_reset_password_white_panel);
    emailButtonContainer = findViewById(R.id.activity_reset_password_email_button_container);
    mailImageView = findViewById(R.id.activity_reset_password_mail_image_view);
    purpleButton = new LoadingButton((ViewGroup)findViewById(R.id.layout_purple_button_container));
    purpleButton.setText(getString(R.string.Send));
    // The extra key must match "EMAIL ADDRESS" exactly, including the space; if the extra is
    // missing, the field is left as inflated.
    String intentEmailAddress = getIntent().getStringExtra("EMAIL ADDRESS");
    if (intentEmailAddress != null) {
      emailField.setText(intentEmailAddress);
    }
  }

  private void onLoginResult(LoginResult loginStatus) {
    AppLog.logWarning(TAG, "onResult() called with: loginStatus = [" + loginStatus + "]");
    if (loginStatus == LoginResult.LoginSuccess) {
      loggedIn = true;
    }
  }

  public void checkLoginStatus() {
      M2Application.getAuthorizationManager().requestClientToken(this::onLoginResult);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_purple_button_view:
        KeyboardUtils.hideKeyboard(this);
        // The token request is not awaited: resetPassword runs right after it, so the reset
        // request does not wait for the login result.
        if (!loggedIn) {
          checkLoginStatus();
        }
        resetPassword();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_password);
    setupViews();
    setupListeners();
    checkLoginStatus();
  }

  private void handleResetError(Throwable throwable) {
    purpleButton.stopLoading(true);
    // The throwable's message is shown unchanged; a null message shows as empty text.
    showError(throwable.getMessage());
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Clearing disposes pending reset requests, so their callbacks do not touch views after the
    // activity is destroyed.
    resetDisposables.clear();
    super.onDestroy();
  }
}
