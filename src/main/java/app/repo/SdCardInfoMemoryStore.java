/*
 * Keeps SD card info per long key in a ConcurrentHashMap behind EntryCache. put replaces any
 * earlier value, and a null value throws. get returns null for a missing key. getEntries exposes
 * the live map.
 */
package app.repo;

import app.cache.EntryCache;

import app.taldalio.device.SdCardInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdCardInfoMemoryStore implements EntryCache
{
    private Map<Long, SdCardInfo> _sdCardInfos;

    public SdCardInfoMemoryStore()
    {
        this._sdCardInfos = new ConcurrentHashMap<>();
    }

    @Override
    public Map<Long, SdCardInfo> getEntries()
    {
        return _sdCardInfos;
    }

    @Override
    public int size()
    {
        return _sdCardInfos.size();
    }

    @Override
    public void put(long key, SdCardInfo value)
    {
        _sdCardInfos.put(key, value);
    }

    @Override
    public SdCardInfo get(long key)
    {
        return _sdCardInfos.get(key);
    }
}
