/*
 * Declares, for Retrofit, the call that lists a camera's recordings under rest/v2.3, with filters
 * and paging passed as query parameters.
 */
package camera.recordings;

import camera.recording.Recording;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RecordingRestApi {
    String BASE_PATH = "rest/v2.3";

    @GET(BASE_PATH + "/cameras/{cameraId}/recordings")
    Single<List<Recording>> listRecordings(@Path("cameraId") long cameraId,
                                           @Query("includeUrlTypes") String mediaType,
                                           @Query("minTimestamp") String minTimestamp,
                                           @Query("maxTimestamp") String maxTimestamp,
                                           @Query("limit") Integer maxResults,
                                           @Query("sortByRecordingIdOrder") String desc);
}
