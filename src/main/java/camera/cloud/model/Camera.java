/*
 * Gson model of a camera returned by the add calls. cameraId stays -1 when the response has no
 * cameraId.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Camera {

	@SerializedName("cameraId")
	private long cameraId = -1;

	//
	// GET/SET methods
	//

	public long getCameraId() {
		return cameraId;
	}

	@Override
	public String toString() {
		return "Camera{" +
		       "_cameraId=" + cameraId +
		       '}';
	}

}
