/*
 * Subclasses jUPnP's Android UPnP service implementation, adding and overriding nothing.
 */
package com.zenvalin.mobile_sdk.sniffer_client.upnp;

import org.jupnp.android.AndroidUpnpServiceImpl;

public class SnifferUpnpService extends AndroidUpnpServiceImpl {
}
