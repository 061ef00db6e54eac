/*
 * Declares push registration of a device token and its removal.
 */
package remote.push;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface PushRegistry {

    Single<String> registerDevice(String deviceId, String token, String appId);

    Completable unregisterDevice();

}
