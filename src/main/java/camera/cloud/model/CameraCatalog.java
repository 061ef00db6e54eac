package camera.cloud.model;

import com.zenvalin.mobile_sdk.camera_core.data.Device;

import java.util.List;

/**
 * Device types plus plan data. Most checks throw IllegalStateException when the part they need is
 * null.
 */
public class CameraCatalog {
	public List<DeviceType> deviceTypes;
	public CameraSlots cameraSlots;
	public SubscriptionCapabilities subscriptionCapabilities;
	
	public CameraCatalog(List<DeviceType> deviceTypes,
		                 CameraSlots cameraSlotsConfiguration,
		                 SubscriptionCapabilities subscriptionCapabilities) {
		this.deviceTypes = deviceTypes;
		this.cameraSlots = cameraSlotsConfiguration;
		this.subscriptionCapabilities = subscriptionCapabilities;
	}
	
	/**
	 * The first type with a matching id wins. Returns null when no id matches.
	 */
	private String findApiFamilyId(Device device) {
		for (DeviceType dt : deviceTypes) {
			if (dt.deviceTypeId == device.getTypeId()) {
				return dt.localConnection.apiFamilyId;
			}
		}
		return null;
	}
	
	/**
	 * If fewer cloud slots are used than the plan provides.
	 * (if you can add a cloud camera/Nubo camera).
	 *
	 * @return true/false.
	 */
	public boolean hasFreeCameraSlot() throws IllegalStateException {
		// Example: slots 5 and used 5 give false; used 4 gives true.
		if (cameraSlots == null)
			throw new IllegalStateException("CameraSlotsConfiguration is null");
		return cameraSlots.getUsed() < cameraSlots.getSlots();
	}
	
	/**
	 * Checks to see if a Nubo camera is allowed.
	 * (if Nubo capabilities are set.)
	 *
	 * @return true or false.
	 */
	public boolean isNuboAllowed() throws IllegalStateException {
		if (subscriptionCapabilities == null)
			throw new IllegalStateException("SubscriptionCapabilities is null");
		return subscriptionCapabilities.getCanAddNubo();
	}
	
	/**
	 * Gets the device type id of the first 'DB11' family device type.
	 *
	 * @return the device type id of the device, or -1 if there is none
	 */
	public int getDb11DeviceTypeId() throws IllegalStateException {
		// Returns the first DB11 type in list order, or -1 if there is none.
		if (deviceTypes == null)
			throw new IllegalStateException("_deviceTypes is null");
		
		for (DeviceType dt : deviceTypes) {
			if (dt.isDb11Family()) { return dt.deviceTypeId;}
		}
		return -1;
	}
	
	/**
	 * Gets the device type id of the Nubo family device type for the given region.
	 *
	 * @return the device type id of the device, or -1 if there is none
	 */
	public int getDeviceTypeIdForRegion(String region) throws IllegalStateException {
		// Returns the first type that is in the family and has exactly this region; a null region
		// gives -1.
		int id = -1;
		if (deviceTypes == null) throw new IllegalStateException("DeviceTypes is null");
		for (DeviceType deviceType : deviceTypes) {
			if (deviceType.isNuboFamily() && deviceType.getRegion().equals(region)) {
				id = deviceType.deviceTypeId;
				break;
			}
		}
		return id;
	}
	
	/** Checks whether a device must be added by MAC address
	 * @param device the device to check
	 * @return true if the device should be added by MAC address
	 */
	public boolean isAddByMacMandatory(Device device) {
		// Brand and model must match exactly, case-sensitive. Only types flagged addByMacMandatory
		// count.
		boolean addByMacMandatory = false;
		for (DeviceType deviceType : deviceTypes) {
			if (deviceType.display.model.equals(device.getModelInfo().getModel()) && deviceType.display.brand
					.equals(device.getModelInfo().getBrand()) && deviceType.addByMacMandatory) {
				addByMacMandatory = true;
				break;
			}
		}
		return addByMacMandatory;
	}
	
	/**
	 * If all the criterion have been met to add a Nubo camera (criterion can be a user plan).
	 *
	 * @return true/false.
	 */
	public boolean canAddNuboCamera() throws IllegalStateException {
		// Both checks must pass. If no slot is free, isNuboAllowed is not called.
		// hasFreeCameraSlot throws when cameraSlots is null.
		if (subscriptionCapabilities == null)
			throw new IllegalStateException("SubscriptionCapabilities is null");
		return hasFreeCameraSlot() && isNuboAllowed();
	}
	
	/**
	 * If all the criterion have been met to add a Pnp/sniffable camera (criterion can be a user plan).
	 *
	 * @return true/false.
	 */
	public boolean canAddPnpCamera() throws IllegalStateException {
		// Same order as canAddNuboCamera, with the PnP flag in place of isNuboAllowed.
		if (subscriptionCapabilities == null)
			throw new IllegalStateException("SubscriptionCapabilities is null");
		return hasFreeCameraSlot() && subscriptionCapabilities.getCanAddPnP();
	}
	
	/** Checks whether the device is a cloud camera
	 * @param device the device to check
	 * @return true if the device is a cloud camera
	 */
	public boolean isCloudCamera(Device device) {
		// The constant comes first, so a null family id gives false.
		return "CloudCamera".equals(findApiFamilyId(device));
	}
	
	
}
