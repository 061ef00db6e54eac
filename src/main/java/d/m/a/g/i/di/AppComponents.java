/*
 * Declares the set of app-wide components that the rest of the app reaches through one object. It
 * has one getter per component and four calls that act on the whole set at once. In the
 * implementation shown, each getter returns one shared instance, and that instance changes only
 * when reset rebuilds the set.
 */
package d.m.a.g.i.di;

import app.device.store.AutoModeStore;
import app.device.store.CameraEventCache;
import app.device.store.DeviceController;
import app.device.store.DeviceMap;
import app.device.store.DeviceRepo;
import app.device.store.DeviceSelector;
import app.device.store.DeviceStore;
import app.device.store.DeviceLoader;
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

public interface AppComponents {

	/**
	 * Stops the components as a group. resumeAll is the matching start, and releaseAll is the
	 * final teardown.
	 */
	void pauseAll();

	DialogHelper getFirmwareUpdateManager();

	CameraEventCache getEventManager();

	AutoModeStore getUserManager();

	DeviceRepo getConnectivityManager();

	WifiStore getNetworkStatusCache();

	DeviceMap getSdCardInfoStore();

	LabelStore getFirmwareCache();

	PermissionHelper getFingerprintAuth();

	RecordStore getRecordingByCameraManager();

	PolicyStore getCameraRepository();

	void resumeAll();

	DeviceSelector getMasterManager();

	void releaseAll();

	/**
	 * Replaces the components with newly built ones, so references fetched before the call keep
	 * pointing at the old instances.
	 */
	void reset();

	DeviceController getAuthorizationManager();

	InfoStore getSimCardManager();

	LevelStore getDetectionModeController();

	ViewAttacher getAuthenticationManager();

	SettingsController getPushRegistrationManager();

	ModelStore getSupportedCamerasManager();

	DeviceStore getGeofenceAreaManager();

	ZoneStore getZoneManager();

	NameStore getFeedFilterManager();

	ItemCache getCameraManager();

	StateHolder getConfigurationManager();

	ViewBinder getPushNotificationManager();

	DeviceLoader getFirmwareUpgradeManager();
}
