/*
 * Declares the network facade the app uses to reach its REST backend: the base URL and API path,
 * one accessor per remote service or repository, and a cancelAll hook that stops in-flight
 * requests. ApiComponentImpl.create builds every service up front, so callers only fetch ready
 * objects through these getters.
 */
package app.network.api;

import auth.AuthService;
import app.mobile.client.camera.data.remote.callback.CameraListener;
import app.camera.api2.CameraRepository;
import d.m.a.g.k.c.capabilities.CapabilitiesApi;
import app.camera.client.CameraController;
import app.camera.api3.DetectorApi;
import remote.events.EventRepository;
import remote.firmware.FirmwareRepository;
import camera.jobs.JobService;
import ping.PingService;
import remote.push.PushRegistry;
import camera.recordings.RecordingService;
import camera.sim2.SimService;
import camera.summary.SummaryService;
import account.user.api.UserApi;
import wizard.api.WizardApi;
import zone.api.ZoneApi;

public interface ApiComponent {

    String getBaseUrl();

    String getApiPath();

    CameraRepository getAuthHeaders();

    AuthService getDeviceService();

    EventRepository getJobService();

    DetectorApi getHistoryService();

    FirmwareRepository getUserService();

    PushRegistry getLocationService();

    ZoneApi getNotificationService();

    PingService getPingService();

    CameraController getEventTracker();

    UserApi getSessionStore();

    CapabilitiesApi getFileService();

    RecordingService getPaymentService();

    SimService getQueryService();

    CameraListener getDownloadService();

    SummaryService getSettingsService();

    WizardApi getTransferService();

    JobService getMediaService();

    /**
     * In ApiComponentImpl this reaches only the user and device clients; calls made on the
     * separate ping client are not in that list.
     */
    void cancelAll();
}
