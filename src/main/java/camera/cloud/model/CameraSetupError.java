/*
 * String values for CameraSetupStatus.subStatus, with ERROR_NONE meaning no error. SOURCE
 * retention means the annotation only marks fields for tools and readers and is absent at runtime.
 */
package camera.cloud.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("WeakerAccess")
public @interface CameraSetupError {
	String ERROR_NOT_CONNECTED = "notConnected";
	String ERROR_DEVICE_IDENTIFICATION_FAILED = "deviceIdentificationFailed";
	String ERROR_CREDENTIAL_VALIDATION_FAILED = "credentialValidationFailed";
	String ERROR_CREDENTIAL_SETUP_FAILED = "credentialSetupFailed";
	String ERROR_LOCAL_URL_VALIDATION_FAILED = "localUrlValidationFailed";
	String ERROR_UNSUPPORTED_MODEL = "unsupportedModel";
	String ERROR_NOT_ONLINE = "notOnline";
	String ERROR_NONE = "none";
}
