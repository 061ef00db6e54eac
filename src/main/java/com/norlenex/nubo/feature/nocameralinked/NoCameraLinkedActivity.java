/*
 * Shows a screen telling the signed-in user that no camera is linked, with an add-camera action
 * and two back controls. onCreate inflates the layout and caches addCameraButton before setupTexts
 * and setupClickListeners run, because both use that field. The back arrow, the back-to-login area
 * and system back all go through onBackPressed, which logs out and then reopens LoginActivity in a
 * fresh task from the logout callback. Add-camera hands off to WizardNavigator together with the
 * zone manager. On each resume a walkthrough may be started on top if WalkthroughPrefs asks for
 * it.
 */
package com.norlenex.nubo.feature.nocameralinked;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;
import com.norlenex.nubo.feature.login.LoginActivity;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;

import app.ui.walkthrough.prefs.WalkthroughPrefs;
import app.setup.wizard.WizardNavigator;

public class NoCameraLinkedActivity extends BaseTrackedActivity {

  private Button addCameraButton;

  private void goBack(View v) {
    onBackPressed();
  }

  private void reportNoCamerasInAccount() {
    WizardNavigator.INSTANCE.noCamerasInAccount(this, M2Application.getZoneManager());
  }

  private void setupClickListeners() {
    // When the user rights do not allow adding a camera manually, the button stays visible but is
    // disabled and gets no click listener.
    if (M2Application.getConfigurationManager().getUserRights().isAddCameraManually()) {
      addCameraButton.setOnClickListener(this::onAddCameraClick);
    } else {
      addCameraButton.setEnabled(false);
    }
    findViewById(R.id.activity_no_camera_back_arrow).setOnClickListener(this::onBackArrowClick);
    findViewById(R.id.back_to_login_click_area).setOnClickListener(this::goBack);
  }

  private void setupTexts() {
    ((TextView)findViewById(R.id.activity_no_camera_linked_title_view)).setText(R.string.NoCameraLinked);
    ((TextView)findViewById(R.id.activity_no_camera_linked_text_view)).setText(R.string.PleaseAddACameraToContinue);
    addCameraButton.setText(R.string.AddACloudCam);
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, NoCameraLinkedActivity.class);
  }

  private void navigateToLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // CLEAR_TASK together with NEW_TASK empties the current back stack, so pressing back on the
    // login screen cannot return here.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
  }

  private void onAddCameraClick(View v) {
    reportNoCamerasInAccount();
  }

  private void onBackArrowClick(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Back never just finishes this activity; the login screen opens only once logout reports
    // completion through the callback.
    M2Application.getAuthorizationManager().logout(this::navigateToLogin);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_no_camera_linked);
    addCameraButton = findViewById(R.id.activity_no_camera_linked_button);
    setupTexts();
    setupClickListeners();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This check runs on every resume, not only on creation, so returning to this screen can start
    // the walkthrough again while the prefs still request it.
    boolean showWalkthrough = WalkthroughPrefs.shouldShowWalkthrough();
    if (showWalkthrough) {
      Intent intent = WalkthroughActivity.createIntent(this);
      startActivity(intent);
    }
  }
}
