/*
 * Wraps a TextView used as the toast: showing sets its text and background and makes it visible,
 * and hiding makes it invisible.
 */
package app.ui.toast;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class ToastView {
    private TextView textView;

    public ToastView(@NonNull TextView textView) {
        this.textView = textView;
    }

    public void show(String message, @DrawableRes int toastBackground) {
        textView.setText(message);
        textView.setBackgroundResource(toastBackground);
        textView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE rather than GONE keeps the view's layout space, so nearby views do not shift
        // as toasts come and go.
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * True while the text view is visible.
     */
    public boolean isShowing() {
        return textView.getVisibility() == View.VISIBLE;
    }
}
