/*
 * Provides camera SIM management as RxJava Singles: the current card, its APN and status, the
 * carrier list and per-card data usage.
 */
package camera.sim2;

import camera.sim.Carrier;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;
import camera.sim.SimDataUsage;

import io.reactivex.Single;

public interface SimService {


  Single<SimCard> updateSim(long cameraId, String imsi, SimApnStatus apn);

  Single<SimCard> getCurrentSim(long cameraId);

  Single<Carrier[]> listCarriers();

  Single<String> setSimStatus(long cameraId, String outcome);

  Single<SimDataUsage> getDataUsage(String iccid);
}
