/*
 * Lists error severity levels as ints, from 0 for none up to 3 for high.
 */
package app.network.error.body;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorLevel {

    int LEVEL_NONE   = 0;
    int LEVEL_LOW    = 1;
    int LEVEL_MEDIUM = 2;
    int LEVEL_HIGH   = 3;
}
