/*
 * Firmware upgrade status strings; FirmwareVersionWrapper.isUpgradable matches UPGRADABLE exactly,
 * with case counted.
 */
package nubo.camera.status;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UpgradeStatus {
    String UPGRADABLE = "upgradable";
    String UP_TO_DATE = "up-to-date";
    String UPGRADING = "upgrading";
    String UNKNOWN = "unknown";
}
