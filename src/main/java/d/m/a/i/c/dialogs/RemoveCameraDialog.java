/*
 * Confirmation dialog for removing one camera, with the screen dimmed behind it. Cancel just
 * dismisses. Confirm calls the listener directly when the authorization manager holds a temporary
 * token or fingerprint auth is both available and enabled; otherwise it opens the password screen
 * for this camera's id. Either way the dialog then dismisses. A Handler is created on each show
 * and used by dismiss to drop anything queued with the Boolean.TRUE token.
 */
package d.m.a.i.c.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.camerasettings.removecamera.password.RemoveCameraPasswordActivity;

import app.taldalio.device.Camera;
import app.device.store.PermissionHelper;
import app.util2.FinishCallback;

public class RemoveCameraDialog extends Dialog {
    private PermissionHelper fingerprintAuth;
    private Camera camera;
    private Handler handler;

    private FinishCallback listener;

    private Button cancelButton;
    private Button confirmButton;

    public RemoveCameraDialog(Context context, Camera camera) {
        super(context, R.style.BottomScreenDialog);
        setContentView(R.layout.dialog_remove_camera);
        applyDimBackground();
        this.camera = camera;

        this.fingerprintAuth = M2Application.getAppComponent().getFingerprintAuth();

        setCancelable(true);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);

        bindButtons();
    }

    private void bindButtons() {
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }

    private void onConfirmClicked(View v) {
        onConfirmRemove();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    // Asks for the password unless it can be skipped.
    private void onConfirmRemove() {
        // The password step is skipped when passwords are disabled locally, or when fingerprintAuth is
        // both available and enabled.
        if (M2Application.getAuthorizationManager().hasTemporaryToken() || (fingerprintAuth.isAvailable() && fingerprintAuth.isEnabled())) {
            // The listener, if set, is told only on this path; on the password path it is not
            // called here.
            if (listener != null) {
                listener.onFinished();
            }
        } else {
            getContext().startActivity(RemoveCameraPasswordActivity.createIntent(getContext(), camera.getCameraId()));
        }
        dismiss();
    }

    private void applyDimBackground() {
        if (getWindow() != null) {
            final WindowManager.LayoutParams wlp = getWindow().getAttributes();
            // Half-strength dimming; the flag added next makes the dim apply to what is behind the
            // window.
            wlp.dimAmount = 0.5f;
            getWindow().setAttributes(wlp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Expects show to have run first, since handler is only assigned there.
        handler.removeCallbacksAndMessages(Boolean.TRUE);
    }

    @Override
    public void show() {
        super.show();
        handler = new Handler();
    }

    public void setListener(FinishCallback listener) {
        this.listener = listener;
    }
}
