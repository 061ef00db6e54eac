/*
 * Process-wide application class that builds the app's shared services in onCreate and exposes
 * them through static getters. onCreate sets the instance first, then installs error handling,
 * logging, crash reporting, fonts, the server config store, the connectivity receiver, the
 * subscription repository, the component container, the image loader, the blur helper and
 * analytics, in that order. The server-facing fields (base URL, HTTPS flag, v1 API, v2.4 event URL
 * builder) stay unset until updateServerConfiguration runs, which also picks the environment and
 * resets the component container. Most device-store getters forward to that container, so they
 * need onCreate to have finished.
 */
package com.norlenex.nubo.application;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.server.config.EnvironmentHolder;
import app.server.config.ServerConfig;
import app.server.config.ServerConfigStore;
import app.server.config.SubscriptionProducts;
import app.device.store.AutoModeStore;
import app.device.store.CameraEventCache;
import app.device.store.DeviceController;
import app.device.store.DeviceMap;
import app.device.store.DeviceSelector;
import app.device.store.InfoStore;
import app.device.store.ItemCache;
import app.device.store.LabelStore;
import app.device.store.PolicyStore;
import app.device.store.StateHolder;
import app.device.store.ViewAttacher;
import app.device.store.ZoneStore;
import app.log.AppLog;
import app.log.ErrorLogTree;
import app.util2.BlurHelper;
import app.util2.FontLoader;
import d.m.a.g.i.di.AppComponents;
import d.m.a.g.i.di.AppComponentsImpl;
import app.network.image.PicassoHolder;
import app.network.api.ApiComponent;
import app.network.api.ApiComponentImpl;
import app.events.urls.EventUrls;
import app.events.urls.EventUrlBuilder;
import app.repo.SubscriptionRepository;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import timber.log.Timber;

public class M2Application extends MultiDexApplication {

    private static final String TAG = "M2Application";

    /**
     * Handed to the v1 API as a separate argument next to the base URL, so it has no trailing
     * slash; the v2.x paths end with a slash because they are appended straight onto the base URL.
     */
    private static final String API_V1_PATH = "/rest/v1";

    private static final String WALKTHROUGH_PREFERENCES_NAME = "WALKTHROUGH_SHARED_PREFERENCES";
    private static final String GLOBAL_PREFERENCES_NAME = "GLOBAL_PREFERENCES";

    public static final String API_V2_2_PATH = "/rest/v2.2/";
    public static final String API_V2_4_PATH = "/rest/v2.4/";

    /**
     * Set first in onCreate; before that getAppContext returns null and every preference getter
     * throws a NullPointerException.
     */
    private static M2Application instance;

    private static PicassoHolder picassoHolder;
    private static ApiComponent serverApi;

    private static AppComponents appComponent;
    private static BlurHelper blurHelper;
    private static SubscriptionRepository subscriptionRepository;
    private static ServerConfigStore configHolder;

    private static FirebaseAnalytics firebaseAnalytics;

    private static EventUrls apiV24Client;
    /**
     * Built by configureServer from scheme, address and port with no trailing slash; null until
     * updateServerConfiguration has run.
     */
    private static String serverBaseUrl;
    private static boolean serverSecure;
    /**
     * Plain holder with no logic of its own; reads as 0 until setPlayerWhitePanelSize is called.
     */
    private static int playerWhitePanelSize;

    public static Context getAppContext() {
        return M2Application.instance;
    }

    /**
     * Main preference file, named after this class's simple name; it is separate from the
     * walkthrough and global files, it is the file that clearPreferences wipes, and the component
     * container is built on it.
     */
    public static SharedPreferences getAppPreferences() {
        return instance.getSharedPreferences(M2Application.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    public static BlurHelper getBlurHelper() {
        return blurHelper;
    }

    private void initFonts() {
        FontLoader.override(getApplicationContext(), "SERIF",
                "fonts/Roboto-Regular.ttf");
    }

    private static void configureServer(ServerConfig serverConfiguration) {
        serverSecure = serverConfiguration.isHttpsEnabled();
        serverBaseUrl = (serverConfiguration.isHttpsEnabled() ? "https://" : "http://") +
                serverConfiguration.getServerAddress() + ":" + serverConfiguration.getServerPort();
        serverApi = ApiComponentImpl.create(serverBaseUrl, getApiV1Path());
        apiV24Client = new EventUrlBuilder(serverBaseUrl + M2Application.API_V2_4_PATH);
    }

    /**
     * Picks the environment from the server address: an exact match on api.service.example gives
     * PRODUCTION; an address that accept.service.example ends with, such as accept.service.example
     * itself, gives ACCEPTANCE; any other address gives TESTING.
     */
    private static void configureLogLevel(ServerConfig serverConfiguration) {
        if ("api.service.example".equals(serverConfiguration.getServerAddress()))
            EnvironmentHolder.setEnvironment(SubscriptionProducts.PRODUCTION);
        else if ("accept.service.example".endsWith(serverConfiguration.getServerAddress()))
            EnvironmentHolder.setEnvironment(SubscriptionProducts.ACCEPTANCE);
        else
            EnvironmentHolder.setEnvironment(SubscriptionProducts.TESTING);
    }

    private void initCrashReporting() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private void initAnalytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Removes every tree already planted before adding the error tree, so repeated calls leave
     * exactly one tree and log lines are not written twice.
     */
    private void initLogger() {
        ErrorLogTree errorLogTree = new ErrorLogTree();
        if (Timber.treeCount() > 0)
            Timber.uprootAll();
        Timber.plant(errorLogTree);
    }

    /**
     * Builds the component container on the main preference file; every getter below that forwards
     * to appComponent depends on this having run.
     */
    private void initComponent() {
        SharedPreferences sharedPreferences = getAppPreferences();
        appComponent = new AppComponentsImpl(sharedPreferences);
    }

    public static SharedPreferences getWalkthroughPreferences() {
        return instance.getSharedPreferences(
                M2Application.WALKTHROUGH_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call registers a new NetworkChangeReceiver on the application context for connectivity
     * broadcasts, so calling it twice would register two receivers.
     */
    private static void registerNetworkReceiver() {
        M2Application.getAppContext()
                .registerReceiver(new NetworkChangeReceiver(),
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initRxErrorHandler() {
        // Undeliverable errors are unwrapped; programming errors go to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            // Any other cause, for example an IOException from a request whose subscriber is
            // already gone, is dropped here, so RxJava's default handler does not crash the app
            // for it.
            if ((throwable instanceof IllegalStateException)
                    || (throwable instanceof NullPointerException)
                    || (throwable instanceof IllegalArgumentException)) {
                // Handing these to the uncaught exception handler lets real bugs still take the
                // normal crash path.
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        });
    }

    /**
     * Reads instance, so it has to run after onCreate has set it.
     */
    private void initConfigHolder() {
        configHolder = new ServerConfigStore(instance);
    }

    public static boolean isServerSecure() {
        return serverSecure;
    }

    public static void setPlayerWhitePanelSize(int size) {
        playerWhitePanelSize = size;
    }

    /**
     * Until this is first called, getServerApi, getServerUrl and getApiV24Client return null and
     * isServerSecure returns false.
     */
    public static void updateServerConfiguration(ServerConfig serverConfiguration) {
        configureServer(serverConfiguration);
        configureLogLevel(serverConfiguration);

        // The null check lets this run before onCreate has built the container; otherwise the
        // container is reset once the new server fields and environment are in place.
        if (appComponent != null)
            appComponent.reset();
    }

    /**
     * Cancels pending calls on the current API object but keeps the object; does nothing before
     * any server is configured.
     */
    public static void resetServerApi() {
        if (serverApi != null)
            serverApi.cancelAll();
    }

    /**
     * commit writes synchronously, so the file is empty on disk when this returns; the walkthrough
     * and global files are left as they are.
     */
    public static void clearPreferences() {
        getAppPreferences().edit().clear().commit();
    }

    /**
     * Needs appComponent and subscriptionRepository, so this must only run after onCreate has finished.
     */
    public static void clearAllData() {
        resetServerApi();
        getAuthorizationManager().release();
        getCameraManager().clear();
        getSdCardInfoStore().getSdCardInfos().clear();
        getSubscriptionRepository().clearSubscriptions();
    }

    /**
     * Each config getter reads the store's current config on every call, so it reflects the latest
     * saved settings; all of them throw a NullPointerException before onCreate has created
     * configHolder.
     */
    public static String getAccountAddress() {
        return configHolder.getConfig().getAccountAddress();
    }

    /**
     * This getter and the others that forward to appComponent throw a NullPointerException if they
     * are called before initComponent has run in onCreate.
     */
    public static DeviceController getAuthorizationManager() {
        return appComponent.getAuthorizationManager();
    }

    public static LabelStore getFirmwareCache() {
        return appComponent.getFirmwareCache();
    }

    public static PolicyStore getCameraRepository() {
        return appComponent.getCameraRepository();
    }

    public static ItemCache getCameraManager() {
        return appComponent.getCameraManager();
    }

    public static DeviceMap getSdCardInfoStore() {
        return appComponent.getSdCardInfoStore();
    }

    public static InfoStore getSimCardManager() {
        return appComponent.getSimCardManager();
    }

    public static CameraEventCache getEventManager() {
        return appComponent.getEventManager();
    }

    public static StateHolder getConfigurationManager() {
        return appComponent.getConfigurationManager();
    }

    public static ViewAttacher getAuthenticationManager() {
        return appComponent.getAuthenticationManager();
    }

    public static AutoModeStore getUserManager() {
        return appComponent.getUserManager();
    }

    public static ZoneStore getZoneManager() {
        return appComponent.getZoneManager();
    }

    public static String getServerAddress() {
        return configHolder.getConfig().getServerAddress();
    }

    public static String getServerPort() {
        return configHolder.getConfig().getServerPort();
    }

    public static String getSignUpUrl() {
        return configHolder.getConfig().getSignUpUrl();
    }

    public static ServerConfigStore getConfigHolder() {
        return configHolder;
    }

    public static DeviceSelector getMasterManager() {
        return appComponent.getMasterManager();
    }

    /**
     * Null until updateServerConfiguration runs, and replaced each time the server changes, so a
     * reference kept by a caller can still point at the previous server.
     */
    public static ApiComponent getServerApi() {
        return serverApi;
    }

    public static EventUrls getApiV24Client() {
        return apiV24Client;
    }

    public static SubscriptionRepository getSubscriptionRepository() {
        return subscriptionRepository;
    }

    public static String getServerUrl() {
        return serverBaseUrl;
    }

    public static String getApiV1Path() {
        return API_V1_PATH;
    }

    public static FirebaseAnalytics getAnalytics() {
        return firebaseAnalytics;
    }

    public static AppComponents getAppComponent() {
        return appComponent;
    }

    public static PicassoHolder getPicassoHolder() {
        return picassoHolder;
    }

    public static SharedPreferences getGlobalPreferences() {
        return instance.getSharedPreferences(GLOBAL_PREFERENCES_NAME, MODE_PRIVATE);
    }

    public static int getPlayerWhitePanelSize() {
        return playerWhitePanelSize;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because later init steps and the static getters that read instance
        // depend on it.
        instance = this;

        // Updates the security provider through Google Play services; if that fails, the error is
        // logged and startup carries on without the update.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            AppLog.logError(TAG, "onCreate: ", e);
        }

        // Installed before the other steps so that errors from Rx work started during those steps
        // already go through it.
        initRxErrorHandler();
        initLogger();
        initCrashReporting();
        initFonts();
        initConfigHolder();
        registerNetworkReceiver();
        subscriptionRepository = new SubscriptionRepository();
        // Runs after instance is set, because it opens the main preference file through
        // getAppPreferences.
        initComponent();
        picassoHolder = new PicassoHolder(this);
        blurHelper = new BlurHelper(this);
        initAnalytics();
    }
}
