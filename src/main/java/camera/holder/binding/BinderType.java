/*
 * Holds the eight int codes, 0 to 7, that BinderFactory switches on; kept in source only.
 */
package camera.holder.binding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BinderType {
    int TYPE_0 = 0;
    int OFFLINE = 1;
    int FIRMWARE_UPGRADE = 2;
    int TYPE_3 = 3;
    int STREAMING = 4;
    int LOADING = 5;
    int TALKING = 6;
    int PRIVATE_MODE = 7;
}
