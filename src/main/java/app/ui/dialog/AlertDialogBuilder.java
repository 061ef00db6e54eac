package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

/**
 * Alert Dialog Builder
 */
public class AlertDialogBuilder {

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;
    private OnActionListener cancelListener, okListener, linkListener;
    private CharSequence message;
    private boolean bottomLayout, cancelable, animateFromTop, cancelButton, grayCancelButton, dimBackground;
    private String cancelText, doNotShowAgainKey, linkText, okText, title;
    private Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Enable from Top Animation.
     *
     * @return Builder.
     */
    public AlertDialogBuilder setAnimateFromTop() {
        this.animateFromTop = true;
        return this;
    }

    /**
     * Build the AlertDialog.
     *
     * @return AlertDialog.
     */
    public Dialog build() {
        // The constructor sets the content view and binds a default OK handler that only
        // dismisses, so OK is shown even with no text or listener set.
        AlertDialog dialog = new AlertDialog(this.context, this.bottomLayout);
        AlertDialog.applyTitle(dialog, this.title);
        AlertDialog.applyMessage(dialog, this.message);
        AlertDialog.applyOkText(dialog, this.okText);
        AlertDialog.applyOkListener(dialog, this.okListener);
        dialog.setOnShowListener(this.showListener);
        dialog.setOnDismissListener(this.dismissListener);
        // AlertDialog.setCancelable also sets touch-outside cancelling and the flag that
        // onBackPressed and onTouchEvent read.
        dialog.setCancelable(this.cancelable);
        dialog.setCanceledOnTouchOutside(this.cancelable);
        AlertDialog.applyAnimateFromTop(dialog, this.animateFromTop);
        // Must come before the cancel text, listener and gray calls: only showCancelButton looks
        // up the button, and those calls do nothing while it is null.
        AlertDialog.applyCancelButton(dialog, this.cancelButton);
        AlertDialog.applyCancelText(dialog, this.cancelText);
        // A cancel listener replaces the default click handler, which closes the dialog only when
        // it is cancelable.
        AlertDialog.applyCancelListener(dialog, this.cancelListener);
        AlertDialog.applyCancelButtonGray(dialog, this.grayCancelButton);

        if (this.dimBackground) {
            AlertDialog.applyDimFlag(dialog);
        }

        // Without a key the checkbox row stays hidden and OK writes no preference.
        if (this.doNotShowAgainKey != null) {
            AlertDialog.applyDoNotShowAgainKey(dialog, this.doNotShowAgainKey);
        }

        // Needs both text and listener; if either is missing, the link view keeps its layout
        // visibility.
        if (this.linkText != null && this.linkListener != null) {
            AlertDialog.applyLink(dialog, this.linkText, this.linkListener);
        }

        return dialog;
    }

    /**
     * Enable cancel button.
     *
     * @return Builder.
     */
    public AlertDialogBuilder enableCancelButton() {
        this.cancelButton = true;
        return this;
    }

    /**
     * Enable Dim Background.
     *
     * @return Builder.
     */
    public AlertDialogBuilder enableDimBackground() {
        this.dimBackground = true;
        return this;
    }

    /**
     * Set Do Not Show Again with a preference key.
     *
     * @param key Shared preference key.
     * @return Builder.
     */
    public AlertDialogBuilder setDoNotShowAgainKey(String key) {
        this.doNotShowAgainKey = key;
        return this;
    }

    /**
     * Add Linking Button to Dialog.
     *
     * @param text Text of button.
     * @param listener Listener for event.
     * @return Builder.
     */
    public AlertDialogBuilder setLink(String text, OnActionListener listener) {
        this.linkText = text;
        this.linkListener = listener;
        return this;
    }

    /**
     * Use the bottom dialog layout.
     *
     * @return Builder.
     */
    public AlertDialogBuilder useBottomLayout() {
        this.bottomLayout = true;
        return this;
    }

    /**
     * Set Cancel Listener.
     *
     * @param listener Cancel button listener.
     * @return Builder.
     */
    public AlertDialogBuilder setCancelListener(OnActionListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Set Cancel Text.
     *
     * @param text Text to set on cancel button.
     * @return Builder.
     */
    public AlertDialogBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /**
     * Set Cancelable Flag.
     *
     * @param cancelable True, if can be cancelled.
     * @return Builder.
     */
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Set Dialog Message.
     *
     * @param message Dialog Message.
     * @return Builder.
     */
    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Set Ok Listener.
     *
     * @param okButtonListener Ok button listener.
     * @return Builder.
     */
    public AlertDialogBuilder setOkListener(OnActionListener okButtonListener) {
        this.okListener = okButtonListener;
        return this;
    }

    /**
     * Set Ok button text.
     *
     * @param okButtonText Ok button text.
     * @return Builder.
     */
    public AlertDialogBuilder setOkText(String okButtonText) {
        this.okText = okButtonText;
        return this;
    }

    /**
     * Set On Dismiss Listener.
     *
     * @param onDismissListener OnDismissListener listener.
     * @return Builder.
     */
    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    /**
     * Set On Show Listener.
     *
     * @param onShowListener OnShowListener listener.
     * @return Builder.
     */
    public AlertDialogBuilder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.showListener = onShowListener;
        return this;
    }

    /**
     * Set Dialog Title.
     *
     * @param title Dialog Title.
     * @return Builder.
     */
    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Use Gray Cancel Button.
     *
     * @return Builder.
     */
    public AlertDialogBuilder useGrayCancelButton() {
        this.grayCancelButton = true;
        return this;
    }

    /**
     * Alert Dialog Class
     */
    public static class AlertDialog extends Dialog {

        private TextView cancelButton;
        private CheckBox doNotShowAgainCheck;
        private String doNotShowAgainKey;
        private View rootView;
        private boolean cancelable;

        /**
         * Replaces the handler set in showCancelButton, so the button then works even on a dialog
         * that is not cancelable.
         */
        private void bindCancelListener(final OnActionListener listener) {
            if (this.cancelButton != null && listener != null) {
                this.cancelButton.setOnClickListener(view -> onCancelListenerInvoked(listener, view));
            }
        }

        private void setCancelText(String text) {
            if (this.cancelButton != null && text != null) {
                this.cancelButton.setText(text);
            }
        }

        private void applyDimBackground() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Half-strength dim; the FLAG_DIM_BEHIND flag is what makes dimAmount take effect.
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        private void setMessageText(CharSequence text) {
            if (text == null) {
                return;
            }

            TextView messageText = findViewById(R.id.dialog_alert_nubo_message);
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
            // The transparent highlight hides the tap colour, and LinkMovementMethod makes links
            // in a spanned message clickable.
            messageText.setHighlightColor(Color.TRANSPARENT);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        private void setTitleText(String text) {
            if (text == null) {
                return;
            }

            TextView title = findViewById(R.id.dialog_alert_nubo_title);
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }

        private void setCancelButtonGray(boolean gray) {
            if (this.cancelButton != null && gray) {
                this.cancelButton.setBackgroundResource(R.drawable.cancel_button_selector);
            }
        }

        /**
         * Apply title.
         *
         * @param dialog Alert Dialog.
         * @param title Title.
         */
        public static void applyTitle(AlertDialog dialog, String title) {
            dialog.setTitleText(title);
        }

        /**
         * Apply Dim Flag.
         *
         * @param dialog Alert Dialog.
         */
        public static void applyDimFlag(AlertDialog dialog) {
            dialog.applyDimBackground();
        }

        /**
         * Apply Do Not Show Again Key.
         *
         * @param dialog Alert Dialog.
         * @param key Do Not Show Again key.
         */
        public static void applyDoNotShowAgainKey(AlertDialog dialog, String key) {
            dialog.showDoNotShowAgain(key);
        }

        /**
         * Apply Link.
         *
         * @param dialog Alert Dialog.
         * @param linkText Link Text.
         * @param linkListener Link Listener.
         */
        public static void applyLink(AlertDialog dialog, String linkText, OnActionListener linkListener) {
            dialog.showLinkButton(linkText, linkListener);
        }

        /**
         * Apply Message
         *
         * @param dialog Alert Dialog.
         * @param message Message.
         */
        public static void applyMessage(AlertDialog dialog, CharSequence message) {
            dialog.setMessageText(message);
        }

        /**
         * Apply Ok Button Text.
         *
         * @param dialog Alert Dialog.
         * @param okText Ok button text.
         */
        public static void applyOkText(AlertDialog dialog, String okText) {
            dialog.setOkText(okText);
        }

        /**
         * Apply Ok listener.
         *
         * @param dialog Alert dialog.
         * @param okListener Ok button listener.
         */
        public static void applyOkListener(AlertDialog dialog, OnActionListener okListener) {
            dialog.showOkButton(okListener);
        }

        /**
         * Apply Animate From Top.
         *
         * @param dialog Alert Dialog.
         * @param animate Animate.
         */
        public static void applyAnimateFromTop(AlertDialog dialog, boolean animate) {
            dialog.applyWindowAnimation(animate);
        }

        /**
         * Apply Cancel Button.
         *
         * @param dialog Alert Dialog.
         * @param cancelButton Cancel button.
         */
        public static void applyCancelButton(AlertDialog dialog, boolean cancelButton) {
            dialog.showCancelButton(cancelButton);
        }

        /**
         * Apply Cancel Text.
         *
         * @param dialog Alert Dialog.
         * @param cancelText Cancel text.
         */
        public static void applyCancelText(AlertDialog dialog, String cancelText) {
            dialog.setCancelText(cancelText);
        }

        /**
         * Apply Cancel Listener.
         *
         * @param dialog Alert Dialog.
         * @param listener Cancel button listener.
         */
        public static void applyCancelListener(AlertDialog dialog, OnActionListener listener) {
            dialog.bindCancelListener(listener);
        }

        /**
         * Apply Cancel Button Gray.
         *
         * @param dialog Alert Dialog.
         * @param gray Gray.
         */
        public static void applyCancelButtonGray(AlertDialog dialog, boolean gray) {
            dialog.setCancelButtonGray(gray);
        }

        private void applyWindowAnimation(boolean animateFromTop) {
            Window window = getWindow();
            // Without a window the dialog keeps its theme's default animation.
            if (window == null) {
                return;
            }

            if (animateFromTop) {
                window.getAttributes().windowAnimations = R.style.DialogAnimationTop;
            } else {
                window.getAttributes().windowAnimations = R.style.DialogAnimationBottom;
            }
        }

        private void showCancelButton(boolean showCancel) {
            if (showCancel) {
                this.cancelButton = findViewById(R.id.cancel_button);
                this.cancelButton.setText(R.string.Cancel);

                if (this.cancelButton != null) {
                    this.cancelButton.setVisibility(View.VISIBLE);
                    // The default click goes through onBackPressed, so it closes the dialog only
                    // when it is cancelable.
                    this.cancelButton.setOnClickListener(this::onCancelButtonClicked);
                }
            }
        }

        private void showDoNotShowAgain(String key) {
            // Only the key is stored and the row shown here; the preference is written when OK is
            // clicked.
            this.doNotShowAgainKey = key;
            findViewById(R.id.dialog_alert_nubo_do_not_show_again).setVisibility(View.VISIBLE);
        }

        private void showLinkButton(String text, final OnActionListener listener) {
            TextView link = findViewById(R.id.dialog_alert_nubo_link);
            link.setVisibility(View.VISIBLE);
            link.setText(text);
            link.setOnClickListener(view -> onLinkClicked(listener, view));
        }

        private void onCancelButtonClicked(View view) {
            onBackPressed();
        }

        private void onLinkClicked(OnActionListener listener, View view) {
            // Dismisses first, then notifies; the cancel listener path runs them in the opposite
            // order.
            dismiss();
            listener.onConfirm();
        }

        private void onOkClicked(OnActionListener listener, View view) {
            // Writes the preference only when a key is set and the box is ticked; apply() saves it
            // asynchronously.
            if (this.doNotShowAgainKey != null && this.doNotShowAgainCheck.isChecked()) {
                SharedPreferences.Editor editor = M2Application.getAppPreferences().edit();
                editor.putBoolean(this.doNotShowAgainKey, true);
                editor.apply();
            }

            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }

        private void onCancelListenerInvoked(OnActionListener listener, View view) {
            // Here the listener runs before dismiss, unlike the OK and link paths.
            listener.onConfirm();
            dismiss();
        }

        private void showOkButton(final OnActionListener listener) {
            // Replaces any earlier handler, so the last call decides what OK does; the listener
            // may be null, in which case OK only dismisses.
            Button button = findViewById(R.id.ok_button);
            button.setOnClickListener(view -> onOkClicked(listener, view));
            button.setVisibility(View.VISIBLE);
        }

        private void setOkText(String text) {
            // A null text keeps the layout's label; a non-null one also makes the button visible.
            if (text == null) {
                return;
            }

            Button button = findViewById(R.id.ok_button);
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBackPressed() {
            // Back does nothing unless the dialog is cancelable; the default cancel button relies
            // on this.
            if (this.cancelable) {
                super.onBackPressed();
            }
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            // A touch above the top edge of root_view dismisses a cancelable dialog; the event
            // still goes to the default handling.
            if (cancelable && event.getY() < this.rootView.getTop()) {
                dismiss();
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void setCancelable(boolean flag) {
            // Keeps the local flag in step with the framework's and ties touch-outside cancelling
            // to it.
            super.setCancelable(flag);
            this.cancelable = flag;
            setCanceledOnTouchOutside(flag);
        }

        private AlertDialog(Context context, boolean bottomLayout) {
            super(context, R.style.CenterScreenDialog);
            if (bottomLayout) {
                setContentView(R.layout.dialog_alert_nubo_bottom);
            } else {
                setContentView(R.layout.dialog_alert_nubo);
            }
            // Looked up right after setContentView; both layouts must contain these IDs.
            this.doNotShowAgainCheck = findViewById(R.id.do_not_show_again_check_view);
            this.rootView = findViewById(R.id.root_view);

            // The checkbox row starts hidden and appears only through showDoNotShowAgain.
            findViewById(R.id.dialog_alert_nubo_do_not_show_again).setVisibility(View.GONE);

            // Gives OK a default handler that only dismisses; applyOkListener rebinds it.
            showOkButton(null);
        }
    }

    /**
     * Action Listener.
     */
    public interface OnActionListener {
        /**
         * On Confirm.
         */
        void onConfirm();
    }
}
