/*
 * The phone's per-network name resolution, played under Robolectric: Network.getAllByName resolves on the host's
 * resolver (which reads only stubs/hosts/hosts), since the JVM has no InetAddress.getAllByNameOnNet. Used by tests
 * whose code binds its traffic to a Network (the camera's hotspot): @Config(shadows = ShadowNetworkResolver.class).
 */
package host;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(Network.class)
public class ShadowNetworkResolver extends ShadowNetwork {

    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
