/*
 * Shows a cancelable dialog with a single loading button that logs the user out. Once logout
 * starts, the dialog can no longer be cancelled and it swallows every touch. The logout callback
 * then dismisses it and opens the welcome screen as the root of a new task.
 */
package app.settings.logout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;

import app.ui.button.LoadingButton;

public class LogoutDialog extends Dialog {

    private View mainLayout;
    private LoadingButton logoutButton;
    /**
     * Written on click and read by each touch dispatch; once true, it is never reset.
     */
    private volatile boolean loggingOut;
    private Context context;

    public LogoutDialog(Context context) {
        super(context, R.style.CenterScreenDialog);
        this.context = context;
        setContentView(R.layout.dialog_settings_logout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        bindViews();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.settings_logout_dialog_main_layout);
        logoutButton = new LoadingButton(findViewById(R.id.layout_purple_button_container));
        logoutButton.setText(context.getString(R.string.LogOut));
        logoutButton.setOnClickListener(v -> onLogoutClicked(v));
    }

    private void onLogoutClicked(View v) {
        logout();
    }

    private void logout() {
        // Locks the dialog open until the logout callback runs, so neither back nor an outside tap
        // can close it mid-logout.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        loggingOut = true;
        logoutButton.startLoading();
        M2Application.getAuthorizationManager().logout(this::finishToWelcome);
    }

    /**
     * This should only be called after the log out is done
     */
    private void finishToWelcome() {
        super.dismiss();
        Intent start = new Intent(context, WelcomeActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the existing task, so back cannot return to
        // screens from before logout. NEW_TASK also lets a non-activity context start the
        // activity.
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
        System.gc();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // While we're logging out we want to disable screen touch events
        if (loggingOut) {
            // Returning true consumes the event without passing it on.
            return true;
        }
        // A touch whose y lies above the top of the main layout dismisses the dialog, and the
        // event is then still dispatched normally.
        if (ev.getY() < mainLayout.getY()) {
            dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }
}
