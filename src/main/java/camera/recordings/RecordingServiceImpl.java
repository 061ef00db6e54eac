/*
 * Builds the recording query for RecordingRestApi with a fixed media type, descending sort order,
 * no lower time bound and an optional upper bound sent as a UTC string.
 */
package camera.recordings;

import camera.recording.Recording;

import app.network.retry2.RefreshTokenPredicate;
import app.util2.DateFormats;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;

public class RecordingServiceImpl implements RecordingService {
  private static final String MEDIA_TYPE = "mp4Https";
  private static final String SORT_ORDER = "desc";
  private RecordingRestApi api;

  public RecordingServiceImpl(Retrofit retrofit) {
    this.api = retrofit.create(RecordingRestApi.class);
  }

  @Override
  public Single<List<Recording>> listRecordings(long cameraId, int maxResults, long maxTimestamp) {
    // Zero or a negative value means no upper bound: max stays null and Retrofit omits
    // maxTimestamp. For example, 0 sends no bound, while any positive value is formatted by
    // DateFormats.formatUtc.
    String max = maxTimestamp > 0 ? DateFormats.formatUtc(maxTimestamp) : null;
    // Here retry follows subscribeOn, so each retried attempt resubscribes through subscribeOn and
    // is scheduled on io again.
    return
      api.listRecordings(cameraId, MEDIA_TYPE, null, max, maxResults, SORT_ORDER)
        .subscribeOn(Schedulers.io())
        .retry(new RefreshTokenPredicate());

  }
}
