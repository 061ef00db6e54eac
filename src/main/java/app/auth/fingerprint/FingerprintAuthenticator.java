/*
 * Starts fingerprint authentication and reports the outcome to a FingerprintCallback, choosing the
 * UI by platform level. On Android P and later it builds a system BiometricPrompt whose events run
 * on the main executor and pass through BiometricCallbackWrapper. Below P it shows
 * FingerprintDialogFragment with the same callback attached.
 */
package app.auth.fingerprint;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import com.norlenex.nubo.R;

import java.util.concurrent.Executor;

@RequiresApi(api = 23)
public class FingerprintAuthenticator {
    private final Context context;

    public FingerprintAuthenticator(@NonNull Context context) {
        this.context = context;
    }

    @RequiresApi(api = 28)
    private void showBiometricPrompt(@NonNull FingerprintCallback callback) {
        // The subtitle resource is a format pattern that takes the app name as its one argument,
        // so a placeholder in it is replaced by the app's name.
        final CharSequence subtitle = String.format(context.getString(R.string.FingerprintDialogSubtitle), context.getString(R.string.app_name));

        // The negative button calls onCanceled directly, on the main executor, rather than through
        // the wrapper's error path.
        BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(R.string.FingerprintDialogTitle))
                .setSubtitle(subtitle)
                .setDescription(context.getString(R.string.FingerprintDialogDescription))
                .setNegativeButton(context.getString(R.string.Cancel), context.getMainExecutor(), (di, i) -> callback.onCanceled())
                .build();

        final CancellationSignal cancellationSignal = new CancellationSignal();

        final Executor executor = context.getMainExecutor();

        biometricPrompt.authenticate(cancellationSignal, executor, new BiometricCallbackWrapper(callback));
    }

    public void authenticate(@NonNull FragmentManager fm, @NonNull FingerprintCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showBiometricPrompt(callback);
        } else {
            final FingerprintDialogFragment fragment = FingerprintDialogFragment.newInstance();

            // The callback has to be attached before show, because the fragment starts scanning in
            // onResume and reads it from then on.
            fragment.setCallback(callback);

            // The class name doubles as the fragment tag.
            fragment.show(fm, FingerprintDialogFragment.class.getName());
        }
    }
}
