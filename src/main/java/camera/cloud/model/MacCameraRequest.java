package camera.cloud.model;

import app.camera.util.SnifferUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the model for a sniffable Camera Request class.
 */
@SuppressWarnings("unused")
public class MacCameraRequest {

	/**
	 * These fields have no SerializedName, so the JSON keys are the field names: name, zoneId,
	 * hardwareIds.
	 */
	private String name;

	private long zoneId;

	// Hardware identifiers, keyed by "mac".
	private Map<String, String> hardwareIds = new HashMap<>();

	/**
	 * Constructor for a MAC address based camera request.
	 *
	 * @param name   the camera name
	 * @param zoneId the zone id
	 * @param mac    the MAC address
	 */
	public MacCameraRequest(String name, long zoneId, String mac) {
		this.name = name;
		this.zoneId = zoneId;
		// Same MAC normalisation as CameraRequest.fromMac.
		hardwareIds.put("mac", SnifferUtils.formatMac(mac, ":"));
	}
}
