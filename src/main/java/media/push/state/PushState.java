/*
 * Int constants for the push stream states, checked only at source level.
 */
package media.push.state;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushState
{
	int STATE_STREAMING = 0;
	int STATE_STOPPED = 1;
	int STATE_FAILED = 2;
}
