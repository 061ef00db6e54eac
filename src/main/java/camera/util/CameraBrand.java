/*
 * Lists camera brands, looks one up by name regardless of case, and gives the label shown in the
 * GUI.
 */
package camera.util;

import java.util.HashMap;
import java.util.Locale;

public enum CameraBrand {
	IQEye, Acti, Axis, Brickcom, Cameramanager, DemoCamera, DLink, EagleVision, GadSpot, HikVision, Ipux, IQeye, Jpeg, Linksys, LogiSphere, Marmitek, Mobotix, ONVIFCamera, Panasonic, PlusTek, Pronet, QuickSpot, ServerCamera, Siemens, SimulatedCamera, Sony, TestCamera, VisionXIp, Vista, Vivotek, YCam, Zavio, ZepCam, IChecker, Dahua, Nubo, mCameraBrand;
	
	/**
	 * Keys are lower-cased names. IQEye and IQeye both map to iqeye, so the later constant, IQeye,
	 * wins. Unknown names give null.
	 */
	private static HashMap<String, CameraBrand> _map = new HashMap<String, CameraBrand>();
	static {
		for (CameraBrand q : values()) {
			_map.put(q.name().toLowerCase(Locale.US), q);
		}
	}
	public static CameraBrand get(String name) {
		return _map.get(name.toLowerCase(Locale.US));
	}
	
	public String toGuiString() {
		if (this==ONVIFCamera) {
			return "ONVIFCamera(beta)";
		}
		if (this==Dahua) {
			return "Panasonic";
		}
		
		return name();
	}
}
