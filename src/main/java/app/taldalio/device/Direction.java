/*
 * Groups six direction strings as constants of an annotation kept only in source, so the
 * annotation is gone after compiling.
 */
package app.taldalio.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Direction {
    String UP = "Up";
    String DOWN = "Down";
    String LEFT = "Left";
    String RIGHT = "Right";
    String IN = "In";
    String OUT = "Out";
}
