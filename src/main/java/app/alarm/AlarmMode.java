/*
 * Groups the string constants naming alarm modes; with source retention, the annotation itself is
 * not kept after compilation.
 */
package app.alarm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AlarmMode {

    String MODE_ARMED    = "ARMED";
    String MODE_SILENT   = "SILENT";
    String MODE_DISARMED = "DISARMED";
    String MODE_PRIVATE  = "PRIVATE";
    String MODE_CUSTOM   = "CUSTOM";
}
