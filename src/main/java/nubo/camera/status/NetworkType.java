/*
 * Network type names; the annotation is discarded after compiling, but its constants remain
 * usable.
 */
package nubo.camera.status;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NetworkType {
    String ETHERNET = "Ethernet";
    String WIFI = "Wifi";
    String MOBILE = "Mobile";
    String UNKNOWN = "Unknown";
}
