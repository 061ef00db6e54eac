/*
 * String status values for SIM cards, grouped in a source-only annotation whose members are
 * implicitly public static final compile-time constants.
 */
package camera.sim;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SimStatusConstants {

  String OWN_SIM_OLD_FIRMWARE = "OwnSimOldFirmware";

  String NO_SIM_CARD = "No SIM Card";

  String CONFIRMED = "Confirmed";

  String UNCONFIRMED = "Unconfirmed";

  String AUTO = "Auto";

  String PIN_REQUIRED = "PinRequired";

  String IGNORED = "Ignored";
}
