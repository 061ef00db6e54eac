package app.summary.download;

import io.reactivex.Flowable;

/**
 * A simple interface for downloading a file.
 */
public interface SummaryDownloader {

  /**
   * @return A stream of progress values for the download.
   */
  Flowable<Integer> download();
}
