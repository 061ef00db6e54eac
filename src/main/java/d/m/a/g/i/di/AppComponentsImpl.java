/*
 * Builds and owns one instance of each app-wide component. Each one is wired to services from the
 * server API component, to the application context, or to a token store wrapped around the
 * preferences passed in. All instances are created in createComponents, which runs from the
 * constructor and again from reset, and the getters hand out whatever the fields hold at that
 * moment. pauseAll, resumeAll and releaseAll send the same stop, start or release call to the same
 * twenty components in the same order; eventManager, sdCardInfoStore, authenticationManager and
 * masterManager are not part of those loops. Some constructors take other components, so the
 * creation order in createComponents matters.
 */
package d.m.a.g.i.di;

import android.content.SharedPreferences;
import android.os.Build;

import com.norlenex.nubo.application.M2Application;

import app.auth2.SharedPrefsTokenStore;
import app.device.store.AutoModeStore;
import app.device.store.CameraEventCache;
import app.device.store.DeviceController;
import app.device.store.DeviceLoader;
import app.device.store.DeviceMap;
import app.device.store.DeviceRepo;
import app.device.store.DeviceSelector;
import app.device.store.DeviceStore;
import app.device.store.DialogHelper;
import app.device.store.InfoStore;
import app.device.store.ItemCache;
import app.device.store.LabelStore;
import app.device.store.LevelStore;
import app.device.store.ModelStore;
import app.device.store.NameStore;
import app.device.store.PermissionHelper;
import app.device.store.PolicyStore;
import app.device.store.RecordStore;
import app.device.store.SettingsController;
import app.device.store.StateHolder;
import app.device.store.ViewAttacher;
import app.device.store.ViewBinder;
import app.device.store.WifiStore;
import app.device.store.ZoneStore;
import app.manager.AuthenticationManagerImpl;
import app.manager.AuthorizationManagerImpl;
import app.manager.CameraManagerImpl;
import app.manager.CameraRepository;
import app.manager.ConfigurationManagerImpl;
import app.manager.ConnectivityManagerImpl;
import app.manager.DetectionModeController;
import app.manager.EventManagerImpl;
import app.manager.FeedFilterManagerImpl;
import app.manager.FirmwareCache;
import app.manager.FirmwareUpdateManagerImpl;
import app.manager.FirmwareUpgradeManagerImpl;
import app.manager.GeofenceAreaManager;
import app.manager.MasterManagerImpl;
import app.manager.NetworkStatusCache;
import app.manager.PushNotificationManager;
import app.manager.PushRegistrationManager;
import app.manager.RecordingByCameraManager;
import app.manager.SdCardInfoStore;
import app.manager.SimCardManagerImpl;
import app.manager.SupportedCamerasManagerImpl;
import app.manager.UserManagerImpl;
import app.manager.ZoneManagerImpl;
import app.network.api.ApiComponent;
import d.m.a.g.i.fingerprint.FingerprintAuthManager;
import d.m.a.g.i.fingerprint.NoOpFingerprintAuthManager;

public class AppComponentsImpl implements AppComponents {

	private DeviceController authorizationManager;
	private ItemCache cameraManager;
	private CameraEventCache eventManager;
	private DeviceMap sdCardInfoStore;
	private InfoStore simCardManager;
	private LabelStore firmwareCache;
	private ViewAttacher authenticationManager;
	private StateHolder configurationManager;
	private DeviceSelector masterManager;
	private AutoModeStore userManager;
	private ZoneStore zoneManager;
	private SettingsController pushRegistrationManager;
	private ModelStore supportedCamerasManager;
	private WifiStore networkStatusCache;
	private LevelStore detectionModeController;
	private PolicyStore cameraRepository;
	private DeviceStore geofenceAreaManager;
	private NameStore feedFilterManager;
	private PermissionHelper fingerprintAuth;
	private DialogHelper firmwareUpdateManager;
	private RecordStore recordingByCameraManager;
	private DeviceRepo connectivityManager;
	private ViewBinder pushNotificationManager;
	private DeviceLoader firmwareUpgradeManager;
	/**
	 * Token store built over the SharedPreferences given to the constructor; only
	 * authorizationManager receives it.
	 */
	private SharedPrefsTokenStore preferences;

	/**
	 * The token store has to exist before createComponents runs, because the authorization
	 * component receives it as its second argument.
	 */
	public AppComponentsImpl(SharedPreferences globalPreferences) {
		this.preferences = new SharedPrefsTokenStore(globalPreferences);
		createComponents();
	}

	/**
	 * Fetches the API component once and reuses it for every service lookup below. A line that
	 * passes another component into a constructor depends on that component being assigned on an
	 * earlier line: zoneManager needs userManager, cameraRepository needs supportedCamerasManager,
	 * and feedFilterManager needs cameraManager and zoneManager. Moving any of those lines up
	 * would pass null on the first run, or the old instance on a reset.
	 */
	private void createComponents() {
		ApiComponent api = M2Application.getServerApi();
		authorizationManager = new AuthorizationManagerImpl(api.getDeviceService(), preferences);
		cameraManager = new CameraManagerImpl(api.getAuthHeaders(), api.getUserService());
		eventManager = new EventManagerImpl(api.getJobService());
		sdCardInfoStore = new SdCardInfoStore();
		simCardManager = new SimCardManagerImpl();
		firmwareCache = new FirmwareCache();
		authenticationManager = new AuthenticationManagerImpl();
		configurationManager = new ConfigurationManagerImpl();
		// masterManager receives this object while creation is still under way. If its constructor
		// reads components through the getters, only those assigned above this line are new; the
		// rest are null on the first run, or the previous ones on a reset.
		masterManager = new MasterManagerImpl(this);
		userManager = new UserManagerImpl(api.getSessionStore());
		zoneManager = new ZoneManagerImpl(api.getNotificationService(), userManager);
		recordingByCameraManager = new RecordingByCameraManager(api.getPaymentService());
		supportedCamerasManager = new SupportedCamerasManagerImpl(api.getTransferService(), api.getAuthHeaders());
		networkStatusCache = new NetworkStatusCache();
		detectionModeController = new DetectionModeController(api.getHistoryService());
		cameraRepository = new CameraRepository(api.getFileService(), api.getHistoryService(), supportedCamerasManager);
		geofenceAreaManager = new GeofenceAreaManager(M2Application.getAppContext());
		feedFilterManager = new FeedFilterManagerImpl(M2Application.getAppPreferences(), cameraManager, zoneManager, M2Application.getAppContext().getResources());
		// FingerprintAuthManager is marked as needing API 23, which is Build.VERSION_CODES.M.
		// Older devices get the version that reports fingerprint as unsupported and never granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fingerprintAuth = new FingerprintAuthManager(M2Application.getAppContext());
		} else {
			fingerprintAuth = new NoOpFingerprintAuthManager();
		}
		if (firmwareUpdateManager != null) firmwareUpdateManager.start();
		firmwareUpdateManager = new FirmwareUpdateManagerImpl();
		if (firmwareUpgradeManager != null) firmwareUpgradeManager.start();
		firmwareUpgradeManager = new FirmwareUpgradeManagerImpl();
		connectivityManager = new ConnectivityManagerImpl(api.getAuthHeaders());
		pushRegistrationManager = new PushRegistrationManager(M2Application.getAppContext());
		pushNotificationManager = new PushNotificationManager(M2Application.getAppContext());
	}

    /**
     * Stops components one after another with no error handling, so an exception from one leaves
     * every later component in the list running.
     */
    @Override
	public void pauseAll() {
		authorizationManager.stop();
		cameraManager.stop();
		simCardManager.stop();
		firmwareCache.stop();
		firmwareUpdateManager.stop();
		firmwareUpgradeManager.stop();
		userManager.stop();
		zoneManager.stop();
		configurationManager.stop();
		recordingByCameraManager.stop();
		cameraRepository.stop();
		supportedCamerasManager.stop();
		networkStatusCache.stop();
		detectionModeController.stop();
		geofenceAreaManager.stop();
		feedFilterManager.stop();
		fingerprintAuth.stop();
		connectivityManager.stop();
		pushRegistrationManager.stop();
		pushNotificationManager.stop();
	}

    /**
     * Like every getter here, returns the field as it stands, with no null check or lazy creation;
     * the value changes only when createComponents runs.
     */
    @Override
	public DialogHelper getFirmwareUpdateManager() {
		return firmwareUpdateManager;
	}

    @Override
	public CameraEventCache getEventManager() {
		return eventManager;
	}

    @Override
	public AutoModeStore getUserManager() {
		return userManager;
	}

    @Override
	public DeviceRepo getConnectivityManager() {
		return connectivityManager;
	}

    @Override
	public WifiStore getNetworkStatusCache() {
		return networkStatusCache;
	}

    @Override
	public DeviceMap getSdCardInfoStore() {
		return sdCardInfoStore;
	}

    @Override
	public LabelStore getFirmwareCache() {
		return firmwareCache;
	}

    @Override
	public PermissionHelper getFingerprintAuth() {
		return fingerprintAuth;
	}

    @Override
	public RecordStore getRecordingByCameraManager() {
		return recordingByCameraManager;
	}

    @Override
	public PolicyStore getCameraRepository() {
		return cameraRepository;
	}

    /**
     * Starts the same twenty components in the same order in which pauseAll stops them.
     */
    @Override
	public void resumeAll() {
		authorizationManager.start();
		cameraManager.start();
		simCardManager.start();
		firmwareCache.start();
		firmwareUpdateManager.start();
		firmwareUpgradeManager.start();
		userManager.start();
		zoneManager.start();
		configurationManager.start();
		recordingByCameraManager.start();
		cameraRepository.start();
		supportedCamerasManager.start();
		networkStatusCache.start();
		detectionModeController.start();
		geofenceAreaManager.start();
		feedFilterManager.start();
		fingerprintAuth.start();
		connectivityManager.start();
		pushRegistrationManager.start();
		pushNotificationManager.start();
		masterManager.shutDown();
	}

    @Override
	public DeviceSelector getMasterManager() {
		return masterManager;
	}

    /**
     * Releases the same twenty components. The fields keep pointing at the released instances
     * until createComponents runs again, so the getters still hand them out.
     */
    @Override
	public void releaseAll() {
		authorizationManager.release();
		cameraManager.release();
		simCardManager.release();
		firmwareCache.release();
		firmwareUpdateManager.release();
		firmwareUpgradeManager.release();
		userManager.release();
		zoneManager.release();
		configurationManager.release();
		recordingByCameraManager.release();
		cameraRepository.release();
		supportedCamerasManager.release();
		networkStatusCache.release();
		detectionModeController.release();
		geofenceAreaManager.release();
		feedFilterManager.release();
		fingerprintAuth.release();
		connectivityManager.release();
		pushRegistrationManager.release();
		pushNotificationManager.release();
	}

    /**
     * Runs resumeAll on the current instances, then replaces every component field with a new
     * instance from createComponents. The token store from the constructor is kept and handed to
     * the new authorization component.
     */
    @Override
	public void reset() {
		resumeAll();
		createComponents();
	}

    @Override
	public DeviceController getAuthorizationManager() {
		return authorizationManager;
	}

    @Override
	public InfoStore getSimCardManager() {
		return simCardManager;
	}

    @Override
	public LevelStore getDetectionModeController() {
		return detectionModeController;
	}

    @Override
	public ViewAttacher getAuthenticationManager() {
		return authenticationManager;
	}

    @Override
	public SettingsController getPushRegistrationManager() {
		return pushRegistrationManager;
	}

    @Override
	public ModelStore getSupportedCamerasManager() {
		return supportedCamerasManager;
	}

    @Override
	public DeviceStore getGeofenceAreaManager() {
		return geofenceAreaManager;
	}

    @Override
	public ZoneStore getZoneManager() {
		return zoneManager;
	}

    @Override
	public NameStore getFeedFilterManager() {
		return feedFilterManager;
	}

    @Override
	public ItemCache getCameraManager() {
		return cameraManager;
	}

    @Override
	public StateHolder getConfigurationManager() {
		return configurationManager;
	}

    @Override
	public ViewBinder getPushNotificationManager() {
		return pushNotificationManager;
	}

    @Override
	public DeviceLoader getFirmwareUpgradeManager() {
		return firmwareUpgradeManager;
	}
}
