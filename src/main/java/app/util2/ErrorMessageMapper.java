/*
 * Turns an SDK error into one ready to show: a localized title, a message with the error code
 * inserted through String.format, and the code string itself, while the numeric code is kept.
 * mapErrorForModule builds codes from fixed templates that carry the module number.
 * mapErrorForDisplay reuses the error's own subcode for the codes it handles and hands every other
 * code to mapErrorForModule. For code 3, both pick their text by comparing the last dot-separated
 * segment of a string with request type values.
 */
package app.util2;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.norlenex.nubo.R;

import hugo.weaving.DebugLog;

public final class ErrorMessageMapper {

    /**
     * Map error to a displayable one with an error code built for the given module.
     *
     * @param resources     resources to resolve error message
     * @param error         base sdk error
     * @param currentModule module the error code is built for
     * @return local error with mapped message
     */
    @DebugLog
    public static MobileSdkError mapErrorForModule(@NonNull Resources resources,
                                                   @NonNull MobileSdkError error,
                                                   int currentModule) {
        final String title;
        final String message;
        final String errorCode;
        // Read once; it selects the branch and is passed unchanged into the returned error.
        final int code = error.getCode();
        switch (code) {
            case 3:
                final String fullMessageString = error.getDetailMessage();
                // Only the text after the last dot is compared; for example, a detail message
                // "x.y.z" yields "z".
                final String lastFullSegment = lastSegment(fullMessageString);

                if (lastFullSegment.equals(MobileSdkError.RequestType.DEVICE_TYPES_A.value())) {
                    title = resources.getString(R.string.SomethingWentWrong);
                    // %s takes the module number, so module 4 gives "2.a.4.3.16a"; that code is
                    // then formatted into the message.
                    errorCode = String.format("2.a.%s.3.16a", currentModule);
                    message = String.format(resources.getString(R.string.CameraSnifferenterCameraIperrornotSupported), errorCode);
                } else {
                    title = resources.getString(R.string.WizardErrorUnexpectedErrorTitle);
                    errorCode = String.format("2.a.%s.8.21b", currentModule);
                    message = String.format(resources.getString(R.string.WizardErrorUnexpectedErrorShortMessage), errorCode);
                }
                break;
            case 5:
                title = resources.getString(R.string.WizardErrorDuplicateResourceTitle);
                errorCode = String.format("2.a.%s.5.20", currentModule);
                message = String.format(resources.getString(R.string.WizardErrorDuplicateResourceMessage), errorCode);
                break;
            case 6:
                // Only the doorbell module gets its own text; any other module gets the same
                // title, code and message as the default branch.
                if (currentModule == MobileSdkError.ModuleType.DOORBELL.value()) {
                    title = resources.getString(R.string.DoorbellWizardnotSupportedtitle);
                    errorCode = String.format("2.a.%s.6.16a", currentModule);
                    message = String.format(resources.getString(R.string.DoorbellWizardnotSupporteddetailed), errorCode);
                } else {
                    title = resources.getString(R.string.WizardErrorUnexpectedErrorTitle);
                    errorCode = String.format("2.a.%s.1.21b", currentModule);
                    message = String.format(resources.getString(R.string.WizardErrorUnexpectedErrorMessage), errorCode);
                }
                break;
            case 7:
                title = resources.getString(R.string.BrabeVoWizardnotEnoughSlotsshort);
                errorCode = String.format("2.a.%s.7.15a", currentModule);
                message = String.format(resources.getString(R.string.BrabeVoWizardnotEnoughSlotsdetailed), errorCode);
                break;
            case 12:
                title = resources.getString(R.string.WizardErrorPasswordIsIncorrectTitle);
                // Here the error's subcode is the template; if it holds no %s, String.format
                // returns it unchanged, because surplus arguments are ignored.
                errorCode = String.format(error.getSubcode(), currentModule);
                message = String.format(resources.getString(R.string.WizardErrorPasswordIsIncorrectMessage), errorCode);
                break;
            case 13:
                title = resources.getString(R.string.WizardErrorCameraProblemTitle);
                errorCode = String.format("2.a.%s.13.21", currentModule);
                message = String.format(resources.getString(R.string.WizardErrorCameraProblemMessage), errorCode);
                break;
            case 14:
                title = resources.getString(R.string.WizardErrorCameraNeverComesOnlineTitle);
                errorCode = String.format("2.a.%s.14.21", currentModule);
                message = String.format(resources.getString(R.string.WizardErrorCameraNeverComesOnlineMessage), errorCode);
                break;
            // The title comes from the SDK error itself, and the code is an empty string rather
            // than a template.
            case 15:
                title = error.getGeneralMessage();
                message = resources.getString(R.string.TheInternetConnectionAppearsToBeOffline);
                errorCode = "";
                break;
            default:
                title = resources.getString(R.string.WizardErrorUnexpectedErrorTitle);
                errorCode = String.format("2.a.%s.1.21b", currentModule);
                message = String.format(resources.getString(R.string.WizardErrorUnexpectedErrorMessage), errorCode);
        }
        // The original numeric code is kept; only the title, message and code string are replaced.
        return new MobileSdkError(code, title, message, errorCode);
    }

    /**
     * Map error keeping its own error code; unhandled codes are mapped for the given module.
     *
     * @param resources     resources to resolve error message
     * @param error         base sdk error
     * @param currentModule module used for codes not handled here
     * @return local error with mapped message
     */
    @DebugLog
    public static MobileSdkError mapErrorForDisplay(@NonNull Resources resources,
                                                    @NonNull MobileSdkError error, int currentModule) {

        final String title;
        final String message;
        final String errorCode;
        final int code = error.getCode();
        // Every code handled below shows this subcode unchanged as its error code.
        final String subcode = error.getSubcode();
        switch (code) {
            // Code 1 keeps its subcode, whereas the default branch of mapErrorForModule would
            // build a code from the module.
            case 1:
                title = resources.getString(R.string.WizardErrorUnexpectedErrorTitle);
                errorCode = subcode;
                message = String.format(resources.getString(
                        R.string.WizardErrorUnexpectedErrorMessage), errorCode);
                break;
            case 3:
                // Unlike mapErrorForModule, the segment comes from the subcode rather than the
                // detail message, and two request types are recognized; any other segment falls
                // back to the unexpected-error text.
                final String fullMessageString = error.getSubcode();
                final String lastFullSegment = lastSegment(fullMessageString);

                if (lastFullSegment.equals(MobileSdkError.RequestType.ADDITION_STATUS_POLL_A
                        .value())) {
                    title = resources.getString(R.string.SomethingWentWrong);
                    errorCode = subcode;
                    message = String.format(resources.getString(
                            R.string.WizardErrorDeviceCannotBeIdentifiedMessage), errorCode);
                } else if (lastFullSegment.equals(MobileSdkError.RequestType
                        .ADDITION_STATUS_POLL_B.value())) {
                    title = resources.getString(R.string.SomethingWentWrong);
                    errorCode = subcode;
                    message = String.format(resources.getString(
                            R.string.CameraSnifferenterCameraIperrornotSupported), errorCode);
                } else {
                    title = resources.getString(R.string.WizardErrorUnexpectedErrorTitle);
                    errorCode = subcode;
                    message = String.format(resources.getString(
                            R.string.WizardErrorUnexpectedErrorMessage), errorCode);
                }
                break;
            // Code 8 shows the incorrect-password text here, while mapErrorForModule uses code 12
            // for that text.
            case 8:
                title = resources.getString(R.string.WizardErrorPasswordIsIncorrectTitle);
                errorCode = subcode;
                message = String.format(resources.getString(
                        R.string.WizardErrorPasswordIsIncorrectMessage), errorCode);
                break;
            case 13:
                title = resources.getString(R.string.WizardErrorCameraProblemTitle);
                errorCode = subcode;
                message = String.format(resources.getString(R.string.WizardErrorCameraProblemMessage),
                        errorCode);
                break;
            case 14:
                title = resources.getString(R.string.WizardErrorCameraNeverComesOnlineTitle);
                errorCode = subcode;
                message = String.format(resources.getString(
                        R.string.WizardErrorCameraNeverComesOnlineMessage), errorCode);
                break;
            // Codes not listed here, such as 5, 6, 7, 12 or 15, get the module-based mapping;
            // codes 3, 13 and 14 never reach it from this method.
            default:
                return mapErrorForModule(resources, error, currentModule);
        }
        return new MobileSdkError(code, title, message, errorCode);
    }

    /**
     * Splits on a literal dot, which needs the regex escape because a bare dot matches any
     * character. Without a dot the whole string is returned. Trailing dots are dropped, so "a.b."
     * gives "b". A string of only dots yields an empty array, and index -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String lastSegment(@NonNull String input) {
        final String[] messageSegments = input.split("\\.");
        return messageSegments[messageSegments.length - 1];
    }

}
