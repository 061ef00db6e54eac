/*
 * Retrofit definitions for the zone endpoints. Delete, rename and camera changes return
 * Response<Void>, so the caller inspects the status itself.
 */
package zone.api;

import com.norlenex.nubo.data.model.CreateZoneBody;
import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZoneService {
    @GET("rest/v2.0/zones/{zoneId}")
    Observable<Zone> fetchZone(@Path("zoneId") long zoneId);

    /**
     * accountId is appended as a query parameter after the fixed embedCameras flag.
     */
    @GET("rest/v2.0/zones?embedCameras=true")
    Single<List<Zone>> fetchZones(@Query("accountId") int accountId);

    @GET("rest/v2.0/zones/{zoneId}/cameras")
    Observable<Camera[]> fetchZoneCameras(@Path("zoneId") long zoneId);

    @PATCH("rest/v2.0/zones/{zoneId}")
    Single<Response<Void>> patchZone(@Path("zoneId") long zoneId, @Body Zone newZone);

    @POST("rest/v2.0/zones")
    Single<Zone> postZone(@Body CreateZoneBody newZone);

    @DELETE("rest/v2.0/zones/{zoneId}")
    Single<Response<Void>> deleteZone(@Path("zoneId") long zoneId);

    /**
     * The whole body is the list of camera IDs, sent on a v2.1 path.
     */
    @PATCH("rest/v2.1/zones/{zoneId}/cameraIds")
    Single<Response<Void>> patchZoneCameras(@Path("zoneId") long zoneId, @Body List<Long> cameraIds);
}
