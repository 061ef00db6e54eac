/*
 * Declares a callback-based client for a camera device. Apart from start, setListener, bindNetwork
 * and stop, each operation returns nothing and hands its outcome to a ResultCallback typed to its
 * response model.
 */
package app.camera.client;

import android.net.Network;

import app.mobile.client.camera.data.remote.callback.CameraListener;
import app.taldalio.device.DeviceList;
import app.taldalio.device.DeviceMobile;
import app.taldalio.device.DeviceMobileStatus;
import app.taldalio.device.DeviceSerialNumberResponse;
import app.taldalio.device.DeviceWifi;
import app.taldalio.device.WifiValidation;

import camera.sim.Carrier;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;

import d.m.a.g.k.c.g.login.ResultCallback;

public interface CameraController {
	void start();

	void setListener(final CameraListener listener);

	/**
	 * The result arrives as a SimCard, the same type fetchStatus delivers, rather than as stream
	 * data.
	 */
	void startLiveStream(String device, SimApnStatus simApnStatus, ResultCallback<SimCard> callback);

	void authenticate(String device, String securityKey, ResultCallback<String> callback);

	void fetchDevices(ResultCallback<DeviceList> callback);

	void fetchCameras(ResultCallback<DeviceSerialNumberResponse> callback);

	void fetchSettings(ResultCallback<DeviceMobileStatus> callback);

	void fetchEvents(ResultCallback<DeviceMobile> callback);

	void setNotifications(final boolean enabled, ResultCallback<String> callback);

	void register(String ssid, String password, ResultCallback<WifiValidation> callback);

	void fetchEntries(ResultCallback<DeviceWifi[]> callback);

	void fetchStatus(ResultCallback<SimCard> deviceStatusCallback);

	void bindNetwork(Network network);

	void stop();

	void fetchToken(ResultCallback<String> callback);

	/**
	 * This takes a whole DeviceWifi, the element type fetchEntries returns, while register takes a
	 * raw SSID and password and answers with WifiValidation.
	 */
	void update(DeviceWifi deviceWifi, ResultCallback<String> callback);

	void configure(boolean enabled, final int size, ResultCallback<String> callback);

	void applyProfiles(Carrier[] activeProfiles, ResultCallback<String> callback);
}
