package app.zone.filter;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;

import java.util.List;

/**
 * A filter interface for arbitrary filters based on zones and their cameras.
 *
 */
public interface ZoneFilter
{

    /**
     * Filters a list of {@link Zone}s and {@link Camera}s. Implementations
     * may have side effects. All implementations should remove non-matching
     * items from {@code zones} and/or {@code cameras}.
     *
     * @param zones   A list of zones eligible for filters. When done, filtered
     *                zones should remain.
     * @param cameras A list of cameras for given zones. When done, filtered
     *                cameras should remain.
     */
    void filter(@NonNull List<Zone> zones, LongSparseArray<List<Camera>> cameras);
}
