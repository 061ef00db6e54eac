/*
 * Declares the push endpoints for registering this device with its registration token and for
 * sending a DELETE for the current user token, along with the JSON body used for registration.
 */
package remote.push;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

public interface PushApi {

    @POST("rest/v2.3/users/self/push/devices/")
    Single<String> registerDevice(@Body DeviceRegistrationBody deviceInfo);

    @DELETE("rest/v2.0/users/self/tokens/current")
    Completable unregisterDevice();

    /**
     * Serialized field by field through the SerializedName keys; the device id is sent under imei
     * and the token under registrationId.
     */
    final class DeviceRegistrationBody {
        @SerializedName("imei")
        private final String imei;
        @SerializedName("registrationId")
        private final String registrationToken;
        @SerializedName("os")
        private final String os;
        @SerializedName("appId")
        private final String appId;
        @SerializedName("gcm")
        private final Boolean gcm;
        @SerializedName("fcm")
        private final Boolean fcm;

        public DeviceRegistrationBody(String deviceId, String registrationToken, String appId) {
            this.imei = deviceId;
            this.registrationToken = registrationToken;
            this.os = "android";
            this.appId = appId;
            // os is fixed to android, and the gcm and fcm flags are both sent as true.
            this.fcm = this.gcm = true;
        }
    }

}
