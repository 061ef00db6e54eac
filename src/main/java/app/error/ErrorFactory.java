/*
 * Builds MobileSdkError values from a numeric code by pairing each supported code, 1 to 15, with a
 * fixed user-facing message. The throwable-based entry points first turn the throwable into an
 * error with NetworkUtils.errorFromThrowable. They keep that error's code and detail message and
 * add a dotted subcode holding the error version, module value, code and API code. cloudCamError
 * and brabevoError differ only in the module value they put in the subcode. Every method here ends
 * in create, which throws for any code outside 1 to 15.
 */
package app.error;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.network.NetworkUtils;

public class ErrorFactory {

    /**
     * Wraps the converted network error with the CLOUDCAM module value. If NetworkUtils yields a
     * code outside 1 to 15, the create call inside buildError throws IllegalArgumentException
     * instead of returning.
     */
    public static MobileSdkError cloudCamError(Throwable th,
            String apiCode,
                                               int errorVersion) {
        MobileSdkError networkError = NetworkUtils.errorFromThrowable(th);
        return buildError(errorVersion,
                networkError.getCode(),
                MobileSdkError.ModuleType.CLOUDCAM.value(),
                apiCode,
                networkError.getDetailMessage());
    }

    /**
     * Same as cloudCamError, but the subcode carries the BRABEVO module value instead.
     */
    public static MobileSdkError brabevoError(Throwable th, String apiCode, int errorVersion) {
        MobileSdkError networkError = NetworkUtils.errorFromThrowable(th);
        return buildError(errorVersion, networkError.getCode(),
                MobileSdkError.ModuleType.BRABEVO.value(),
                apiCode,
                networkError.getDetailMessage());
    }

    /**
     * Gives the standard message for the code, with an empty detail and an empty subcode.
     */
    public static MobileSdkError ofCode(int code) {
        return create(code, "", "");
    }

    /**
     * The returned error's code is errorCode itself; module, version and apiCode only appear
     * inside the subcode string.
     */
    public static MobileSdkError buildError(int errorVersion,
                                            int errorCode,
                                            int module,
                                            String apiCode,
                                            String detailMessage) {

        // For example, errorVersion 2, module 3, errorCode 14 and apiCode "getCam" give
        // "2.a.3.14.getCam". A null apiCode is formatted as the text "null".
        String subcode = String.format("%s.a.%s.%s.%s", errorVersion, module, errorCode, apiCode);

        return create(errorCode, detailMessage, subcode);
    }

    /**
     * Same as ofCode, but keeps the caller's detail text; the subcode stays empty.
     */
    public static MobileSdkError withDetail(int code, String detail) {
        return create(code, detail, "");
    }

    /**
     * The code both selects the standard message and is stored unchanged in the result. Detail and
     * subcode are passed through as given.
     */
    public static MobileSdkError create(int errorCode, String detail, String subcode) {
        switch (errorCode) {
            case 1:
                return new MobileSdkError(1,
                        "An internal error has occurred. Please try again later.",
                        detail,
                        subcode);
            case 2:
                return new MobileSdkError(2,
                        "The request could not be parsed correctly.",
                        detail,
                        subcode);
            case 3:
                return new MobileSdkError(3,
                        "The request was not valid according to semantic rules.",
                        detail,
                        subcode);
            case 4:
                return new MobileSdkError(4,
                        "A resource necessary to complete this request does not exist.",
                        detail,
                        subcode);
            case 5:
                return new MobileSdkError(5,
                        "The new resource could not be created as a resource with the same identifying information already exists.",
                        detail,
                        subcode);
            case 6:
                return new MobileSdkError(6,
                        "The request violated some business rule.",
                        detail,
                        subcode);
            case 7:
                return new MobileSdkError(7,
                        "The request could not be carried out because of a subscription limit.",
                        detail,
                        subcode);
            case 8:
                return new MobileSdkError(8,
                        "Authentication failed while it is required for the request.",
                        detail,
                        subcode);
            case 9:
                return new MobileSdkError(9,
                        "You are not authorized for this request.",
                        detail,
                        subcode);
            case 10:
                return new MobileSdkError(10,
                        "The request is not supported.",
                        detail,
                        subcode);
            case 11:
                return new MobileSdkError(11,
                        "The specific resource instance does not support the requested or required capability.",
                        detail,
                        subcode);
            case 12:
                return new MobileSdkError(12,
                        "Can't carry out the request as the device reports the configured user credentials are incorrect.",
                        detail,
                        subcode);
            case 13:
                return new MobileSdkError(13,
                        "Can't carry out the request as device reported an error or responded in an unexpected way. Please try again and/or restart the device.",
                        detail,
                        subcode);
            case 14:
                return new MobileSdkError(14,
                        "Can't carry out request as the device is offline.",
                        detail,
                        subcode);
            case 15:
                return new MobileSdkError(15,
                        "Can't reach server, request timeouted.",
                        detail,
                        subcode);
            // Reached for 0, negative values and anything above 15, so callers must only pass the
            // codes listed above.
            default:
                throw new IllegalArgumentException("Unsupported error code: " + errorCode);

        }
    }
}
