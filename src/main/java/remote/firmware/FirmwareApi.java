/*
 * Declares Retrofit endpoints for camera firmware under the v2.2 prefix: firmware info for all
 * cameras or one camera, upgrade-session queries and creation, firmware update job creation, and
 * an HTML changelog per version.
 */
package remote.firmware;

import nubo.firmware.FirmwareSession;
import nubo.firmware.FirmwareCurrentVersion;
import nubo.firmware.FirmwareVersionWrapper;
import camera.firmware.FirmwareUpgradeJob;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FirmwareApi {

    /**
     * Ends in a slash, so the paths below are appended without a leading one.
     */
    String apiV22Prefix = "rest/v2.2/";

    @GET(apiV22Prefix + "cameras/all/firmware")
    Single<List<FirmwareVersionWrapper>> getAllFirmwareInfo();

    @GET(apiV22Prefix + "cameras/{cameraId}/firmware")
    Single<FirmwareVersionWrapper> getFirmwareInfo(@Path("cameraId") long cameraId);

    @GET(apiV22Prefix + "cameras/{cameraId}/firmware/upgradeSessions/latest")
    Single<FirmwareSession> getLatestUpgradeSession(@Path("cameraId") long cameraId);

    @GET(apiV22Prefix + "cameras/{cameraId}/firmware/upgradeSessions")
    Single<FirmwareSession[]> getUpgradeSessions(@Path("cameraId") long cameraId);

    @GET(apiV22Prefix + "cameras/{cameraId}/firmware/upgradeSessions/{sessionId}")
    Single<FirmwareSession> getUpgradeSession(@Path("cameraId") long cameraId, @Path("sessionId") String sessionId);

    /**
     * Both POST endpoints send the same FirmwareCurrentVersion body; this one answers with a
     * session and the next with an upgrade job.
     */
    @POST(apiV22Prefix + "cameras/{cameraId}/firmware/upgradeSessions")
    Single<FirmwareSession> createUpgradeSession(@Path("cameraId") long cameraId, @Body FirmwareCurrentVersion currentVersion);

    @POST(apiV22Prefix + "cameras/{cameraId}/firmware")
    Single<FirmwareUpgradeJob> createFirmwareUpdate(@Path("cameraId") long cameraId, @Body FirmwareCurrentVersion currentVersion);

    /**
     * The version is inserted into the path before the .html suffix, and the changelog comes back
     * as a single String.
     */
    @GET(apiV22Prefix + "firmware/changelog/{firmwareVersion}.html")
    Single<String> getChangelog(@Path("firmwareVersion") String firmwareVersion);

}
