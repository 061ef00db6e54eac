/*
 * Names the SIM confirmation states as String constants inside an annotation type.
 */
package app.camera.setup.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention keeps it out of compiled classes.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SimConfirmationStatus {
    String CONFIRMED = "Confirmed";
    String UNCONFIRMED = "Unconfirmed";
    String AUTO = "Auto";
    String PIN_REQUIRED = "PinRequired";
    String IGNORED = "Ignored";
    String OWN_SIM_OLD_FIRMWARE = "OwnSimOldFirmware";
}
