/*
 * Builds a CarrierLookup from carrier entries plus a trailing null and checks its three levels of
 * lookup: sorted countries, a country's carriers, and a carrier's APNs.
 */
package camera.sim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** The carrier step's lists: countries, then a country's carriers, then a carrier's APNs. */
public class CarrierLookupTest {

    @Test
    public void aCarrierListedTwiceInACountryShowsOnceWithBothApnsSortedAndOtherCountriesApart() {
        // The carrier named twice in NL merges into one entry with both APNs, while the BE entry
        // of that name stays separate; the trailing null must not break construction.
        CarrierLookup lookup = new CarrierLookup(
                carrier("NL", "Example Mobile", "internet"),
                carrier("BE", "Example Mobile", "web.be"),
                carrier("NL", "Example Mobile", "business.example"),
                carrier("NL", "Another", "another.nl"),
                null);
        assertEquals(Arrays.asList("BE", "NL"), lookup.getCountries());
        assertEquals("[Another, Example Mobile]", lookup.getCarriers("NL").toString());
        assertEquals("[business.example, internet]", lookup.getApns("NL", "Example Mobile").toString());
        assertEquals("[web.be]", lookup.getApns("BE", "Example Mobile").toString());
    }

    private static Carrier carrier(String country, String name, String apn) {
        // Each carrier built here holds one APN; the other constructor values are the same for
        // all, so only country, name and APN vary.
        return new Carrier(new AccessPointName[] {new AccessPointName(apn, "", "")}, country, "204", "08", name);
    }
}
