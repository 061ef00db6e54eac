/*
 * Replacement for the Android service interface of Cling (org.fourthline.cling.android), which
 * jUPnP 2.7.1 does not ship: what the binder of AndroidUpnpServiceImpl offers its clients.
 */
package org.jupnp.android;

import org.jupnp.UpnpService;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    UpnpService get();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
