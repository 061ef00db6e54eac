/*
 * Simple XML mapping of a UPnP device description. strict = false skips elements not listed here.
 * Each listed element is required by default, so a document missing one fails to parse.
 */
package camera.upnp.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class RootDescription {

	@Root(name = "device", strict = false)
	public static class Device {
		@Element(name = "manufacturer")
		public String manufacturer;
		@Element(name = "modelNumber")
		public String modelNumber;
		@Element(name = "serialNumber")
		public String serialNumber;
		@Element(name = "presentationURL")
		public String presentationUrl;
	}

	@Element(name = "device")
	public Device device;

}
