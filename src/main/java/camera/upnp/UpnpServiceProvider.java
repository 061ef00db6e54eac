/*
 * Supplies a UpnpService; UpnpClient builds it with Retrofit for calls to a camera.
 */
package camera.upnp;

import camera.upnp.api.UpnpService;

public interface UpnpServiceProvider {
	UpnpService getService();
}
