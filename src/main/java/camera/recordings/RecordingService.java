/*
 * Lists up to maxResults recordings of a camera, with maxTimestamp bounding their time.
 */
package camera.recordings;

import camera.recording.Recording;

import io.reactivex.Single;

import java.util.List;

public interface RecordingService {

  Single<List<Recording>> listRecordings(long cameraId, int maxResults, long maxTimestamp);
}
