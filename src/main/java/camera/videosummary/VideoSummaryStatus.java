/*
 * Source-only annotation grouping the video summary status strings as compile-time constants.
 */
package camera.videosummary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VideoSummaryStatus {
  String INITIALIZING = "Initializing";
  String RETRIEVING = "Retrieving";
  String GENERATING = "Generating";
  String SUCCESS = "Success";
  String ERROR = "Error";
}
