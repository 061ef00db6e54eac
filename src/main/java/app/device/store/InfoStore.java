package app.device.store;

import b.b.i0;

import io.reactivex.Single;

import app.mobile.core.data.device.sim.SimCard;
import camera.sim.SimDataUsage;

public interface InfoStore extends Lifecycle {
  /**
   * Usage is looked up by String sid, while findState takes a numeric camera id.
   */
  Single<SimDataUsage> getInfo(String sid);

  @i0 SimCard findState(long cameraId);
}
