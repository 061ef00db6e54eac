/*
 * Shows a bottom-anchored dialog that the user cannot dismiss with back or an outside tap, and
 * runs fingerprint authentication through FingerprintManagerCompat. Each onResume generates an
 * AES/CBC key in the Android keystore that requires user authentication, wraps an encrypt-mode
 * cipher in a CryptoObject and starts listening. onPause, onDestroyView and onDetach stop it
 * through the shared cancellationSignal. Results appear in the status text and go to the callback
 * set before show; success or the cancel button stops listening and dismisses. Status text is
 * cleared after a one-second delay on the handler created in onViewCreated.
 */
package app.auth.fingerprint;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;

import com.norlenex.nubo.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@RequiresApi(23)
public class FingerprintDialogFragment extends DialogFragment {
    /**
     * Delay before a shown status is cleared; if the status was an error, the dialog is also
     * closed at that moment.
     */
    private static final long DISMISS_DELAY_MS = 1000L;

    /**
     * Stays null if setCallback was never called, so every use is null-checked.
     */
    private FingerprintCallback callback;

    /**
     * When true, startAuthentication stops the current run before starting a new one;
     * stopAuthentication resets it.
     */
    private boolean cancelPending;

    /**
     * The latest scheduled clear task, kept so stopAuthentication can remove it from the handler.
     */
    private Runnable dismissRunnable;

    private TextView statusText;

    /**
     * Non-null only while a scan is running; stopAuthentication cancels it and sets it back to
     * null.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Set by initKey and loaded again in initCipher to fetch the key by alias; a new key is
     * generated under KEY_ALIAS on every start.
     */
    private KeyStore keyStore;
    private static final String KEY_STORE_PROVIDER = "AndroidKeyStore";
    private static final String KEY_ALIAS = "cm_key";

    private Cipher cipher;

    /**
     * Created in onViewCreated, so a status can only be scheduled once the view exists.
     */
    private Handler handler;

    private static final int ERROR_LIMIT = 15;

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    /**
     * Writes the text at once and schedules clearStatus after DISMISS_DELAY_MS, passing error
     * along as the dismiss flag. For example, an error text appears, and 1000 ms later the text is
     * cleared and dismissAndCancel runs; a hint is simply cleared.
     */
    private void showStatusThenDismiss(@NonNull String msg, boolean error) {
        statusText.setText(msg);

        dismissRunnable = () -> clearStatus(error);

        handler.postDelayed(dismissRunnable, DISMISS_DELAY_MS);
    }

    /**
     * Runs on every onResume. Each call builds a fresh key and cipher before listening.
     */
    private void startAuthentication() {
        if (cancelPending) {
            stopAuthentication();
        }

        // Returns quietly when detached, since FingerprintManagerCompat needs a context.
        if (getContext() == null) {
            return;
        }

        final FingerprintManagerCompat fpm = FingerprintManagerCompat.from(getContext());

        if (fpm == null) {
            return;
        }

        // A null CryptoObject means the key or cipher setup failed. The dialog then closes without
        // calling the callback.
        final FingerprintManagerCompat.CryptoObject crypto = createCryptoObject();

        if (crypto != null) {
            final FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // An error shows its text and schedules a dismiss. Both the system cancel code
                    // and the user cancel code, compared against BiometricPrompt constants, become
                    // onCanceled; any other code becomes onError.
                    showStatus(FingerprintDialogFragment.this, errString.toString(), true);

                    if (errMsgId == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errMsgId == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                        if (callback != null) {
                            callback.onCanceled();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(errMsgId, errString);
                        }
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // A mismatch shows the not-recognized text but does not schedule a dismiss, so
                    // the dialog stays open for another try.
                    showStatus(FingerprintDialogFragment.this, FingerprintDialogFragment.this.getString(R.string.FingerprintNotRecognized), false);

                    if (callback != null) {
                        callback.onUnrecognized();
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    showStatus(FingerprintDialogFragment.this, helpString.toString(), false);

                    if (callback != null) {
                        callback.onRecoverableError(helpMsgId, helpString);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    // Success closes right away, without waiting for the status delay.
                    if (callback != null) {
                        callback.onSucceeded();
                    }

                    dismissAndCancel();
                }
            };

            // Stored before authenticate so that stopAuthentication can cancel this run.
            cancellationSignal = new CancellationSignal();

            // Passes flags 0, and events are delivered on the main looper, so the handlers can
            // update statusText directly.
            fpm.authenticate(crypto, 0, cancellationSignal, authCallback, new Handler(Looper.getMainLooper()));
        } else {
            dismissAndCancel();
        }
    }

    /**
     * Removes the pending clear task and cancels the running scan, setting both to null so a
     * second call finds nothing to do. This is why the lifecycle methods can all call it.
     */
    private void stopAuthentication() {
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);

            dismissRunnable = null;
        }

        if (cancellationSignal != null) {
            cancelPending = false;

            cancellationSignal.cancel();

            cancellationSignal = null;
        }
    }

    private void onCancelClick(View v) {
        dismissAndCancel();
    }

    /**
     * Static helper used by the anonymous callback; it only forwards to the instance method.
     */
    private static void showStatus(FingerprintDialogFragment that, String msg, boolean error) {
        that.showStatusThenDismiss(msg, error);
    }

    /**
     * Stops the scan and any pending clear before closing; the later lifecycle calls to
     * stopAuthentication then find nothing left.
     */
    private void dismissAndCancel() {
        stopAuthentication();

        dismiss();
    }

    /**
     * Runs from the handler after the delay, when the dialog may already be gone; the dismiss flag
     * is the error flag given to showStatusThenDismiss.
     */
    private void clearStatus(boolean dismiss) {
        // Does nothing unless getDialog() is non-null and reports isShowing.
        if (getDialog() != null && getDialog().isShowing()) {
            statusText.setText("");

            if (dismiss) {
                dismissAndCancel();
            }
        }
    }

    @Nullable
    private FingerprintManagerCompat.CryptoObject createCryptoObject() {
        if (initCipher()) {
            return new FingerprintManagerCompat.CryptoObject(cipher);
        }

        return null;
    }

    /**
     * Requires a fresh key from initKey. It then builds an AES/CBC/PKCS7 cipher, reloads the
     * keystore, fetches the key by alias with no password and initializes the cipher for
     * encryption. Any failure returns false, which leaves startAuthentication with no
     * CryptoObject.
     */
    private boolean initCipher() {
        if (!initKey()) {
            return false;
        }

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return false;
        }

        try {
            keyStore.load(null);

            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);

            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            return false;
        }

    }

    private boolean initKey() {
        // Cleared first so that a failed lookup leaves no store from an earlier run.
        keyStore = null;

        try {
            keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
        } catch (KeyStoreException e) {
            return false;
        }

        KeyGenerator generator;

        try {
            generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    KEY_STORE_PROVIDER);

        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (NoSuchProviderException e) {
            return false;
        }

        try {
            // The Android keystore must be loaded before use; loading with null uses no stream or
            // password.
            keyStore.load(null);

            final int purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;

            // The key serves encrypt and decrypt with CBC and PKCS7 and requires user
            // authentication, matching the transformation that initCipher asks for.
            final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS, purposes)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();

            generator.init(spec);

            generator.generateKey();

            return true;
        } catch (InvalidAlgorithmParameterException | CertificateException | IOException |
                NoSuchAlgorithmException | ProviderException e) {
            return false;
        }
    }

    /**
     * Must be called before the dialog resumes. The field is not saved in instance state, so a
     * fragment recreated by the system has no callback.
     */
    public void setCallback(@NonNull FingerprintCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fingerprint_dialog, container, false);
    }

    /**
     * Stopping again here and in onDetach does nothing after onPause, but makes sure no scan
     * outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopAuthentication();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        stopAuthentication();
    }

    /**
     * Leaving the foreground stops the scan; onResume starts a new one with a new key.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopAuthentication();
    }

    @Override
    public void onResume() {
        super.onResume();

        startAuthentication();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is assumed non-null here; only the window is checked.
        final Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }

        // The transparent background lets the inflated layout supply its own shape, stretched to
        // the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        final WindowManager.LayoutParams params = window.getAttributes();

        // Pinned to the bottom, with the DialogAnimationBottom style and a dimmed backdrop.
        params.gravity = Gravity.BOTTOM;

        params.windowAnimations = R.style.DialogAnimationBottom;

        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        // Back presses and outside taps do nothing, so the dialog closes only through the cancel
        // button, success, an error or a failed setup.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handler() binds to the looper of the calling thread, which here is the main thread, so
        // delayed clears run on the UI thread.
        handler = new Handler();

        final TextView subtitleView = view.findViewById(R.id.text_subtitle);

        // Built the same way as the BiometricPrompt subtitle, so both paths show the same text.
        final CharSequence subName = String.format(getString(R.string.FingerprintDialogSubtitle), getString(R.string.app_name));

        subtitleView.setText(subName);

        statusText = view.findViewById(R.id.text_status);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
    }
}
