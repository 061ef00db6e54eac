/*
 * Confirmation dialog for resetting a camera, dimmed behind, with one confirm button that calls
 * the listener if set and then dismisses. A back press, allowed by setCancelable, closes it
 * without calling the listener.
 */
package d.m.a.i.c.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norlenex.nubo.R;

import app.util2.FinishCallback;

public class ResetCameraDialog extends Dialog {
    private Handler handler;

    private FinishCallback listener;

    public ResetCameraDialog(Context context) {
        super(context, R.style.BottomScreenDialog);
        setContentView(R.layout.dialog_resetting_camera);
        applyDimBackground();

        setCancelable(true);

        final Button confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    }

    private void onConfirmClicked(View v) {
        if (listener != null) {
            listener.onFinished();
        }
        dismiss();
    }

    private void applyDimBackground() {
        if (getWindow() != null) {
            final WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.dimAmount = 0.5f;
            getWindow().setAttributes(wlp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setListener(FinishCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // As in RemoveCameraDialog, dismiss expects show to have assigned handler, and drops
        // anything queued on it with the Boolean.TRUE token.
        handler.removeCallbacksAndMessages(Boolean.TRUE);
    }

    @Override
    public void show() {
        super.show();
        handler = new Handler();
    }
}
