/*
 * Keeps Wi-Fi network statuses keyed by SSID, seeded from a list and then merged with later lists,
 * so a repeated SSID updates the stored entry. Lookups by network id scan every entry, and
 * getNetworks returns a new list on each call.
 */
package network.wifi;

import com.norlenex.nubo.data.model.WifiStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WifiNetworkStore {

    private final Map<String, WifiStatus> networksById;

    public WifiNetworkStore(final List<WifiStatus> initialNetworks) {
        networksById = new HashMap<>(initialNetworks.size());
        for (final WifiStatus network : initialNetworks) {
            // If the initial list repeats an SSID, the last entry wins because put overwrites.
            networksById.put(network.getSsid(), network);
        }
    }

    public void updateNetworks(final List<WifiStatus> newNetworks) {
        for (final WifiStatus status : newNetworks) {
            final String ssid = status.getSsid();
            if (networksById.containsKey(ssid)) {
                // The stored object is kept and merge is called on it with the new status; the new
                // object itself is not stored.
                networksById.get(ssid).merge(status);
            } else {
                networksById.put(ssid, status);
            }
        }
    }

    public void clearNetworks() {
        networksById.clear();
    }

    /**
     * Scans linearly and compares ids case-insensitively, returning null when none match; a null
     * networkId throws NullPointerException.
     */
    public WifiStatus findByNetworkId(final String networkId) {
        for (final WifiStatus status : networksById.values()) {
            if (networkId.equalsIgnoreCase(status.getId())) {
                return status;
            }
        }
        return null;
    }

    public List<WifiStatus> getNetworks() {
        return new ArrayList<>(networksById.values());
    }
}
