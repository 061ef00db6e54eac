package camera.upnp.model;

import n.j.a.d_2;
import n.j.a.o_2;

/**
 * Holds the device element of the description returned by UpnpService.getDeviceDescription and
 * getAltDeviceDescription.
 */
@o_2(name = "root", strict = false)
public class RootDescription {

	@o_2(name = "device", strict = false)
	public static class Device {
		@d_2(name = "manufacturer")
		public String manufacturer;
		@d_2(name = "modelNumber")
		public String modelNumber;
		@d_2(name = "serialNumber")
		public String serialNumber;
		@d_2(name = "presentationURL")
		public String presentationUrl;
	}

	@d_2(name = "device")
	public Device device;

}
