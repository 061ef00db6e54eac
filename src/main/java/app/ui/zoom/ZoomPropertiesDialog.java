/*
 * Shows a centred, dimmed dialog offering three zoom spans. Tapping one builds the matching
 * ZoomProperty, hands it to the callback and closes the dialog. Cancel, the back button, a touch
 * outside the window or a touch above the root view all close it without calling the callback.
 */
package app.ui.zoom;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.util2.ResultConsumer;

import zoom.property.FifteenMinutesZoom;
import zoom.property.OneHourZoom;
import zoom.property.ThreeMinutesZoom;
import zoom.property.ZoomProperty;

public class ZoomPropertiesDialog extends Dialog {
    private ResultConsumer<ZoomProperty> zoomCallback;

    public ZoomPropertiesDialog(@NonNull Context context, ResultConsumer<ZoomProperty> zoomCallback) {
        super(context, R.style.CenterScreenDialog);
        this.zoomCallback = zoomCallback;
        setContentView(R.layout.dialog_zoom_properties);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added just below;
        // 0.5 darkens the screen behind by half.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TextView threeMinutesView = findViewById(R.id.three_minutes_view);
        // The Minutes string is used as a format pattern, with the number passed as a string
        // argument.
        threeMinutesView.setText(String.format(context.getString(R.string.Minutes), "3"));
        threeMinutesView.setOnClickListener(this::selectThreeMinutes);

        TextView fifteenMinutesView = findViewById(R.id.fifteen_minutes_view);
        fifteenMinutesView.setText(String.format(context.getString(R.string.Minutes), "15"));
        fifteenMinutesView.setOnClickListener(this::selectFifteenMinutes);

        TextView oneHourView = findViewById(R.id.one_hour_view);
        oneHourView.setText(String.format(context.getString(R.string.Hour), "1"));
        oneHourView.setOnClickListener(this::selectOneHour);

        findViewById(R.id.cancel_view).setOnClickListener(this::onCancelClick);
    }

    private void selectThreeMinutes(View view) {
        select(new ThreeMinutesZoom());
    }

    private void selectFifteenMinutes(View view) {
        select(new FifteenMinutesZoom());
    }

    private void selectOneHour(View view) {
        select(new OneHourZoom());
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void select(ZoomProperty zoomProperties) {
        zoomCallback.accept(zoomProperties);
        dismiss();
    }

    /**
     * Dialog.onTouchEvent receives only touches that no view inside the dialog consumed; one whose
     * y lies above root_view's top edge dismisses the dialog, and the event still goes on to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Detect touches outside of the dialog
        if (event.getY() < findViewById(R.id.root_view).getTop()) {
            dismiss();
        }

        return super.onTouchEvent(event);
    }
}
