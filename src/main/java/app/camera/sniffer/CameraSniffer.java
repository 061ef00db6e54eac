/*
 * Discovers supported cameras on the local Wi-Fi network and reports them to a SnifferListener.
 * Each UPnP found or lost event from the connector is first checked against the support filter,
 * then staged in pendingDevices. A single-thread scheduler runs syncDevices every period seconds,
 * turning that staged set into found and lost notifications and keeping foundDevices as the
 * current list. Separately, probeAddress fetches a UPnP description from a given IP, one port at a
 * time, and reports onCameraSupported or an error. setTokenProvider must be called before start or
 * probeAddress, because it creates the support filter that every path uses; stop disposes pending
 * requests and clears all state.
 */
package app.camera.sniffer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.data.Address;
import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.data.DeviceModelInfo;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import camera.upnp.UpnpClient;
import camera.upnp.UpnpServiceProvider;
import camera.upnp.model.RootDescription;
import app.auth.AccessTokenListener;
import app.auth.AccessTokenProvider;
import app.error.ErrorFactory;
import app.util.Logger2;
import app.camera.util.SnifferUtils;
import sniffer.filter.SupportedDeviceFilter;
import sniffer.upnp.UpnpSnifferConnector;
import app.network.endpoint.Endpoints;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSniffer implements AccessTokenListener {

    private static final String logTag = "CameraSniffer";
    /**
     * Seconds before the first sync and between later syncs, so each discovery window after the
     * first lasts ten seconds.
     */
    private static final long initialDelay = 3L;
    private static final long period = 10L;
    private static final int defaultPort = 49152;
    /**
     * Ports tried in this order by probeUpnpPort, each only after the previous request failed;
     * defaultPort is then used for the alternate description request.
     */
    private static final int[] probePorts = new int[] {80, 49152, 1900};

    private final Context context;
    private final String baseUrl;
    private final SnifferListener listener;
    /**
     * Cameras already reported as found, keyed by the MAC with delimiters stripped and
     * upper-cased, so one camera announced with dashes or with colons maps to one entry.
     */
    private final Map<String, Device> foundDevices;
    /**
     * Supported cameras seen in the current window, with the same keys; filled by onFoundChecked,
     * shrunk by onLostChecked and emptied by each sync.
     */
    private final Map<String, Device> pendingDevices;
    /**
     * Found MACs that were missing from the previous window; a camera is reported lost only if it
     * is still missing at the end of the next one.
     */
    private final Set<String> lostMacs;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private UpnpSnifferConnector upnpSniffer;
    private AccessTokenProvider tokenProvider;
    private SupportedDeviceFilter supportChecker;
    private ScheduledExecutorService scheduler;
    /**
     * Set only by startUpnpSniffer and cleared only by stopUpnpSniffer; the notify methods read it
     * to drop found, lost and non-forced error events while stopped.
     */
    private AtomicBoolean running = new AtomicBoolean();

    public CameraSniffer(@NonNull Context context, @NonNull SnifferListener listener) {
        this(context, listener, Endpoints.active.getRestUrl());
    }

    public CameraSniffer(@NonNull Context context,
                         @NonNull SnifferListener listener,
                         @NonNull String baseUrl) {
        this.context = context;
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.foundDevices = new ConcurrentHashMap<>();
        this.pendingDevices = new ConcurrentHashMap<>();
        this.lostMacs = new HashSet<>();
        this.upnpSniffer = new UpnpSnifferConnector(context);
    }

    /**
     * Runs on the scheduler thread once per window. Example: camera A reported at the 3 s sync and
     * missing in the window ending at 13 s is put in lostMacs there; if it is still missing until
     * 23 s it is reported lost, but one sighting before 23 s keeps it.
     */
    private void syncDevices() {
        List<Device> foundCameras = new ArrayList<>();
        for (String mac: pendingDevices.keySet()) {
            if (!foundDevices.containsKey(mac)) {
                Device newDevice = pendingDevices.get(mac);
                if (newDevice != null) {
                    foundDevices.put(mac, newDevice);
                    foundCameras.add(newDevice);
                }
            }
            // Removing the MAC here, before the lost pass below, is what lets a single sighting
            // cancel a loss that is still waiting.
            lostMacs.remove(mac);
        }

        if (!foundCameras.isEmpty()) {
            Logger2.verbose(logTag, "Cameras found: " + foundCameras.size());
            for (Device device: foundCameras) {
                notifyCameraFound(device);
            }
        }

        List<Device> lostCameras = new ArrayList<>();
        for (String mac: lostMacs) {
            Device device = foundDevices.remove(mac);
            if (device != null) {
                lostCameras.add(device);
            }
        }

        if (!lostCameras.isEmpty()) {
            Logger2.verbose(logTag, "Cameras lost: " + lostCameras.size());
            for (Device device: lostCameras) {
                notifyCameraLost(device);
            }
        }

        // Rebuilt only after the lost pass, so the candidates collected now are judged against the
        // next window, not this one.
        lostMacs.clear();
        for (String mac: foundDevices.keySet()) {
            if (!pendingDevices.containsKey(mac)) {
                lostMacs.add(mac);
            }
        }

        // Emptied so the next window starts with no sightings; onFoundChecked relies on this to
        // stage a camera again after each sync.
        pendingDevices.clear();

        upnpSniffer.stopSearch();
    }

    /**
     * Handles a UPnP found event: only a supported result reaches onFoundChecked, while a check
     * error is just logged and the camera is not staged.
     */
    private void onDeviceFound(Device foundCamera) {
        disposables.add(supportChecker
                .isSupported(foundCamera)
                .subscribe(
                        (supported) -> onFoundChecked(foundCamera, supported),
                        (error) -> {
                            final DeviceModelInfo deviceModel = foundCamera.getModelInfo();
                            Logger2.error(logTag, String.format("onCameraFound()::Unsupported device: [%s %s]",
                                    deviceModel.getBrand(), deviceModel.getModel()), error);
                        }
                )
        );
    }

    /**
     * Same check for a lost event; only a supported result reaches onLostChecked, which withdraws
     * the camera from the current window.
     */
    private void onDeviceLost(Device lostCamera) {
        disposables.add(supportChecker
                .isSupported(lostCamera)
                .subscribe(
                        (supported) -> onLostChecked(lostCamera, supported),
                        (error) -> {
                            final DeviceModelInfo deviceModel = lostCamera.getModelInfo();
                            Logger2.error(logTag, String.format("onCameraFound()::Unsupported device: [%s %s]",
                                    deviceModel.getBrand(), deviceModel.getModel()), error);
                        }
                )
        );
    }

    /**
     * Found and lost events are dropped while isRunning is false.
     */
    private void notifyCameraFound(Device device) {
        final SnifferListener listener = getListener();
        if (listener != null && isRunning()) {
            listener.onCameraFound(device);
        }
    }

    /**
     * Not gated on isRunning, since probeAddress can report a supported camera without start
     * having been called.
     */
    private void notifyCameraSupported(Device device) {
        final SnifferListener listener = getListener();
        if (listener != null) {
            listener.onCameraSupported(device);
        }
    }

    private void notifyCameraLost(Device device) {
        final SnifferListener listener = getListener();
        if (listener != null && isRunning()) {
            listener.onCameraLost(device);
        }
    }

    /**
     * force delivers the error even while stopped; probe and support failures pass true, the
     * start-up checks pass false.
     */
    private void notifyError(MobileSdkError error, boolean force) {
        final SnifferListener listener = getListener();
        if (listener != null && (force || isRunning())) {
            listener.onError(error);
        }
    }

    private void normalizeAddress(Device cameraDevice) {
        if (TextUtils.isEmpty(cameraDevice.getAddress().getPort())) {
            String ipAddress = cameraDevice.getAddress().getIp().replace("http://", "");
            if (ipAddress.contains(":")) {
                // Once the scheme is removed, the last colon is the one between host and port.
                int portStartPos = ipAddress.lastIndexOf(":");
                String port = ipAddress.substring(portStartPos + 1).replace("/", "");
                cameraDevice.getAddress().setPort(port);
                ipAddress = ipAddress.substring(0, portStartPos);
            } else {
                cameraDevice.getAddress().setPort("80");
            }

            cameraDevice.getAddress().setIp(ipAddress);
        }
    }

    /**
     * shutdownNow stops further syncs, and disposables.clear disposes every pending probe and
     * support request while leaving the container usable for the next start.
     */
    private void clearState() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }

        foundDevices.clear();
        pendingDevices.clear();
        lostMacs.clear();
        disposables.clear();
    }

    /**
     * A new executor is made on each start because clearState shut the previous one down.
     */
    private void startScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(this::syncDevices, initialDelay, period, TimeUnit.SECONDS);
    }

    /**
     * compareAndSet turns a second start into a logged no-op; the listener forwards UPnP events
     * through the static hooks into onDeviceFound and onDeviceLost.
     */
    private void startUpnpSniffer() {
        if (running.compareAndSet(false, true)) {
            upnpSniffer.setListener(new UpnpSnifferConnector.DeviceListener() {
                @Override
                public void onDeviceFound(Device device) {
                    CameraSniffer.onUpnpFound(CameraSniffer.this, device);
                }

                @Override
                public void onDeviceLost(Device device) {
                    CameraSniffer.onUpnpLost(CameraSniffer.this, device);
                }
            });
            upnpSniffer.startSniffing();
        } else {
            Logger2.warning(logTag, "startUpnpSniffer()::Already running");
        }
    }

    /**
     * Only the call that flips running from true to false stops the connector.
     */
    private void stopUpnpSniffer() {
        if (running.compareAndSet(true, false)) {
            upnpSniffer.stopSniffing();
        } else {
            Logger2.warning(logTag, "stopUpnpSniffer()::Not started");
        }
    }

    /**
     * Static entry points used by the connector listener; each forwards to the instance handler.
     */
    public static void onUpnpFound(CameraSniffer sniffer, Device foundCamera) {
        sniffer.onDeviceFound(foundCamera);
    }

    public static void onUpnpLost(CameraSniffer sniffer, Device lostCamera) {
        sniffer.onDeviceLost(lostCamera);
    }

    /**
     * Tries probePorts[portIndex] on the io scheduler; on failure onPortProbeFailed calls back
     * here with the next index, so ports are tried strictly one at a time. With three ports, index
     * 3 means every one failed, so the alternate description on defaultPort is requested, and its
     * failure ends the chain with error code 14.
     */
    private void probeUpnpPort(String ipAddress, int portIndex) {
        if (portIndex < probePorts.length) {
            String serviceUrl =  "http://" + ipAddress + ":" + probePorts[portIndex];
            UpnpServiceProvider service = new UpnpClient(serviceUrl, null, "application/xml");
            disposables.add(service
                    .getService()
                    .getDeviceDescription()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (description) -> onPortDescription(ipAddress, description),
                            (error) -> onPortProbeFailed(ipAddress, portIndex, error)
                    )
            );
        } else {
            // All known ports failed, fall back to the Alibi description
            String serviceUrl =  "http://" + ipAddress + ":" + defaultPort;
            UpnpServiceProvider service = new UpnpClient(serviceUrl, null, "application/xml");
            disposables.add(service
                    .getService()
                    .getAltDeviceDescription()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            (description) -> onFallbackDescription(ipAddress, description),
                            (error) -> onFallbackFailed(error)
                    )
            );
        }
    }

    private SnifferListener getListener() {
        return listener;
    }

    private void buildDevice(RootDescription info, String ipAddress) {
        final String presentationUrl = info.device.presentationUrl;
        final int portStartIndex = presentationUrl.lastIndexOf(':');
        final int pathStartIndex = presentationUrl.indexOf('/', portStartIndex + 1);
        final String port = pathStartIndex < 0
                ? presentationUrl.substring(portStartIndex + 1)
                : presentationUrl.substring(portStartIndex + 1, pathStartIndex);
        // formatMac throws IllegalArgumentException when the serial number is neither 12 hex
        // digits nor a delimited MAC.
        final String mac = SnifferUtils.formatMac(info.device.serialNumber, SnifferUtils.MacDelimiters.COLON);
        final Address address = new Address(
                ipAddress,
                !TextUtils.isEmpty(port) && TextUtils.isDigitsOnly(port) ? port : "80",
                mac
        );

        final DeviceModelInfo modelInfo = new DeviceModelInfo(
                info.device.manufacturer,
                info.device.modelNumber
        );

        final Device device = new Device(address, modelInfo, 0);
        disposables.add(supportChecker
                .isSupported(device)
                .subscribe(
                        (supported) -> onSupportChecked(device, supported),
                        (error) -> onSupportCheckFailed(error)
                )
        );
    }

    private void onPortDescription(String ipAddress, RootDescription info) throws Exception {
        buildDevice(info, ipAddress);
    }

    /**
     * The int is the index into probePorts, not a port number; adding one moves to the next entry.
     */
    private void onPortProbeFailed(String ipAddress, int port, Throwable error) throws Exception {
        Logger2.error(logTag, "getUpnpDeviceDescription()::Failed", error);
        probeUpnpPort(ipAddress, port + 1);
    }

    private void onFallbackDescription(String ipAddress, RootDescription info) throws Exception {
        buildDevice(info, ipAddress);
    }

    private void onFallbackFailed(Throwable error) throws Exception {
        Logger2.error(logTag, "getUpnpAlibiDeviceDescription()::Failed", error);
        notifyError(ErrorFactory.ofCode(14), true);
    }

    /**
     * An unsupported device becomes a forced error with code 3, so a probe caller hears back even
     * when the sniffer is not running.
     */
    private void onSupportChecked(Device device, Boolean supported) throws Exception {
        if (supported) {
            notifyCameraSupported(device);
        } else {
            notifyError(
                    ErrorFactory.buildError(
                            MobileSdkError.ApiVersion.VERSION_2.value(),
                            3,
                            MobileSdkError.ModuleType.CLOUDCAM.value(),
                            MobileSdkError.RequestType.DEVICE_TYPES_A.value(),
                            "The device is not supported"
                    ),
                    true
            );
        }
    }

    private void onSupportCheckFailed(Throwable error) throws Exception {
        Logger2.error(logTag, "isDeviceSupported()::Failed", error);
        notifyError(
                ErrorFactory.cloudCamError(error, MobileSdkError.RequestType.DEVICE_TYPES_A.value(),
                        MobileSdkError.ApiVersion.VERSION_2.value()),
                true
        );
    }

    /**
     * Drops unsupported cameras and those without a MAC. The key is the normalized MAC, while the
     * stored device gets the dash form, so "00:1a:2b:3c:4d:5e" is keyed "001A2B3C4D5E" and stored
     * as "00-1A-2B-3C-4D-5E".
     */
    private void onFoundChecked(Device camera, Boolean supported) throws Exception {
        if (!supported) {
            final DeviceModelInfo deviceModel = camera.getModelInfo();
            Logger2.warning(logTag, String.format("onCameraFound()::Unsupported device: [%s %s]",
                    deviceModel.getBrand(), deviceModel.getModel()));
            return;
        }

        String mac = camera.getAddress().getMac();
        if (TextUtils.isEmpty(mac)) {
            Logger2.warning(logTag, "onCameraFound()::Invalid MAC: " + mac);
            return;
        }

        mac = SnifferUtils.normalizeMac(mac);

        // The first sighting in a window is kept; later ones are not re-normalized or replaced.
        if (pendingDevices.containsKey(mac)) {
            // Already pending until the next sync
            return;
        }

        camera.getAddress().setMac(SnifferUtils.formatMac(mac, SnifferUtils.MacDelimiters.DASH));
        normalizeAddress(camera);
        pendingDevices.put(mac, camera);
    }

    /**
     * Withdrawing the camera makes the next sync treat it as unseen, unless a found event stages
     * it again before then.
     */
    private void onLostChecked(Device camera, Boolean supported) throws Exception {
        if (!supported) {
            final DeviceModelInfo deviceModel = camera.getModelInfo();
            Logger2.warning(logTag, String.format("onCameraLost()::Unsupported device: [%s %s]",
                    deviceModel.getBrand(), deviceModel.getModel()));
            return;
        }

        String mac = camera.getAddress().getMac();
        if (TextUtils.isEmpty(mac)) {
            Logger2.warning(logTag, "onCameraLost()::Invalid MAC: " + mac);
            return;
        }

        mac = SnifferUtils.normalizeMac(mac);

        pendingDevices.remove(mac);
    }

    /**
     * Works without start, but it needs setTokenProvider first because buildDevice uses the
     * support filter.
     */
    public void probeAddress(String ipAddress) {
        probeUpnpPort(ipAddress, 0);
    }

    /**
     * Restarts from a clean state if already running; a missing token provider or no Wi-Fi
     * connection means nothing is started.
     */
    public void start() {
        if (isRunning()) {
            stop();
        }

        if (tokenProvider == null) {
            notifyError(
                    ErrorFactory.withDetail(1, SnifferListener.providerNotSetMessage),
                    false
            );
            return;
        }

        if (SnifferUtils.isWifiConnected(context)) {
            startUpnpSniffer();
            startScheduler();
        } else {
            notifyError(
                    ErrorFactory.withDetail(
                            1,
                            SnifferListener.wifiRequiredMessage
                    ),
                    false
            );
        }
    }

    /**
     * Stops the connector before clearing state; clearState runs even when the sniffer was not
     * running.
     */
    public void stop() {
        stopUpnpSniffer();
        clearState();
    }

    @Override
    public void setTokenProvider(@NonNull AccessTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
        this.supportChecker = new SupportedDeviceFilter(baseUrl, tokenProvider.getAccessToken());
    }

    /**
     * Returns a copy, so callers can keep it while later syncs change foundDevices.
     */
    public List<Device> getDevices() {
        return new ArrayList<>(foundDevices.values());
    }

    public boolean isRunning() {
        return running.get();
    }
}
