/*
 * Builds a spinner dialog that the user cannot cancel: the builder collects a message, show and
 * dismiss listeners, an animation direction and a dim flag, and build() creates a LoadingDialog
 * and applies each setting through its static apply methods. The dialog owns an AnimationDrawable
 * spinner taken from its layout. It starts the spinner after each show() and stops it after each
 * dismiss(), so callers must use those two methods for the animation to run and stop. Back presses
 * are ignored while the dialog is not cancelable, which build() always sets.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenex.nubo.R;

/**
 * Loading Dialog
 */
public class LoadingDialogBuilder {

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;
    private CharSequence message;
    /**
     * Both stay false unless the matching builder method is called, so a default build animates
     * from the bottom and leaves the window undimmed.
     */
    private boolean animateFromTop, dimBackground;
    private Context context;

    public LoadingDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Set Animate From top.
     *
     * @return Loading Dialog Builder.
     */
    public LoadingDialogBuilder setAnimateFromTop() {
        this.animateFromTop = true;
        return this;
    }

    /**
     * Build Dialog.
     *
     * @return Dialog.
     */
    public Dialog build() {
        LoadingDialog dialog = new LoadingDialog(this.context);
        // A null message is skipped by setMessageText, so the message view keeps whatever
        // visibility the layout gives it.
        LoadingDialog.applyMessage(dialog, this.message);
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        LoadingDialog.applyAnimateFromTop(dialog, this.animateFromTop);
        // Cancelable is forced to false here and no builder method changes it, so back presses and
        // outside touches never close the dialog; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dimBackground) {
            LoadingDialog.applyDimBackground(dialog);
        }

        return dialog;
    }

    /**
     * Enable Dim Background.
     *
     * @return Loading Dialog Builder.
     */
    public LoadingDialogBuilder enableDimBackground() {
        this.dimBackground = true;
        return this;
    }

    /**
     * Set Dialog Message.
     *
     * @param message Dialog Message.
     * @return LoadingDialog Builder.
     */
    public LoadingDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Set Dismiss Listener.
     *
     * @param onDismissListener Dismiss Listener.
     * @return LoadingDialog Builder.
     */
    public LoadingDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    /**
     * Set Show Listener.
     *
     * @param onShowListener Show Listener.
     * @return LoadingDialog Builder.
     */
    public LoadingDialogBuilder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.showListener = onShowListener;
        return this;
    }

    /**
     * Loading Dialog class.
     */
    public static class LoadingDialog extends Dialog {

        /**
         * Read from the layout's ImageView in the constructor; show() and dismiss() start and stop
         * it.
         */
        private final AnimationDrawable spinner;
        private boolean cancelable;

        /**
         * Apply Message.
         *
         * @param dialog Loading Dialog.
         * @param message Dialog Message.
         */
        public static void applyMessage(LoadingDialog dialog, CharSequence message) {
            dialog.setMessageText(message);
        }

        /**
         * Animate from top.
         *
         * @param dialog Loading Dialog.
         * @param animate Animate.
         */
        public static void applyAnimateFromTop(LoadingDialog dialog, boolean animate) {
            dialog.applyWindowAnimation(animate);
        }

        /**
         * Apply Dim Background.
         *
         * @param dialog Loading Dialog.
         */
        public static void applyDimBackground(LoadingDialog dialog) {
            dialog.dimWindow();
        }

        private void applyWindowAnimation(boolean animateFromTop) {
            Window window = getWindow();
            if (window == null) {
                return;
            }

            if (animateFromTop) {
                // Writes the style into the window's current attributes object: the top animation
                // when requested, otherwise the bottom one.
                window.getAttributes().windowAnimations = R.style.DialogAnimationTop;
            } else {
                window.getAttributes().windowAnimations = R.style.DialogAnimationBottom;
            }
        }

        /**
         * Set dim scene background.
         */
        private void dimWindow() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Half-strength dim; FLAG_DIM_BEHIND must be added for dimAmount to take effect.
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        private void setMessageText(CharSequence text) {
            if (text == null) {
                return;
            }

            TextView messageText = findViewById(R.id.message_view);
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
            // LinkMovementMethod makes link spans in the message tappable, and the transparent
            // highlight hides the tint shown on tap.
            messageText.setHighlightColor(Color.TRANSPARENT);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Stopped after the window is dismissed so the frame animation does not keep running
            // on a hidden view.
            this.spinner.stop();
        }

        @Override
        public void onBackPressed() {
            // Falls through to the default close only when cancelable; with the false value that
            // build() sets, the back key does nothing.
            if (this.cancelable) {
                super.onBackPressed();
            }
        }

        @Override
        public void setCancelable(boolean flag) {
            super.setCancelable(flag);
            this.cancelable = flag;
        }

        @Override
        public void show() {
            super.show();
            // Started after super.show() so the spinner animates once the dialog window is
            // showing.
            this.spinner.start();
        }

        private LoadingDialog(Context context) {
            super(context, R.style.CenterScreenDialog);
            setContentView(R.layout.dialog_loading_nubo);
            ImageView loadingView = findViewById(R.id.loading_view);
            // The cast requires the layout's loading_view to hold an AnimationDrawable; any other
            // drawable throws ClassCastException here.
            this.spinner = (AnimationDrawable) loadingView.getDrawable();
        }
    }
}
