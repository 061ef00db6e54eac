/*
 * Contract for pairing a camera through the given API, reporting to the listener and emitting the
 * collected PairConfiguration.
 */
package app.pairing.task;

import androidx.annotation.NonNull;

import app.camera.setup.api.CameraMobileApi;
import app.pairing.config.PairConfiguration;
import app.pairing.listener.PairingListener;

import io.reactivex.Single;

public interface PairingService {
    Single<PairConfiguration> pair(@NonNull CameraMobileApi cameraApi, @NonNull PairingListener listener);
}
