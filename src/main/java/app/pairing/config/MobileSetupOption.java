/*
 * Int constants for the mobile setup outcome of pairing; the source-only annotation tags ints
 * holding them.
 */
package app.pairing.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MobileSetupOption {
    int MOBILE_SETUP_UNKNOWN = -1;
    int MOBILE_SETUP_NONE = 0;
    int MOBILE_SETUP_ENABLED = 1;
    int MOBILE_SETUP_PIN_REQUIRED = 2;
    int MOBILE_SETUP_DISABLED = 3;
}
