package camera.cloud.model;

import app.camera.netparse.NetInterfaceInfo;
import app.camera.util.SnifferUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model for the Camera Request class.
 */
public class CameraRequest {

	/**
	 * Keys sent in hardwareId. Network card names from fromNetworkInterfaces share the same map.
	 */
	private static final String MAC_KEY = "mac";

	private static final String SERIAL_KEY = "serial";

	/**
	 * CameraRequest stores the builder's own map, not a copy, so putEntry after construction
	 * changes the request.
	 */
	public static class HardwareIdBuilder {

		private Map<String, String> values = new HashMap<>();

		private HardwareIdBuilder() {
		}

		private HardwareIdBuilder(String key, String value) {
			values.put(key, value);
		}

		public static void putEntry(HardwareIdBuilder builder, String key, String value) {
			builder.store(key, value);
		}

		/**
		 * Raw Map type; the same instance the builder writes to.
		 */
		public static Map getValues(HardwareIdBuilder builder) {
			return builder.values;
		}

		private void store(String key, String value) {
			values.put(key, value);
		}
	}

	@SerializedName("name")
	private String cameraName;

	@SerializedName("deviceTypeId")
	private int deviceTypeId;

	@SerializedName("zoneId")
	private long zoneId;

	@SerializedName("isPnP")

	private boolean pnpEnabled;

	/*
		Hardware identifiers, keyed by "mac", "serial" or a network card name.
	 */
	@SerializedName("hardwareId")
	private Map<String, String> hardwareId;

	/**
	 * Constructor for cloud camera.
	 *
	 * @param cameraName the camera name
	 * @param zoneId     the zone id
	 * @param hardwareId the hardware identifiers of the device
	 */
	public CameraRequest(String cameraName, long zoneId, HardwareIdBuilder hardwareId) {
		// deviceTypeId stays 0 and pnpEnabled false here, and both are still sent with those
		// values.
		this.cameraName = cameraName;
		this.zoneId = zoneId;
		this.hardwareId = HardwareIdBuilder.getValues(hardwareId);
	}

	/**
	 * Constructor for sniffable camera.
	 *
	 * @param cameraName       the camera name
	 * @param deviceTypeId     the device type
	 * @param zoneId           the zone id
	 * @param isPnP            whether the request is a PnP one
	 * @param _hardwareIdValue the hardware identifiers of the device
	 */
	public CameraRequest(String cameraName,
	                     int deviceTypeId,
	                     long zoneId,
	                     boolean isPnP,
	                     HardwareIdBuilder _hardwareIdValue) {
		this.cameraName = cameraName;
		this.deviceTypeId = deviceTypeId;
		this.zoneId = zoneId;
		this.pnpEnabled = isPnP;
		this.hardwareId = HardwareIdBuilder.getValues(_hardwareIdValue);
	}

	public static HardwareIdBuilder fromMac(String mac) {
		// The MAC is normalised with ":" as separator before it is stored under "mac".
		String strippedMac = SnifferUtils.formatMac(mac, ":");
		return new HardwareIdBuilder(MAC_KEY, strippedMac);
	}

	/**
	 * One entry per interface, keyed by card name. A repeated name keeps the last MAC; an empty
	 * list gives an empty map.
	 */
	public static HardwareIdBuilder fromNetworkInterfaces(List<NetInterfaceInfo> netInterfaceInfos) {
		HardwareIdBuilder hardwareIdBuilder = new HardwareIdBuilder();
		for (NetInterfaceInfo n : netInterfaceInfos) {
			String mac = SnifferUtils.formatMac(n.getPhysicalAddress(), ":");
			HardwareIdBuilder.putEntry(hardwareIdBuilder, n.getNetCardName(), mac);
		}
		return hardwareIdBuilder;
	}

	/**
	 * The serial is stored exactly as given, with no formatting.
	 */
	public static HardwareIdBuilder fromSerial(String serial) {
		return new HardwareIdBuilder(SERIAL_KEY, serial);
	}

}
