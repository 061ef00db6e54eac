/*
 * Declares a camera's SIM card and carrier data for Retrofit. Most calls use the v2.1 prefix,
 * while data usage uses v2.4 and is addressed by ICCID rather than by camera. Both prefixes start
 * with a slash, so Retrofit resolves them from the base URL's host root and drops any path
 * segments the base URL carries.
 */
package camera.sim2;

import camera.sim.Carrier;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;
import camera.sim.SimDataUsage;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface SimRestApi {
    String BASE_PATH_V21 = "/rest/v2.1";
    String BASE_PATH_V24 = "/rest/v2.4";

    @PUT(BASE_PATH_V21 + "/cameras/{cameraId}/sims/{imsi}")
    Single<SimCard> updateSim(@Path("cameraId") long cameraId,
                               @Path("imsi") String imsi,
                               @Body SimApnStatus simCardUpdate);

    @GET(BASE_PATH_V21 + "/cameras/{cameraId}/sims/current")
    Single<SimCard> getCurrentSim(@Path("cameraId") long cameraId);

    @GET(BASE_PATH_V21 + "/carriers/")
    Single<Carrier[]> listCarriers();

    /**
     * The body is a plain map serialized by the configured converter, and the response is read as
     * a String rather than a model.
     */
    @PUT(BASE_PATH_V21 + "/cameras/{cameraId}/sims/current")
    Single<String> setSimStatus(@Path("cameraId") long cameraId, @Body Map<String, String> simUpdate);

    @GET(BASE_PATH_V24 + "/sims/{iccid}/dataUsage")
    Single<SimDataUsage> getDataUsage(@Path("iccid") String iccid);
}
