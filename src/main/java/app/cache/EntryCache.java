package app.cache;

import app.taldalio.device.SdCardInfo;

import java.util.Map;

/**
 * Cache of SdCardInfo entries keyed by a time value in milliseconds, the same key that put and get
 * take.
 */
public interface EntryCache {
    /**
     * Get cached entries.
     *
     * @return Map of cached entries.
     */
    Map<Long, SdCardInfo> getEntries();

    /**
     * Get cache size.
     *
     * @return cache size.
     */
    int size();

    /**
     * Put an entry into the cache.
     *
     * @param timeMs        Entry key.
     * @param sdCarrdInfo   SdCardInfo.
     */
    void put(long timeMs, SdCardInfo sdCarrdInfo);

    /**
     * Get cache entry.
     *
     * @param timeMs Entry key.
     *
     * @return the cached SdCardInfo.
     */
    SdCardInfo get(long timeMs);
}
