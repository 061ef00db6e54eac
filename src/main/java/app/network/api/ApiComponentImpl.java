/*
 * Builds and holds the app's REST service objects over three OkHttp clients that share one base
 * URL. create makes a user-authorized client, a device-authorized client and a short-timeout user
 * client for pings, and wraps each in Retrofit. initServices then hands each service its Retrofit:
 * the auth service gets the device one, the ping service gets the ping one, and the rest get the
 * user one. Getters only return fields fixed during create, and cancelAll reaches the clients kept
 * in the clients list.
 */
package app.network.api;

import auth.AuthService;
import auth.AuthServiceImpl;
import com.norlenex.nubo.application.M2Application;
import app.mobile.client.camera.data.remote.callback.CameraListener;
import app.camera.api2.CameraRepository;
import app.camera.api2.CameraRepositoryImpl;
import d.m.a.g.k.c.capabilities.CapabilitiesApi;
import d.m.a.g.k.c.capabilities.CapabilitiesClient;
import app.camera.client.CameraController;
import app.camera.client.CameraControllerImpl;
import app.camera.api3.DetectorApi;
import app.camera.api3.DetectorRepository;
import remote.events.EventRepository;
import remote.events.EventRepositoryImpl;
import remote.firmware.FirmwareRepository;
import remote.firmware.FirmwareRepositoryImpl;
import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.network.OkHttpClientFactory;
import app.network.retrofit.RetrofitFactory;
import camera.jobs.JobService;
import camera.jobs.JobServiceImpl;
import ping.PingService;
import ping.PingServiceImpl;
import remote.push.PushRegistry;
import remote.push.PushRegistryImpl;
import camera.recordings.RecordingService;
import camera.recordings.RecordingServiceImpl;
import camera.sim2.SimService;
import camera.sim2.SimServiceImpl;
import camera.summary.SummaryService;
import camera.summary.SummaryServiceImpl;
import account.user.api.UserApi;
import account.user.api.UserApiClient;
import wizard.api.WizardApi;
import wizard.api.WizardApiClient;
import zone.api.ZoneApi;
import zone.api.ZoneApiClient;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiComponentImpl implements ApiComponent {

    /**
     * Works out to 60,000 ms and is passed to OkHttpClientFactory when building the user and
     * device clients.
     */
    private static final long TIMEOUT_MS      = TimeUnit.MINUTES.toMillis(1);
    /**
     * Works out to 10,000 ms and is used only for the ping client, a sixth of the regular 60,000
     * ms budget.
     */
    private static final long PING_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    private String baseUrl;
    private String apiPath;

    private SummaryService settingsService;
    private EventRepository jobService;
    private FirmwareRepository userService;
    private DetectorApi historyService;
    private PushRegistry locationService;
    private ZoneApi notificationService;
    private PingService pingService;
    private CapabilitiesApi fileService;
    private RecordingService paymentService;
    private AuthService deviceService;
    private CameraRepository authHeaders;
    private SimService queryService;
    private WizardApi transferService;
    private CameraController eventTracker;
    private UserApi sessionStore;
    private CameraListener downloadService;
    private JobService mediaService;

    /**
     * Holds the clients that cancelAll walks; a client left out of this list keeps its calls
     * running when cancelAll is called.
     */
    private List<OkHttpClient> clients;

    /**
     * Private, so instances come only from create, which fills the service fields through
     * initServices right after construction.
     */
    private ApiComponentImpl(final String baseUrl, final String apiPath, final List<OkHttpClient> clients) {
        this.baseUrl = baseUrl;
        this.apiPath = apiPath;
        this.clients = clients;
    }

    /**
     * Static and writes straight into the component's fields. It must run before the component is
     * returned, because each getter just reads a field and none of them builds its service lazily.
     */
    private static void initServices(final Retrofit userRetrofit, final Retrofit deviceRetrofit, final Retrofit pingRetrofit, final ApiComponentImpl component) {
        // The auth service is the only one bound to the device-authorized Retrofit.
        component.deviceService = new AuthServiceImpl(deviceRetrofit);
        component.sessionStore = new UserApiClient(userRetrofit);
        component.jobService = new EventRepositoryImpl(userRetrofit);
        component.userService = new FirmwareRepositoryImpl(userRetrofit);
        component.locationService = new PushRegistryImpl(userRetrofit);
        // Ping gets its own Retrofit so that its calls go through the client built with the
        // 10-second timeout.
        component.pingService = new PingServiceImpl(pingRetrofit);
        component.authHeaders = new CameraRepositoryImpl(userRetrofit);
        component.mediaService = new JobServiceImpl(userRetrofit);
        component.queryService = new SimServiceImpl(userRetrofit);
        component.historyService = new DetectorRepository(userRetrofit);
        component.transferService = new WizardApiClient(userRetrofit);
        component.notificationService = new ZoneApiClient(userRetrofit);
        component.paymentService = new RecordingServiceImpl(userRetrofit);
        component.settingsService = new SummaryServiceImpl(userRetrofit);
        component.fileService = new CapabilitiesClient(userRetrofit);
        // Built from the application context rather than from any Retrofit, so it does not share
        // the HTTP clients created in create.
        component.eventTracker = new CameraControllerImpl(M2Application.getAppContext());
    }

    /**
     * Each call creates fresh clients and services, so two calls give two components whose
     * cancelAll calls do not touch each other.
     */
    public static ApiComponent create(final String restBaseUrl, final String restApiPath) {
        final OkHttpClient userClient = OkHttpClientFactory.create(restBaseUrl,
                                                         AuthorizationType.User, TIMEOUT_MS, isLoggingEnabled());
        final OkHttpClient deviceClient = OkHttpClientFactory.create(restBaseUrl,
                                                           AuthorizationType.Device, TIMEOUT_MS, isLoggingEnabled());
        // Uses the same base URL and user authorization as userClient and differs only in the
        // shorter timeout.
        final OkHttpClient pingClient = OkHttpClientFactory.create(restBaseUrl,
                                                         AuthorizationType.User, PING_TIMEOUT_MS, isLoggingEnabled());

        final Retrofit userRetrofit = RetrofitFactory.create(restBaseUrl, userClient);
        final Retrofit deviceRetrofit = RetrofitFactory.create(restBaseUrl, deviceClient);
        final Retrofit pingRetrofit = RetrofitFactory.create(restBaseUrl, pingClient);

        // cancelAll iterates this list in insertion order, user client first, then device client.
        final List<OkHttpClient> clients = new ArrayList<>();
        clients.add(userClient);
        clients.add(deviceClient);

        final ApiComponentImpl component = new ApiComponentImpl(restBaseUrl, restApiPath, clients);
        // Runs after construction because initServices assigns fields on the instance it is given.
        initServices(userRetrofit, deviceRetrofit, pingRetrofit, component);
        return component;
    }

    @Override
    public void cancelAll() {
        // Flowable.fromIterable with a blocking forEach visits each listed client on the caller's
        // thread. For each one it asks the dispatcher to cancel its queued and running calls.
        Flowable.fromIterable(clients)
                .forEach(x -> x.dispatcher().cancelAll());
    }

    @Override
    public UserApi getSessionStore() {
        return sessionStore;
    }

    @Override
    public CameraController getEventTracker() {
        return eventTracker;
    }

    @Override
    public FirmwareRepository getUserService() {
        return userService;
    }

    @Override
    public SummaryService getSettingsService() {
        return settingsService;
    }

    @Override
    public RecordingService getPaymentService() {
        return paymentService;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public CameraRepository getAuthHeaders() {
        return authHeaders;
    }

    @Override
    public String getApiPath() {
        return apiPath;
    }

    @Override
    public ZoneApi getNotificationService() {
        return notificationService;
    }

    @Override
    public WizardApi getTransferService() {
        return transferService;
    }

    @Override
    public CameraListener getDownloadService() {
        return downloadService;
    }

    @Override
    public PingService getPingService() {
        return pingService;
    }

    @Override
    public AuthService getDeviceService() {
        return deviceService;
    }

    @Override
    public EventRepository getJobService() {
        return jobService;
    }

    @Override
    public JobService getMediaService() {
        return mediaService;
    }

    @Override
    public SimService getQueryService() {
        return queryService;
    }

    @Override
    public DetectorApi getHistoryService() {
        return historyService;
    }

    @Override
    public PushRegistry getLocationService() {
        return locationService;
    }

    @Override
    public CapabilitiesApi getFileService() {
        return fileService;
    }

    /**
     * Always false, so every OkHttpClientFactory.create call in create receives false as its last
     * argument.
     */
    private static boolean isLoggingEnabled() {
        return false;
    }

}
