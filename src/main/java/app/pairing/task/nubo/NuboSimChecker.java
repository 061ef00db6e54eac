/*
 * Decides whether a mobile's IMSI lies in any known range. check rebuilds the range list from the
 * carriers' auto-confirm access points plus two built-in windows, then tests the IMSI against each
 * with inclusive numeric bounds. hasNuboRange relies on check having run loadRanges first.
 */
package app.pairing.task.nubo;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Mobile;

import app.camera.setup.model.TimeWindow;
import app.util.Logger2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;

public class NuboSimChecker {
    private static final String TAG = "CheckNuboSimTask";
    /**
     * These are appended after the carrier ranges, so a match is possible even when no carrier
     * supplies one.
     */
    private static final TimeWindow NUBO_RANGE_PRIMARY = new TimeWindow("240075800000000", "240075899999999");
    private static final TimeWindow NUBO_RANGE_SECONDARY = new TimeWindow("248030000000000", "248030999999999");

    private String imsi;
    private Carrier[] carriers;
    private ArrayList<TimeWindow> ranges;

    public NuboSimChecker(@NonNull Mobile mobile, @NonNull Carrier[] carriers) {
        this.imsi = mobile.getImsi();
        this.carriers = carriers;
    }

    /**
     * A null IMSI never matches; otherwise this returns on the first range that contains it.
     */
    private boolean hasNuboRange() {
        if (imsi == null) {
            return false;
        }

        for (TimeWindow range : ranges) {
            if (isInRange(imsi, range)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares as BigInteger, so digit strings of any length compare by value; a non-numeric IMSI
     * or bound is logged and counts as outside.
     */
    private boolean isInRange(@NonNull String value, @NonNull TimeWindow range) {
        try {
            BigInteger number = new BigInteger(value);
            BigInteger lowerRange = new BigInteger(range.getStart());
            BigInteger upperRange = new BigInteger(range.getEnd());

            return lowerRange.compareTo(number) <= 0
                    && upperRange.compareTo(number) >= 0;
        } catch (NumberFormatException e) {
            Logger2.error(TAG, "isNuboSim: ", e);
        }

        return false;
    }

    private void loadRanges() {
        ranges = new ArrayList<>();
        for (Carrier carrier : carriers) {
            if (carrier != null && carrier.getAccessPointNames() != null) {
                for (AccessPointName accessPoint : carrier.getAccessPointNames()) {
                    // Only auto-confirm access points contribute; null carriers, access point
                    // lists and range arrays are skipped.
                    if (accessPoint != null && accessPoint.isAutoConfirm() && accessPoint.getRanges() != null) {
                        Collections.addAll(ranges, accessPoint.getRanges());
                    }
                }
            }
        }

        // Add default NUBO ranges
        ranges.add(NUBO_RANGE_PRIMARY);
        ranges.add(NUBO_RANGE_SECONDARY);
    }

    public Boolean check() {
        loadRanges();
        boolean isNuboSim = hasNuboRange();
        Logger2.verbose(TAG, "check: " + isNuboSim);
        return isNuboSim;
    }
}
