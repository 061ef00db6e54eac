package camera.cloud.api;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;

import camera.cloud.model.Camera;
import camera.cloud.model.CameraCredentials;
import camera.cloud.model.CameraPollStatus;
import camera.cloud.model.CameraRequest;
import camera.cloud.model.CameraSetupStatus;
import camera.cloud.model.CameraSlots;
import camera.cloud.model.CameraStream;
import camera.cloud.model.DeviceType;
import camera.cloud.model.DeviceTypeDescriptor;
import camera.cloud.model.MacCameraRequest;
import camera.cloud.model.PingResponse;
import camera.cloud.model.PnpDetails;
import camera.cloud.model.Recording;
import camera.cloud.model.SubscriptionCapabilities;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Nubo API class
 */

public interface CloudApi {
	/**
	 * Most calls use v2.3; addCameraByMac and getAdditionStatus use v2.4.
	 */
	String REST_V23_PATH = "/rest/v2.3";
	String REST_V24_PATH = "/rest/v2.4";

	/**
	 * Get Cloud Camera Subscription Capabilities
	 * @return Single of Subscription Capabilities
	 */
	@GET(REST_V23_PATH + "/accounts/self/subscription/capabilities")
	Single<SubscriptionCapabilities> getSubscriptionCapabilities();

	/**
	 * Ping Cloud Camera
	 * @return Single Ping Response
	 */
	@GET(REST_V23_PATH + "/ping")
	Single<PingResponse> ping();

	/**
	 * Get Device Types
	 * @return Single List of DeviceType
	 */
	@GET(REST_V23_PATH + "/deviceTypes?includeLocalConnection=true")
	Single<List<DeviceType>> getDeviceTypes();

	/**
	 * Add camera to cloud
	 * @param cameraRequest the camera request
	 * @return Single Camera for the created camera
	 */
	@POST(REST_V23_PATH + "/cameras")
	Single<Camera> addCamera(@Body CameraRequest cameraRequest);

	/**
	 * Get camera streams
	 * @param cameraId ID of camera
	 * @return Single List of CameraStream
	 */
	@GET(REST_V23_PATH + "/cameras/{cameraId}/streams?includeUrlTypes=rtspHttp,rtspHttps,audioPushHttp,audioPushHttps")
	Single<List<CameraStream>> getCameraStreams(@Path("cameraId") long cameraId);

	/**
	 * Delete camera
	 * @param cameraId ID of camera
	 * @return Completable
	 */
	@DELETE(REST_V23_PATH + "/cameras/{cameraId}")
	Completable deleteCamera(@Path("cameraId") long cameraId);

	/**
	 * Get Plug-and-Play Details for camera
	 * @param cameraId ID of camera
	 * @return Single PnpDetails
	 */
	@GET(REST_V23_PATH + "/cameras/{cameraId}/pnpDetails")
	Single<PnpDetails> getPnpDetails(@Path("cameraId") long cameraId);

	/**
	 * Get Sniffer Device Types
	 * @return Single List of DeviceTypeDescriptor
	 */
	@GET(REST_V23_PATH + "/deviceTypes?includeSniffer=true&includeLocalConnection=true")
	Single<List<DeviceTypeDescriptor>> getDeviceTypesWithSniffer();

	/**
	 * Same cameras path as addCamera, but under v2.4 and with a body of only name, zoneId and a
	 * MAC.
	 */
	@POST(REST_V24_PATH + "/cameras")
	Single<Camera> addCameraByMac(@Body MacCameraRequest macCameraRequest);

	@GET(REST_V23_PATH + "/accounts/self/secret")
	Single<String> getAccountSecret();

	/**
	 * passwordStatus follows CredentialCheck and lastConnectionResult follows ConnectionResult.
	 */
	@GET(REST_V23_PATH + "/cameras/{cameraId}/status/poll")
	Single<CameraPollStatus> pollCameraStatus(@Path("cameraId") long cameraId);

	/**
	 * getDeviceTypeCredentials returns the same model, keyed by device type instead.
	 */
	@GET(REST_V23_PATH + "/cameras/{cameraId}/connection/credentials")
	Single<CameraCredentials> getCameraCredentials(@Path("cameraId") long cameraId);

	/**
	 * Takes an int, matching DeviceType.deviceTypeId, while camera ids are long.
	 */
	@GET(REST_V23_PATH + "/deviceTypes/{deviceTypeId}/credentials")
	Single<CameraCredentials> getDeviceTypeCredentials(@Path("deviceTypeId") int deviceTypeId);

	/**
	 * startTime goes into the query exactly as passed. Each chunk is asked for mp4 URLs over both
	 * HTTP and HTTPS.
	 */
	@GET(REST_V23_PATH + "/cameras/{cameraId}/recordings/{recordingId}/chunks?includeUrlTypes=mp4Http,mp4Https")
	Single<List<Recording>> getRecordingChunks(@Path("cameraId") long cameraId, @Path("recordingId") long recordingId, @Query("sliceStartTimestamp") String startTime);

	@POST(REST_V23_PATH + "/cameras/new/secret")
	Single<String> createCameraSecret();

	/**
	 * Array response, unlike the List used by the other collection calls.
	 */
	@GET(REST_V23_PATH + "/carriers")
	Single<Carrier[]> getCarriers();

	/**
	 * status follows SetupStatus and subStatus follows CameraSetupError.
	 */
	@GET(REST_V24_PATH + "/cameras/{cameraId}/additionStatus/poll")
	Single<CameraSetupStatus> getAdditionStatus(@Path("cameraId") long cameraId);

	/**
	 * Get Cloud Camera slots for subscription
	 * returns the total and the used slots for devices using the limited number of cloud connections in a user's plan.
	 *
	 * @return Single for CameraSlots
	 */
	@GET(REST_V23_PATH + "/accounts/self/subscription/cameraslots")
	Single<CameraSlots> getCameraSlots();
}
