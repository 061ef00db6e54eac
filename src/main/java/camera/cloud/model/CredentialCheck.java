/*
 * Source-only string values that mark CameraPollStatus.passwordStatus, the state of the camera
 * password check reported by polling.
 */
package camera.cloud.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
@Retention(RetentionPolicy.SOURCE)
public @interface CredentialCheck {
	String CHECK_RESETTING = "resetting";
	String CHECK_UNCHECKED = "unchecked";
	String CHECK_LOOKUP_ERROR = "lookupError";
	String CHECK_INCORRECT = "incorrect";
	String CHECK_VERIFIED = "verified";
	String CHECK_UNKNOWN = "unknown";
}
