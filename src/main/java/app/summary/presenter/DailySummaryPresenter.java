/*
 * Requests a video summary for one camera, follows the resulting server job, and lets the view
 * download the finished file. loadSummary asks SummaryService for a job over a TimeWindow that
 * starts at the given time. onJobLoaded stores and publishes that job and subscribes to its
 * updates, and each update records the HTTPS download URL and passes the status to the view.
 * downloadSummary then fetches that URL with FileDownloadTask and relays progress on the main
 * thread. Every subscription sits in one CompositeDisposable, and detach clears it and cancels the
 * job.
 */
package app.summary.presenter;

import com.norlenex.nubo.feature.summary.download.AuthorizationException;

import app.timeline.contract.TimelineView;
import app.summary.download.FileDownloadTask;
import app.ui.base.BasePresenter;
import app.log.AppLog;
import app.server.jobs.v7.JobManager;
import app.server.jobs.v7.ServerJobManagerHolder;
import app.server.model.job.ServerJob;
import camera.videosummary.VideoSummaryJob;
import camera.videosummary.VideoSummaryStatusDetails;
import summary.request.TimeWindow;
import camera.summary.SummaryService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Map;

public class DailySummaryPresenter extends BasePresenter<TimelineView> {

  private static final String TAG = "DailySummaryPresenter";

  private final CompositeDisposable disposables = new CompositeDisposable();

  private final SummaryService summaryService;

  private final long cameraId;

  private ServerJob job;

  private String downloadUrl;

  public DailySummaryPresenter(final SummaryService summaryService, final long cameraId) {
    this.summaryService = summaryService;
    this.cameraId = cameraId;
  }

  /**
   * An AuthorizationException hides the empty view and any other error hides the progress. Nothing
   * is logged, and nothing happens without a view.
   */
  private void handleDownloadError(final Throwable throwable) throws Exception {
    if (hasView()) {
      if (throwable instanceof AuthorizationException) {
        getView().hideEmptyView();
      } else {
        getView().hideProgress();
      }
    }
  }

  private void onJobLoaded(final ServerJob job) throws Exception {
    this.job = job;
    // The job is published to the shared manager before polling so that observeJobs can find it by
    // camera and job id.
    ServerJobManagerHolder.recordingJobManager.publishJob(job);
    pollSummary(job);
  }

  @hugo.weaving.DebugLog
  private void onSummaryError(final Throwable throwable) {
    AppLog.logError(TAG, "onSummaryError()::Failed", throwable);
    if (hasView()) {
      getView().hideProgress();
    }
  }

  @hugo.weaving.DebugLog
  private void onSummaryLoaded(final VideoSummaryJob summaryServerJob) {
    if (hasView() && summaryServerJob.getStatusDetails() != null) {
      final VideoSummaryStatusDetails details = summaryServerJob.getStatusDetails();
      // downloadSummary uses this URL. It stays null until an update with status details arrives
      // while a view is attached.
      downloadUrl = details.getHttpsUrl();
      getView().showError(details.getSummaryStatus());
    }
  }

  @hugo.weaving.DebugLog
  private void pollSummary(final ServerJob job) {
    disposables.add(ServerJobManagerHolder.recordingJobManager
        .observeJobs(cameraId, job.getJobId())
        .subscribe(this::onSummaryLoaded, this::onSummaryError));
  }

  /**
   * Forwards the 0 to 100 percentage from FileDownloadTask to the view.
   */
  private void onDownloadProgress(final int progress) {
    if (hasView()) {
      getView().scrollToPosition(progress);
    }
  }

  @Override
  public void detach() {
    super.detach();
    // clear() disposes the current subscriptions but keeps the container usable, so the presenter
    // can be attached and load again.
    disposables.clear();
    // The job is cancelled and the manager reset only if a job was loaded.
    if (job != null) {
      final JobManager<VideoSummaryJob> jobManager = ServerJobManagerHolder.recordingJobManager;
      jobManager.cancelJob(job.getJobId());
      jobManager.reset();
    }
  }

  @Override
  public void attach(final TimelineView mvpView) {
    super.attach(mvpView);
  }

  public void downloadSummary(final File localFile, final Map<String, String> headers) {
    final FileDownloadTask downloader = new FileDownloadTask(localFile, downloadUrl, headers);
    // observeOn(mainThread) makes progress and error handling touch the view on the UI thread,
    // while the download itself runs on the io scheduler.
    disposables.add(
        downloader.download()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(
                      progress -> onDownloadProgress((int) progress),
                      this::handleDownloadError));
  }

  public void loadSummary(final long summaryStart) {
    disposables.add(summaryService.createSummary(cameraId, new TimeWindow(summaryStart))
                                  .subscribe(this::onJobLoaded, this::onSummaryError));
  }
}
