/*
 * Keeps the user on a no-connection screen until a login-status check returns a usable status,
 * then moves on to the next screen. A retry runs InitialDataTask wrapping a LoginStatusTask on the
 * executor. It starts either from the Refresh button or by itself when the event bus reports the
 * connection is back Online. The integer result is mapped to a screen number and an online flag,
 * and navigation then happens on the UI thread. The bus subscription lasts only from onResume to
 * onPause, so connection events that arrive while paused are not seen.
 */
package com.norlenex.nubo.feature.noconnection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.basetrackedactivites.BiometricCheckActivity;

import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.bus.EventBusHolder;
import app.login.task.LoginStatusTask;
import app.init.InitialDataTask;
import app.navigation.ScreenNavigator;
import app.ui.button.LoadingButton;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import hugo.weaving.DebugLog;

public class NoInternetConnectionActivity extends BiometricCheckActivity implements View.OnClickListener {

  /**
   * Guards automatic retries only. For the events Online, Online, Offline, Online, retries start
   * on the first and fourth: the second event finds the flag already true, and the Offline event
   * resets it.
   */
  private final AtomicBoolean refreshInProgress = new AtomicBoolean();

  private void openNextScreen(boolean isOnline, int screenType) {
    // Online results go through the biometric check before the screen opens; the offline case
    // opens the screen directly.
    if (isOnline) {
      checkBiometric(screenType, null);
    } else {
      ScreenNavigator.INSTANCE.startScreen(screenType);
    }
  }

  public static Intent createIntent(Context caller) {
    return new Intent(caller, NoInternetConnectionActivity.class);
  }


  @DebugLog
  private void onConnectionResult(int status) {
    int screen;
    boolean isOnline;
    // Statuses 0 and 1 lead to different screens while online. Status 4 returns with no navigation
    // or animation. Every other status opens the offline screen.
    switch (status) {
      case 0:
        screen = 8;
        isOnline = true;
        break;
      case 1:
        screen = 2;
        isOnline = true;
        break;
      case 4:
        return;
      default:
        screen = 3;
        isOnline = false;
    }
    // This method is the executor task's callback, so the navigation and the transition animation
    // are moved onto the UI thread.
    runOnUiThread(() -> {
      openNextScreen(isOnline, screen);
      overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    });
  }

  private void retryConnection() {
    runOnExecutor(new InitialDataTask(new LoginStatusTask(), this::onConnectionResult));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_purple_button_view:
        retryConnection();
        break;
      default:
    }
  }

  // Back navigation is disabled on this screen.
  @Override
  public void onBackPressed() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_no_internet_connection);
    setupRefreshButton();
    // The result is cancelled by default, so a caller that started this screen for a result gets
    // RESULT_CANCELED unless a different result is set.
    setResult(RESULT_CANCELED);
  }

  @Subscribe
  public void onInternetConnectionEvent(ConnectionState internetConnectionEvent) {
    if (internetConnectionEvent == ConnectionState.Online) {
      if (refreshInProgress.compareAndSet(false, true)) {
        retryConnection();
      }
    } else {
      refreshInProgress.set(false);
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    EventBusHolder.BUS.unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBusHolder.BUS.register(this);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public void setupRefreshButton() {
    findViewById(R.id.layout_no_internet_connection_root).setVisibility(View.VISIBLE);
    LoadingButton b = new LoadingButton((ViewGroup)findViewById(R.id.layout_purple_button_container));
    b.setOnClickListener(this);
    b.setText(getString(R.string.Refresh));
  }
}
