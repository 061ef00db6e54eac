package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Returned by getDeviceTypesWithSniffer. Unlike DeviceType, addByMacMandatory is a Boolean here
 * and stays null when absent.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DeviceTypeDescriptor {

	@SerializedName("deviceTypeId")
	public int deviceTypeId;

	// Camera model and brand
	@SerializedName("display")
	public Display display;

	// Camera model and brand
	@SerializedName("sniffer")
	public Sniffer sniffer;

	// API family of the local connection
	@SerializedName("localConnection")
	public LocalConnection localConnection;

	// Is add by mac only
	@SerializedName("addByMacMandatory")
	public Boolean addByMacMandatory;

	// Brand and model kept apart from display, under their own sniffer key.
	public static class Sniffer {
		@SerializedName("brand")
		public String brand;
		@SerializedName("model")
		public String model;
	}

	public static class Display {
		@SerializedName("brand")
		public String brand;
		@SerializedName("model")
		public String model;
	}

	public static class LocalConnection {
		@SerializedName("apiFamilyId")
		public String apiFamilyId;
	}

}
