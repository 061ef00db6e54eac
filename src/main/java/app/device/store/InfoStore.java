package app.device.store;

import androidx.annotation.Nullable;

import io.reactivex.Single;

import camera.sim.SimCard;
import camera.sim.SimDataUsage;

public interface InfoStore extends Lifecycle {
  /**
   * Usage is looked up by String sid, while getCachedSimCard takes a numeric camera id.
   */
  Single<SimDataUsage> getDataUsage(String sid);

  @Nullable SimCard getCachedSimCard(long cameraId);
}
