/*
 * Annotation kept only in source that groups the integer flag values 0 (no) and 1 (yes).
 */
package app.taldalio.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusFlags {
    int FLAG_NO = 0;
    int FLAG_YES = 1;
}
