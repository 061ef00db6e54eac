/*
 * Source-retained annotation that only carries two int constants.
 */
package app.ui.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfigConstants {
    int DEFAULT_VALUE = 0;
    int OPTION_COUNT = 8;
}
