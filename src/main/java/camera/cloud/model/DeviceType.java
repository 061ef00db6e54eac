/*
 * Gson model of a cloud device type, with helpers that classify the type by model name and API
 * family. CameraCatalog uses these helpers to pick device type ids by region or family.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Device type model class
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DeviceType {

	private static final String MODEL_NUBO_CAM = "BrabeVo";
	private static final String MODEL_EU_CAMERA = "EN-CMUC-002a";
	private static final String MODEL_US_CAMERA = "EN-CMUC-002b";
	private static final String API_FAMILY_NUBO = "Nubo";
	private static final String API_FAMILY_DB11 = "DB11";

	public static final String REGION_OLD = "OLD";
	public static final String REGION_EU = "EU";
	public static final String REGION_US = "US";

	@SerializedName("deviceTypeId")
	public int deviceTypeId;

	@SerializedName("display")
	public Display display;

	@SerializedName("localConnection")
	public LocalConnection localConnection;

	@SerializedName("addByMacMandatory")
	public boolean addByMacMandatory;

	// Matches the display model against the three known models, ignoring case; any other model
	// gives an empty string, not null. Throws NullPointerException when display or its model is
	// missing.
	public String getRegion() {
		if (display.model.equalsIgnoreCase(MODEL_NUBO_CAM)) {
			return REGION_OLD;
		} else if (display.model.equalsIgnoreCase(MODEL_EU_CAMERA)) {
			return REGION_EU;
		} else if (display.model.equalsIgnoreCase(MODEL_US_CAMERA)) {
			return REGION_US;
		} else {
			return "";
		}
	}

	// The null checks mean a type without a local connection or family id is never DB11. Case is
	// ignored, so "db11" also matches.
	public boolean isDb11Family() {
		return localConnection != null && localConnection.apiFamilyId != null && localConnection.apiFamilyId.equalsIgnoreCase(API_FAMILY_DB11);
	}

	public boolean isNuboFamily() {
		return localConnection != null && localConnection.apiFamilyId != null && localConnection.apiFamilyId.equalsIgnoreCase(API_FAMILY_NUBO);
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
