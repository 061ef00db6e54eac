package app.manager;

import app.device.store.DeviceMap;
import app.taldalio.device.SdCardInfo;
import app.repo.SdCardInfoMemoryStore;
import app.cache.EntryCache;

import java.util.Map;

/**
 * Stores SD card info in memory, keyed by camera id.
 */
public class SdCardInfoStore implements DeviceMap {

    private EntryCache sdCardStore = new SdCardInfoMemoryStore();

    @Override
    public Map<Long, SdCardInfo> getSdCardInfos() {
        return sdCardStore.getEntries();
    }

    @Override
    public void putSdCardInfo(SdCardInfo sdCardInfo, int cameraId) {
        // The int camera id widens to the long key, so getSdCardInfo with the same value finds it.
        sdCardStore.put(cameraId, sdCardInfo);
    }

    @Override
    public SdCardInfo getSdCardInfo(long device) {
        return sdCardStore.get(device);
    }

}
