/*
 * Indexes a fixed carrier list once at construction: carriers per country code, APNs per country
 * plus carrier name, and all country codes, each kept sorted; the getters return fresh list
 * copies.
 */
package camera.sim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class CarrierLookup {
    private Map<String, SortedSet<AccessPointName>> apnsByCarrier;
    private Map<String, SortedSet<Carrier>> carriersByCountry;
    private SortedSet<String> countries;

    public CarrierLookup(Carrier... carriers) {
        buildIndex(carriers);
    }

    private void buildIndex(Carrier[] carriers) {
        carriersByCountry = new HashMap<>();
        apnsByCarrier = new HashMap<>();
        int length = carriers.length;
        for (int i = 0; i < length; i++) {
            Carrier carrier = carriers[i];
            if (carrier != null) {
                String country = carrier.getCountryIso();
                if (!carriersByCountry.containsKey(country)) {
                    carriersByCountry.put(country, new TreeSet<>());
                }
                // Same-name carriers in one country collapse to the first one added, since the
                // TreeSet uses Carrier.compareTo.
                carriersByCountry.get(country).add(carrier);
                // The key is the country code joined directly to the carrier name.
                if (!apnsByCarrier.containsKey(country + carrier.getName())) {
                    apnsByCarrier.put(country + carrier.getName(), new TreeSet<>());
                }
                // A carrier without APNs keeps an empty set, so getApns gives it an empty list.
                if (carrier.getAccessPointNames() != null) {
                    for (AccessPointName ap : carrier.getAccessPointNames()) {
                        apnsByCarrier.get(country + carrier.getName()).add(ap);
                    }
                }
            }
        }
        countries = new TreeSet<>(carriersByCountry.keySet());
    }

    public List<AccessPointName> getApns(String countryIso, String carrier) {
        // An unindexed country and carrier pair makes get return null, and the ArrayList
        // constructor then throws NullPointerException.
        return new ArrayList<>(apnsByCarrier.get(countryIso + carrier));
    }

    public List<Carrier> getCarriers(String countryIso) {
        return new ArrayList<>(carriersByCountry.get(countryIso));
    }

    public List<String> getCountries() {
        return new ArrayList<>(countries);
    }
}
