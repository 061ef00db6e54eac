/*
 * Groups a carrier list into sorted lookup tables for country, carrier and APN choices. The
 * constructor fills all three tables once, and each getter returns a new list copied from one of
 * them.
 */
package setup.carrier;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class CarrierIndex {

    private SortedSet<String> countries;
    /**
     * Keyed by country ISO code; each set follows Carrier's natural ordering, so carriers that
     * compare equal are kept once.
     */
    private Map<String, SortedSet<Carrier>> carriersByCountry;
    /**
     * Keyed by country code joined directly to carrier name, e.g. "US" and "Acme" give "USAcme";
     * getApns builds the key the same way.
     */
    private Map<String, SortedSet<AccessPointName>> apnsByCountryCarrier;


    public CarrierIndex(List<Carrier> carriers) {
        buildIndex(carriers);
    }


    private void buildIndex(List<Carrier> carriers) {
        carriersByCountry = new HashMap<>();
        apnsByCountryCarrier = new HashMap<>();

        for (Carrier carrier : carriers) {
            // Null entries are skipped and add no country.
            if (carrier == null) {
                continue;
            }

            String country = carrier.getCountryIso();

            if (!carriersByCountry.containsKey(country)) {
                carriersByCountry.put(country, new TreeSet<Carrier>());
            }

            carriersByCountry.get(country).add(carrier);

            if (!apnsByCountryCarrier.containsKey(country + carrier.getName())) {
                apnsByCountryCarrier.put(country + carrier.getName(), new TreeSet<AccessPointName>());
            }

            // A carrier without an APN list still gets an empty set, so its key exists.
            if (carrier.getAccessPointNames() != null) {
                for (AccessPointName apn : carrier.getAccessPointNames()) {
                    apnsByCountryCarrier.get(country + carrier.getName()).add(apn);
                }
            }
        }

        countries = new TreeSet<>(carriersByCountry.keySet());
    }


    /**
     * The pair must have been indexed; otherwise the map gives null and the ArrayList constructor
     * throws NullPointerException.
     */
    public List<AccessPointName> getApns(String country, String carrier) {
        return new ArrayList<>(apnsByCountryCarrier.get(country + carrier));
    }


    public List<Carrier> getCarriers(String country) {
        return new ArrayList<>(carriersByCountry.get(country));
    }


    public List<String> getCountries() {
        return new ArrayList<>(countries);
    }
}
