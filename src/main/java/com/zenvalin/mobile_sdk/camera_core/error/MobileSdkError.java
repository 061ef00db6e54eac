/*
 * Checked exception that carries an SDK error code, a general message, a detail message and an
 * optional subcode, along with enums and constant tables used to label failures. The integer
 * constants pair each error code with its user-facing general message, which a caller passes into
 * the constructor. The constructor hands generalMessage to Exception, so getMessage() returns it.
 * RequestType, ApiVersion and ModuleType each map a name to a number through value().
 */
package com.zenvalin.mobile_sdk.camera_core.error;

public class MobileSdkError extends Exception {

    /**
     * Identifies which request failed. value() gives its code, with a letter suffix for variants
     * that share a number.
     */
    public enum RequestType {

        REGISTER (1),
        DEVICE (2),
        PUT_CARRIERS (3),
        GET_MOBILE (4),
        PUT_MOBILE (5),
        SIMS_CURRENT (6),
        WIFI_SCAN (7),
        WIFI_VISIBLE (8),
        WIFI_VALIDATE (9),
        WIFI_SAVED (10),
        UPDATE_SIM (11),
        MOBILE_STATUS (12),
        SUBSCRIPTION_CAPABILITIES (14),
        SUBSCRIPTION_CAMERA_SLOTS (15),
        DEVICE_TYPES (16),
        ACCOUNT_SECRET (17),
        CAMERA_NEW_SECRET (18),
        GET_CARRIERS (19),
        POST_CAMERAS (20),
        STATUS_POLL (21),
        PING (22),
        PNP_DETAILS (23),
        DELETE_CAMERA (24),
        GET_FIRMWARE (27),
        CGI_DEVICE_TYPE (28),
        CGI_CONFIG (29),
        ADDITION_STATUS_POLL (30),

        /**
         * These reuse codes 14, 15, 16 and 30 and differ only by variant. value() yields "14a"
         * rather than "14" for the SUBSCRIPTION_CAPABILITIES variant, and "30a" and "30b" for the
         * two ADDITION_STATUS_POLL variants.
         */
        SUBSCRIPTION_CAPABILITIES_A (14, "a"),
        SUBSCRIPTION_CAMERA_SLOTS_A (15, "a"),
        DEVICE_TYPES_A (16, "a"),
        ADDITION_STATUS_POLL_A (30, "a"),
        ADDITION_STATUS_POLL_B (30, "b");

        private int code;
        /**
         * The field initializer runs before either constructor body, so constants built with the
         * one-argument constructor keep this default and value() returns only their digits.
         */
        private String variant = "";
        RequestType(int code) {
            this.code = code;
        }

        /**
         * String concatenation turns the int into digits, e.g. ADDITION_STATUS_POLL_B gives "30b"
         * and PING gives "22".
         */
        public String value() {
            return code + variant;
        }
        RequestType(int code, String variant) {
            this.code = code;
            this.variant = variant;
        }
    }

    /**
     * Codes 1 to 15 are all defined below, each paired with a message constant.
     * SEMANTIC_ERROR_CODE is 3 even though it is declared after code 8.
     */
    public static final int INTERNAL_ERROR_CODE = 1;
    public static final String INTERNAL_ERROR_MESSAGE = "An internal error has occurred. Please" +
            " try again later.";

    public static final int PARSE_ERROR_CODE = 2;
    public static final String PARSE_ERROR_MESSAGE = "The request could not be parsed correctly.";

    public static final int TIMEOUT_ERROR_CODE = 4;
    public static final String TIMEOUT_ERROR_MESSAGE = "Can't reach server, request timeouted.";

    public static final int NOT_FOUND_ERROR_CODE = 5;
    public static final String NOT_FOUND_ERROR_MESSAGE = "A resource necessary to complete this " +
            "request does not exist.";

    public static final int CONFLICT_ERROR_CODE = 6;
    public static final String CONFLICT_ERROR_MESSAGE = "The new resource could not be created as" +
            " a resource with the same identifying information already exists.";

    public static final int BUSINESS_RULE_ERROR_CODE = 7;
    public static final String BUSINESS_RULE_ERROR_MESSAGE = "The request violated some business" +
            " rule.";

    public static final int SUBSCRIPTION_LIMIT_ERROR_CODE = 8;
    public static final String SUBSCRIPTION_LIMIT_ERROR_MESSAGE = "The request could not be" +
            " carried out because of a subscription limit.";

    public static final int SEMANTIC_ERROR_CODE = 3;
    public static final String SEMANTIC_ERROR_MESSAGE = "The request was not valid according to" +
            " semantic rules.";

    public static final int AUTH_REQUIRED_ERROR_CODE = 9;
    public static final String AUTH_REQUIRED_ERROR_MESSAGE = "Authentication failed while it is" +
            " required for the request.";

    public static final int NOT_AUTHORIZED_ERROR_CODE = 10;
    public static final String NOT_AUTHORIZED_ERROR_MESSAGE = "You are not authorized for this" +
            " request.";

    public static final int NOT_SUPPORTED_ERROR_CODE = 11;
    public static final String NOT_SUPPORTED_ERROR_MESSAGE = "The request is not supported.";

    public static final int CAPABILITY_ERROR_CODE = 12;
    public static final String CAPABILITY_ERROR_MESSAGE = "The specific resource instance does" +
            " not support the requested or required capability.";

    public static final int BAD_CREDENTIALS_ERROR_CODE = 13;
    public static final String BAD_CREDENTIALS_ERROR_MESSAGE =
            "Can't carry out the request as the device reports the configured user credentials are" +
                    " incorrect.";

    public static final int DEVICE_ERROR_CODE = 14;
    public static final String DEVICE_ERROR_MESSAGE =
            "Can't carry out the request as device reported an error or responded in an unexpected" +
                    " way. Please try again and/or restart the device.";

    public static final int OFFLINE_ERROR_CODE = 15;
    public static final String OFFLINE_ERROR_MESSAGE =
            "Can't carry out request as the device is offline.";

    /**
     * The numbers are exposed through value(), and nothing in this class reads them.
     */
    public enum ApiVersion {
        VERSION_1 (1),
        VERSION_2 (2);

        private int version;

        ApiVersion(int version) {
            this.version = version;
        }

        public int value() {
            return version;
        }
    }

    public enum ModuleType {
        /**
         * Maps to -1, outside the positive numbers the other modules use.
         */
        NO_MODULE (-1),
        CLOUDCAM (1),
        BRABEVO (2),
        DOORBELL (3);

        private int module;

        ModuleType(int module) {
            this.module = module;
        }

        public int value() {
            return module;
        }
    }

    private final int code;
    private final String generalMessage;
    /**
     * detailMessage and subcode are stored exactly as given, with no null check, and neither is
     * passed to Exception.
     */
    private final String detailMessage;
    private final String subcode;

    public MobileSdkError(int code, String generalMessage, String detailMessage, String subcode) {
        super(generalMessage);
        this.code = code;
        this.generalMessage = generalMessage;
        this.detailMessage = detailMessage;
        this.subcode = subcode;
    }

    public int getCode() { return code; }

    public String getDetailMessage() { return detailMessage; }

    public String getGeneralMessage() { return generalMessage; }

    public String getSubcode() { return subcode; }

    @Override
    public String toString() {
        // Joins code, general message and detail message with "::", e.g. "4::Can't reach server,
        // request timeouted.::null" when the detail is null. The subcode is left out.
        return getCode() + "::" + getGeneralMessage() + "::" + getDetailMessage();
    }
}
