/*
 * Downloads camera snapshot images over HTTP and attaches the decoded bitmaps to cameras in the
 * camera manager. A fetcher built with a camera id refreshes only that camera, while the
 * no-argument form, using NO_ID, walks every camera id in every zone. Each fetch formats the URL
 * from the server address, chooses a cache policy by connection state, decodes the body, stores
 * the bitmap and announces the camera list. Failures are logged or ignored and never thrown.
 */
package app.refresh.snapshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import app.device.store.ItemCache;
import app.log.AppLog;
import app.network.image.PicassoFactory;
import app.taldalio.device.Camera;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SnapshotFetcher implements Runnable {

	private static final String TAG = "SnapshotFetchRunnable";
	public static final int ANY_CAMERA = 0;
	private static final int NO_ID = -1;
	public static final int PERIOD_SECONDS = 60;

	private static final String API_PATH = "/rest/v2.1";
	/**
	 * The %s takes the camera id, so camera 42 gives the server URL followed by
	 * /rest/v2.1/cameras/42/snapshot?resolution=1280x720.
	 */
	private static final String SNAPSHOT_PATH_FORMAT =  "/cameras/%s/snapshot?resolution=1280x720";
	private long cameraId;
	private String snapshotUrlFormat;
	private volatile OkHttpClient httpClient;

	public SnapshotFetcher () {
		this(NO_ID);
	}

	public SnapshotFetcher (long cameraId) {
		this.cameraId = cameraId;
		buildUrl();
		initHttpClient();
	}

	private void buildUrl () {
		snapshotUrlFormat = M2Application.getServerUrl() + API_PATH + SNAPSHOT_PATH_FORMAT;
	}

	/**
	 * A disconnected camera accepts a cached snapshot up to seven days stale, while a connected
	 * one accepts cached data at most one minute old.
	 */
	private static final CacheControl LONG_CACHE_CONTROL = new CacheControl.Builder().maxStale(7, TimeUnit.DAYS).build();
	private static final CacheControl SHORT_CACHE_CONTROL = new CacheControl.Builder().maxAge(1, TimeUnit.MINUTES).build();

	private void fetchSnapshot (final Camera camera) {
		String url = String.format(snapshotUrlFormat, camera.getCameraId());
		Request request = new Request.Builder().url(url).cacheControl(camera.isConnected() ? SHORT_CACHE_CONTROL : LONG_CACHE_CONTROL).build();
		try {
			Response response = httpClient.newCall(request).execute();
			// Decodes only when isSuccessful() holds and a body is present; otherwise nothing is stored or
			// logged.
			if (response.isSuccessful() && response.body() != null) {
				storeSnapshot(camera.getCameraId(), BitmapFactory.decodeStream(response.body().byteStream()));
				response.body().close();
			}
			// The response is closed whether or not the body was read.
			response.close();
		} catch(IOException e) {
			AppLog.logDebug(TAG, "fetchSnapshot()::Failed: " + e.getMessage());
		}
	}

	private void fetchCamera (long cameraId) {
		Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
		if (shouldFetch(camera)) {
			fetchSnapshot(camera);
		}
	}

	private void initHttpClient () {
		if (httpClient == null) {
			httpClient = PicassoFactory.createClient(M2Application.getAppContext(), Integer.MAX_VALUE);
		}
	}

	private boolean shouldFetch (Camera camera) {
		// Skips a missing camera and a private camera that is connected. A private camera that is
		// disconnected is still fetched, and so is any non-private camera.
		return camera != null && (!camera.isPrivate() || !camera.isConnected());
	}

	private void storeSnapshot (long cameraId, @Nullable Bitmap snapshot) {
		// A body that did not decode into a bitmap yields null and is dropped.
		if (snapshot == null) {
			return;
		}
		ItemCache cache = M2Application.getCameraManager();
		// Looks the camera up again by id; if it is no longer in the cache, the bitmap is
		// discarded. On success, announcing the list lets observers see the new snapshot.
		Camera camera = cache.getCameraById(cameraId);
		if (camera != null) {
			camera.setSnapshot(snapshot);
			cache.announceCameraList();
		}
	}

	@Override
	public void run () {
		if (cameraId != NO_ID) {
			fetchCamera(cameraId);
		} else {
			Semaphore semaphore = new Semaphore(10);
			List<Zone> zones = M2Application.getZoneManager().getZones();
			if (!zones.isEmpty()) {
				for (Zone zone : zones) {
					for (long cameraId : zone.getCameraIds()) {
						try {
							// An interruption while waiting for a permit ends the whole run, so
							// the remaining cameras are skipped.
							semaphore.acquire();
						} catch (InterruptedException e) {
							AppLog.logDebug(TAG, "run()::Interrupted: " + e.getMessage());
							return;
						}
						fetchCamera(cameraId);
						semaphore.release();
					}
				}
			}
		}
	}
}
