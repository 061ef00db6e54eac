/*
 * Source-only string values that mark CameraSetupStatus.status, the overall state of a camera
 * addition.
 */
package camera.cloud.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface SetupStatus {
	String SETUP_IN_PROGRESS = "inProgress";
	String SETUP_VALIDATED = "validated";
	String SETUP_ADDED = "added";
	String SETUP_FAILURE = "failure";
}
