/*
 * Runs camera pairing as one RxJava chain joined with andThen: firmware check, device serial,
 * registration, carrier push, mobile enable, SIM read, mobile read, setup decision, then emit the
 * built PairConfiguration. Each step writes into a shared PairConfiguration.Builder and bumps a
 * progress counter reported to the listener, so later steps can read what earlier ones stored.
 * Firmware, device, register, mobile put and mobile fetch failures end the chain with an
 * ErrorFactory error; carrier push and SIM fetch failures are absorbed.
 */
package app.pairing.task;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Mobile;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.SimCard;

import app.error.ErrorFactory;
import app.camera.setup.api.CameraMobileApi;
import app.camera.setup.model.Credentials;
import app.camera.setup.model.DeviceSerialNumberResponse;
import app.camera.setup.model.VersionResponse;
import app.network.retry.RetryPredicate;
import app.pairing.config.MobileSetupOption;
import app.pairing.config.PairConfiguration;
import app.pairing.listener.PairingListener;
import app.pairing.task.nubo.NuboSimChecker;
import app.service.ServiceConfig;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.math.BigInteger;

import retrofit2.HttpException;

public class PairingTask implements PairingService {
    /**
     * Compared part by part in isFirmwareOutdated, so "19.2.0" is rejected while "19.10" passes.
     */
    private static final String MIN_FIRMWARE_VERSION = "19.2.1";
    /**
     * Mobile states, matched ignoring case, that mean no usable SIM; any other state counts as
     * valid.
     */
    private static final String ERROR_STATE = "error";
    private static final String NO_SIM_STATE = "no sim card";
    private static final int DEVICE_RETRY_COUNT = 10;
    private static final long DEVICE_RETRY_DELAY_MS = 1_000L;
    private static final int FIRMWARE_RETRY_COUNT = 10;
    private static final long FIRMWARE_RETRY_DELAY_MS = 1_000L;
    private static final int REGISTER_RETRY_COUNT = 3;
    private static final long REGISTER_RETRY_DELAY_MS = 1_000L;
    private static final int MOBILE_PUT_RETRY_COUNT = 20;
    private static final long MOBILE_PUT_RETRY_DELAY_MS = 1_000L;
    /**
     * Starting progress, so the first advanceProgress in pair reports 0; it is also passed as the
     * SIM retry count.
     */
    private static final int UNSET_VALUE = -1;
    private static final long SIM_RETRY_DELAY_MS = 5_000L;
    private static final int MOBILE_RETRY_COUNT = 10;
    private static final long MOBILE_RETRY_DELAY_MS = 1_000L;
    /**
     * Seven steps each add one (firmware, device, register, configure, mobile put, SIM, mobile) to
     * reach 7/7; the eighth increment from emitConfiguration is clamped.
     */
    private static final float PROGRESS_STEPS = 7f;

    /**
     * Sentinels compared by identity: NO_SIM_CARD marks a 404 on the SIM fetch, ERROR_SIM_CARD any
     * other SIM fetch failure.
     */
    private static final SimCard NO_SIM_CARD = new SimCard();
    private static final SimCard ERROR_SIM_CARD = new SimCard();

    private PairConfiguration.Builder configBuilder;

    private final ServiceConfig connectionConfiguration;
    private CameraMobileApi cameraService;
    private PairingListener listener;
    private float progress;

    public PairingTask(ServiceConfig connectionConfiguration) {
        this.connectionConfiguration = connectionConfiguration;
    }

    /**
     * Stores the SIM, real or sentinel, and advances progress; the completed source lets
     * flatMapCompletable continue the chain.
     */
    private CompletableSource applySimCard(SimCard simCard) throws Exception {
        configBuilder.setSimCard(simCard);
        advanceProgress();
        return Completable.complete();
    }

    /**
     * Runs only when the chain reaches checkMobile, after SIM and mobile are stored; every path
     * sets the option before completing.
     */
    private void checkMobileSetup(CompletableEmitter emitter) throws Exception {
        // The SIM comes from getSimCard, which maps fetch errors to a sentinel instead of failing.
        if ("PinRequired".equals(configBuilder.getSimCard().getStatus())) {
            // SIM card needs a PIN
            configBuilder.setMobileSetupOption(MobileSetupOption.MOBILE_SETUP_PIN_REQUIRED);
            emitter.onComplete();
            return;
        }

        Mobile lastMobile = configBuilder.getMobile();
        if (lastMobile != null && isSimStateValid(lastMobile.getState())) {
            // Mobile setup depends on whether the SIM is in a known range
            Boolean isNuboSim = isNuboSim(lastMobile);
            configBuilder.setMobileSetupOption(isNuboSim ? MobileSetupOption.MOBILE_SETUP_DISABLED : MobileSetupOption.MOBILE_SETUP_ENABLED);
            emitter.onComplete();
        }else {
            configBuilder.setMobileSetupOption(MobileSetupOption.MOBILE_SETUP_NONE);
            emitter.onComplete();
        }
    }

    private void emitConfiguration(SingleEmitter emitter) throws Exception {
        advanceProgress();
        emitter.onSuccess(configBuilder.build());
    }

    private void onRegistered() throws Exception {
        advanceProgress();
    }

    private void onConfigured() throws Exception {
        advanceProgress();
    }

    /**
     * Example: pair sets -1 and this makes 0, reported as 0/7; after seven steps it is 7 (1.0),
     * and the call from emitConfiguration reaches 8 and is clamped back to 7.
     */
    private void advanceProgress() {
        progress += 1;
        if (progress > PROGRESS_STEPS) {
            progress = PROGRESS_STEPS;
        }

        // Progress should not go above 1.
        listener.onProgress(progress / PROGRESS_STEPS);
    }

    /**
     * Uses the camera and client secrets from the service config; there is no retry, and any error
     * becomes a REGISTER error that ends the chain.
     */
    private Completable registerDevice() {
        final Credentials credentials = new Credentials(connectionConfiguration.getCameraSecret(),
                                                        connectionConfiguration.getClientSecret());

        return cameraService.registerCamera(credentials)
                .onErrorResumeNext(throwable -> Completable.error(ErrorFactory.brabevoError(
                        throwable,
                        MobileSdkError.RequestType.REGISTER.value(),
                        MobileSdkError.ApiVersion.VERSION_1.value())))
                .doOnComplete(this::onRegistered);
    }

    /**
     * onErrorComplete swallows a final failure and doOnComplete sits after it, so progress
     * advances whether or not the carrier push succeeded.
     */
    private Completable configureDevice() {
        return cameraService.updateCarriers(connectionConfiguration.getCarriers())
                .retry(new RetryPredicate(REGISTER_RETRY_COUNT, REGISTER_RETRY_DELAY_MS))
                .onErrorComplete()
                .doOnComplete(this::onConfigured);
    }

    private Boolean isNuboSim(Mobile mobile) {
        return new NuboSimChecker(mobile, connectionConfiguration.getCarriers()).check();
    }

    /**
     * A final failure after the MOBILE_PUT retries ends pairing as a PUT_MOBILE error.
     */
    private Completable putMobile() {
        return cameraService.updateMobile(new Mobile(true))
                .retry(new RetryPredicate(MOBILE_PUT_RETRY_COUNT, MOBILE_PUT_RETRY_DELAY_MS))
                .onErrorResumeNext(throwable -> Completable.error(ErrorFactory.brabevoError(
                        throwable,
                        MobileSdkError.RequestType.PUT_MOBILE.value(),
                        MobileSdkError.ApiVersion.VERSION_1.value())))
                .doOnComplete(this::onMobilePut);
    }

    /**
     * Fetch, retry, wrap, then store: getFirmware and getMobile share this shape, each tagging
     * errors with its own request type.
     */
    private Completable getDevice() {
        return cameraService.fetchDevice()
                .retry(new RetryPredicate(DEVICE_RETRY_COUNT, DEVICE_RETRY_DELAY_MS))
                .onErrorResumeNext(throwable -> Single.error(ErrorFactory.brabevoError(
                        throwable,
                        MobileSdkError.RequestType.DEVICE.value(),
                        MobileSdkError.ApiVersion.VERSION_1.value())))
                .flatMapCompletable(this::applyDevice);
    }

    /**
     * Runs first; an outdated version makes applyFirmware fail, so none of the later steps run.
     */
    private Completable getFirmware() {
        return cameraService.fetchFirmware()
                .retry(new RetryPredicate(FIRMWARE_RETRY_COUNT, FIRMWARE_RETRY_DELAY_MS))
                .onErrorResumeNext(throwable -> Single.error(ErrorFactory.brabevoError(
                        throwable,
                        MobileSdkError.RequestType.GET_FIRMWARE.value(),
                        MobileSdkError.ApiVersion.VERSION_1.value())))
                .flatMapCompletable(this::applyFirmware);
    }

    private Completable getMobile() {
        return cameraService.fetchMobile()
                .retry(new RetryPredicate(MOBILE_RETRY_COUNT, MOBILE_RETRY_DELAY_MS))
                .onErrorResumeNext(throwable -> Single.error(ErrorFactory.brabevoError(
                        throwable,
                        MobileSdkError.RequestType.GET_MOBILE.value(),
                        MobileSdkError.ApiVersion.VERSION_1.value())))
                .flatMapCompletable(this::applyMobile);
    }

    /**
     * Never fails the chain: a 404 is not retried and maps to NO_SIM_CARD, while any other error
     * is retried as RetryPredicate allows and then maps to ERROR_SIM_CARD.
     */
    private Completable getSimCard() {
        return cameraService.fetchCurrentSim()
                .retry(new RetryPredicate(UNSET_VALUE, SIM_RETRY_DELAY_MS) {
                    @Override
                    public boolean test(Integer retryCounter, Throwable throwable) throws Exception {
                        return !isHttpNotFoundError(PairingTask.this, throwable) &&
                                super.test(retryCounter, throwable);
                    }
                })
                .onErrorReturn(this::toSimCard)
                .flatMapCompletable(this::applySimCard);
    }

    /**
     * Completable.create defers checkMobileSetup until subscription, so it sees the mobile stored
     * by getMobile.
     */
    private Completable checkMobile() {
        return Completable.create(this::checkMobileSetup);
    }

    /**
     * Only the common prefix is compared: "19.2" against "19.2.1" finds no difference and is not
     * outdated, while "19.1.9" stops at 1 < 2 and is outdated.
     */
    private boolean isFirmwareOutdated(String version) {
        String[] versionParts = version.split("\\.");
        String[] minVersionParts = MIN_FIRMWARE_VERSION.split("\\.");

        int length = versionParts.length > minVersionParts.length
                ? minVersionParts.length
                : versionParts.length;

        for (int index = 0; index < length; ++index) {
            String part = versionParts[index];
            String minPart = minVersionParts[index];
            // Numeric parts compare by value, so "10" is not below "2"
            int result = part.matches("\\d+") && minPart.matches("\\d+")
                    ? new BigInteger(part).compareTo(new BigInteger(minPart))
                    : part.compareTo(minPart);
            // The first differing part decides; for mixed parts such as "2b" against "2", string
            // order puts "2b" above.
            if (result < 0) {
                return true;
            } else if (result > 0) {
                return false;
            }
        }

        return false;
    }

    /**
     * equalsIgnoreCase is false for null, so a null state counts as valid and the SIM is checked
     * against the ranges.
     */
    private boolean isSimStateValid(String state) {
        return !ERROR_STATE.equalsIgnoreCase(state) && !NO_SIM_STATE.equalsIgnoreCase(state);
    }

    private boolean isHttpNotFound(Throwable error) {
        return error instanceof HttpException && ((HttpException) error).code() == 404;
    }

    private void onMobilePut() throws Exception {
        advanceProgress();
    }

    private CompletableSource applyDevice(DeviceSerialNumberResponse device) throws Exception {
        configBuilder.setDevice(device);
        advanceProgress();
        return Completable.complete();
    }

    private CompletableSource applyFirmware(VersionResponse firmware) throws Exception {
        // Returns an error instead of throwing, so the chain fails through the normal Rx error
        // path and the firmware is never stored.
        if (isFirmwareOutdated(firmware.getVersion())) {
            return Completable.error(ErrorFactory.buildError(
                    MobileSdkError.ApiVersion.VERSION_2.value(),
                    6,
                    MobileSdkError.ModuleType.BRABEVO.value(),
                    MobileSdkError.RequestType.GET_FIRMWARE.value(),
                    String.format("The firmware of the camera is %s, which is lower than the target version: %s",
                            firmware.getVersion(),
                            MIN_FIRMWARE_VERSION)));
        }

        configBuilder.setFirmware(firmware);
        advanceProgress();
        return Completable.complete();
    }

    /**
     * Stores the mobile and advances progress; with no SIM (null or the 404 sentinel) it sets
     * NONE, and for a PIN-required SIM it sets PIN_REQUIRED. checkMobileSetup runs next and sets
     * the option again.
     */
    private CompletableSource applyMobile(Mobile mobile) throws Exception {
        configBuilder.setMobile(mobile);
        advanceProgress();

        SimCard simCard = configBuilder.getSimCard();
        if (simCard != null && simCard != NO_SIM_CARD) {
            if ("PinRequired".equals(simCard.getStatus())) {
                // SIM card needs a PIN
                configBuilder.setMobileSetupOption(MobileSetupOption.MOBILE_SETUP_PIN_REQUIRED);
                return Completable.complete();
            }
        } else {
            configBuilder.setMobileSetupOption(MobileSetupOption.MOBILE_SETUP_NONE);
            // could not get simcard information
            return Completable.complete();
        }

        return Completable.complete();
    }

    /**
     * The identity of the returned sentinel tells applyMobile which failure happened.
     */
    private SimCard toSimCard(Throwable error) throws Exception {
        return isHttpNotFound(error) ? NO_SIM_CARD : ERROR_SIM_CARD;
    }

    /**
     * The listener is assigned before advanceProgress, which reports the initial 0 to it; the
     * builder is replaced before the steps that read it are assembled.
     */
    @Override
    public Single<PairConfiguration> pair(@NonNull CameraMobileApi cameraApi, @NonNull PairingListener listener) {
        cameraService = cameraApi;
        this.listener = listener;

        configBuilder = new PairConfiguration.Builder();

        progress = UNSET_VALUE;
        advanceProgress();

        return getFirmware()
                .andThen(getDevice())
                .andThen(registerDevice())
                .andThen(configureDevice())
                .andThen(putMobile())
                .andThen(getSimCard())
                .andThen(getMobile())
                .andThen(checkMobile())
                .andThen(Single.create(this::emitConfiguration));
    }

    public static boolean isHttpNotFoundError(PairingTask task, Throwable error){
        return task.isHttpNotFound(error);
    }


}
