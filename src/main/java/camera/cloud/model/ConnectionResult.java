/*
 * Source-only string values that mark CameraPollStatus.lastConnectionResult, the outcome of the
 * camera's last connection.
 */
package camera.cloud.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionResult {
	String CONNECTION_NEVER = "neverConnected";
	String CONNECTION_ERROR = "errorOnConnect";
	String CONNECTION_SUCCESSFUL = "successfulConnection";
}
