/*
 * Shows a camera's daily summary video while the server builds it, downloads it into the app
 * cache, then lets the user play, share or save it. onCreate finds the camera, creates the
 * presenter and asks it to load the summary. Status strings arrive through showError and progress
 * values through scrollToPosition; both are posted to the UI thread. A "Success" status starts the
 * download, and a progress of 100 leads to showEmptyView, which shows the finished video. The
 * presenter is attached between onStart and onStop, and the cached file is deleted in onDestroy.
 */
package com.norlenex.nubo.feature.summary;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.Camera;
import app.databinding.ActivityDailySummaryBinding;
import app.summary.navigation.DailySummaryIntent;
import app.summary.presenter.DailySummaryPresenter;
import app.concurrent.ThreadPools;
import app.util2.DateFormats;
import app.util2.StoragePaths;
import app.log.AppLog;
import app.timeline.contract.TimelineView;
import d.m.a.g.k.c.g.login.LoginResult;
import d.m.a.g.k.c.g.header.HeadersProvider;
import d.m.a.g.k.c.g.header.AuthorizationType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import hugo.weaving.DebugLog;

/**
 * The TimelineView callbacks carry this screen's own meanings: showError gets status strings,
 * scrollToPosition gets a 0–100 progress, showEmptyView shows the ready video, showProgress the
 * too-few-events state and hideProgress the failure state.
 */
public class DailySummaryActivity extends AppCompatActivity implements TimelineView {
  private static final String TAG = "DailySummaryActivity";

  /**
   * 1024 × 1024 = 1,048,576 bytes, the chunk size copyFile reads and writes at a time.
   */
  private static final int BUFFER_SIZE = 1024 * 1024;
  /**
   * Used both as each progress animation's length and as the delay before the finished view
   * appears at 100.
   */
  private static final long ANIMATION_DURATION_MS = 50;

  /**
   * Created in onCreate and attached to this view only between onStart and onStop.
   */
  private DailySummaryPresenter summaryDownloader;

  private ValueAnimator progressAnimator;
  private String videoFileName;
  /**
   * Lets repeated "Success" statuses start only one download; hideEmptyView clears it before
   * retrying.
   */
  private boolean isDownloading;

  /**
   * Cache file that startDownload creates; play, share, save and the result thumbnail all read it,
   * so they need the download to have started.
   */
  private File videoFile;

  private ActivityDailySummaryBinding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = DataBindingUtil.setContentView(this, R.layout.activity_daily_summary);

    DailySummaryIntent intent = DailySummaryIntent.fromIntent(getIntent());

    long cameraId = intent.getCameraId();
    Camera camera = M2Application.getCameraManager().getCameraById(cameraId);

    // The camera supplies the file name and the blurred background, so an unknown id closes the
    // screen before the presenter is created.
    if (camera == null) {
      finish();
      return;
    }

    summaryDownloader = new DailySummaryPresenter(M2Application.getServerApi().getSettingsService(),
        cameraId);

    summaryDownloader.loadSummary(intent.getTimestamp());

    // The result is used as the name of both the cache file and the copy saved to the download
    // directory, e.g. "Summary Porch - <minute-formatted time>.mp4".
    videoFileName = String.format("Summary %s - %s.mp4", camera.getName(),
        formatTimestamp(intent.getTimestamp()));

    binding.snapshotView.setImageBitmap(M2Application.getBlurHelper().blur(camera.getSnapshot()));

    binding.playButton.setOnClickListener(this::onPlayClicked);
  }

  private void onPlayClicked(View view) {
    playVideo();
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Only the cached copy is removed; a copy saved to the download directory stays.
    if (videoFile != null) {
      videoFile.delete();
    }
  }

  @Override public void onStart() {
    super.onStart();
    summaryDownloader.attach(this);
  }

  @Override public void onStop() {
    super.onStop();
    summaryDownloader.detach();
  }

  @Override public void showEmptyView() {
    binding.videoViewContainer.setVisibility(View.VISIBLE);
    // The blurred camera snapshot is replaced by a full-screen thumbnail of the downloaded video.
    binding.snapshotView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoFile.getPath(),
        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
    binding.videoMessageView.setText(R.string.Finished);
    binding.progressCheckView.setVisibility(View.VISIBLE);

    binding.messageTitleView.setText(R.string.YourSummaryIsReady);
    binding.messageTextView.setText(R.string.YouCanNowPlayAndShareYour24hSummary);

    binding.topButton.setText(R.string.Share);
    binding.topButton.setOnClickListener(this::onShareClicked);

    binding.bottomButton.setText(R.string.SaveToDevice);
    binding.bottomButton.setOnClickListener(this::onSaveClicked);

    applyResultLayout();
    showResultState(true);
  }

  /**
   * Clears the download guard, refreshes the login and calls startDownload again, which reads the
   * authorization headers anew.
   */
  @Override public void hideEmptyView() {
    isDownloading = false;
    M2Application.getAuthorizationManager().refreshLogin(this::onDownloadRequested);
  }

  @Override public void showProgress() {
    binding.messageTitleView.setText(R.string.NotEnoughSmartDetectionEvents);
    binding.messageTextView.setText(R.string.YouDoNotHaveEnoughSmartDetectionEventsWithin24h);

    // In the too-few-events state the bottom button only closes the screen.
    binding.bottomButton.setOnClickListener(this::onBackClicked);

    applyResultLayout();
    showResultState(false);
  }

  @Override public void hideProgress() {
    binding.messageTitleView.setText(R.string.YourSummaryFailed);
    binding.messageTextView.setText(R.string.SomethingWentWrongWhileGenerating24hSummary);

    // In the failure state the bottom button also only closes the screen.
    binding.bottomButton.setOnClickListener(this::onCloseClicked);

    applyResultLayout();
    showResultState(false);
  }

  /**
   * Posting to the root view makes the status handling run on the UI thread, whichever thread
   * calls this.
   */
  @DebugLog @Override public void showError(String summaryStatus) {
    binding.getRoot().post(() -> handleSummaryStatus(summaryStatus));
  }

  /**
   * Posted for the same reason as showError, because the animation and the bar must be touched on
   * the UI thread.
   */
  @Override @DebugLog public void scrollToPosition(int progress) {
    binding.progressBar.post(() -> animateProgressTo(progress));
  }

  private void handleSummaryStatus(String summaryStatus) {
    // Each known status maps to a fixed bar value: Initializing 0, Retrieving 15, Generating 50,
    // Success 60 (plus the download start). Any other string falls through and changes nothing.
    switch (summaryStatus) {
      case "Initializing":
        showProgressWithMessage(0, R.string.CollectingSnapshotsOfSmartDetectionEvents);
        break;
      case "Retrieving":
        showProgressWithMessage(15, R.string.CollectingSnapshotsOfSmartDetectionEvents);
        break;
      case "Generating":
        showProgressWithMessage(50, R.string.GeneratingVideoSummary);
        break;
      case "Success":
        showProgressWithMessage(60, R.string.GeneratingVideoSummary);
        startDownload();
        break;
      case "Error":
        showProgress();
        break;
    }
  }

  private void onProgressAnimated(ValueAnimator valueAnimator) {
    binding.progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
  }

  /**
   * Example starting from 15: 100 is set directly and schedules showEmptyView after 50 ms. 10 is
   * dropped. 18 (a rise of 3) is set at once. 50 (a rise of 35) animates from 15 to 50 over 50 ms.
   */
  private void animateProgressTo(int newProgress) {
    if (newProgress == 100) {
      binding.progressBar.setProgress(newProgress);

      // Let the progress view reach the end and then show the finished summary
      binding.progressBar.postDelayed(this::showEmptyView, ANIMATION_DURATION_MS);
    } else if (newProgress < binding.progressBar.getProgress()) {
      // Ignore previous state updates
    } else if (newProgress - binding.progressBar.getProgress() < 5) {
      // No need to animate if the progress percentage change is less than 5
      binding.progressBar.setProgress(newProgress);
    } else {
      // Cancelling first means only one animator writes to the bar at a time.
      if (progressAnimator != null) {
        progressAnimator.cancel();
      }

      // Starts from the bar's current value, which may be partway through a cancelled animation.
      progressAnimator = ValueAnimator.ofInt(binding.progressBar.getProgress(), newProgress);
      progressAnimator.setDuration(ANIMATION_DURATION_MS);

      progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      progressAnimator.addUpdateListener(valueAnimator -> onProgressAnimated(valueAnimator));
      progressAnimator.start();
    }
  }

  private void playVideo() {
    MediaController mediaController = new MediaController(this);
    binding.videoView.setMediaController(mediaController);
    mediaController.setAnchorView(binding.snapshotView);

    // INVISIBLE rather than GONE keeps the snapshot's layout space, and the media controller is
    // anchored to that view.
    binding.snapshotView.setVisibility(View.INVISIBLE);
    binding.playButton.setVisibility(View.GONE);

    // Keeps the display awake while the video view is playing.
    binding.videoView.setKeepScreenOn(true);
    binding.videoView.setVideoPath(videoFile.getPath());
    binding.videoView.start();
  }

  private void showProgressWithMessage(int progress, int alertMessageRes) {
    scrollToPosition(progress);
    binding.videoMessageView.setText(alertMessageRes);
  }

  private void showToast(int message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  private void shareVideo(File videoFile) {
    // The FileProvider authority comes from resources; the read-grant flag lets the app chosen to
    // receive it open this content URI.
    Uri videoUri =
        FileProvider.getUriForFile(this, getString(R.string.file_provider), videoFile);

    Intent intent = new Intent(Intent.ACTION_SEND);
    Intent chooser = Intent.createChooser(intent, getString(R.string.ShareMenuTitle));

    intent.setType("video/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra(Intent.EXTRA_STREAM, videoUri);

    startActivity(chooser);
  }

  private void onShareClicked(View view) {
    shareVideo(videoFile);
  }

  private void saveVideoInBackground(File videoFile) {
    // The file copy runs off the UI thread; its outcome comes back as a toast posted to the root
    // view.
    ThreadPools.runOnBackgroundThread(() -> saveToDevice(videoFile));
  }

  private void postToast(@StringRes int resId) {
    binding.getRoot().post(() -> showToast(resId));
  }

  private void saveToDevice(File videoFile) {
    try {
      // The mkdirs result is not checked; if the directory is unusable, the FileOutputStream in
      // copyFile throws and the failure toast is shown.
      new File(StoragePaths.getDownloadDirectory(this)).mkdirs();

      File outputFile = new File(StoragePaths.getDownloadDirectory(this), videoFile.getName());

      copyFile(this.videoFile, outputFile);
      postToast(R.string.SavedToDevice);
    } catch (IOException e) {
      AppLog.logError(TAG, "saveToDevice()::Failed", e);
      postToast(R.string.UnableToSaveVideo);
    }
  }

  private void onSaveClicked(View view) {
    saveVideoInBackground(videoFile);
  }

  private void startDownload() {
    // The cache file is created only on the first call after the guard is cleared. It is handed to
    // the presenter together with user-authorization headers.
    if (!isDownloading) {
      isDownloading = true;
      videoFile = new File(getCacheDir(), videoFileName);
      summaryDownloader.downloadSummary(videoFile,
          HeadersProvider.getHeaders(AuthorizationType.User));
    }
  }

  private void onDownloadRequested(LoginResult loginResult) {
    startDownload();
  }

  private void applyResultLayout() {
    // Edits a copy of the current constraints and applies it back to the same layout.
    ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(binding.rootLayout);

    // Sides: 3 = top, 4 = bottom; both views get pinned below the title view
    constraintSet.clear(R.id.video_view_container, 3);
    constraintSet.clear(R.id.video_view_container, 4);
    constraintSet.connect(R.id.video_view_container, 3, R.id.title_view,
        4);

    constraintSet.clear(R.id.snapshot_view, 3);
    constraintSet.clear(R.id.snapshot_view, 4);
    constraintSet.connect(R.id.snapshot_view, 3, R.id.title_view,
        4);

    constraintSet.applyTo(binding.rootLayout);
  }

  /**
   * The flag is true only from showEmptyView, which shows the play and share buttons; the
   * no-events and failure states pass false and show the center image instead.
   */
  private void showResultState(boolean animated) {
    binding.progressBar.setVisibility(View.GONE);
    binding.videoMessageView.setVisibility(View.GONE);

    if (!animated) {
      binding.centerImageView.setVisibility(View.VISIBLE);
    }

    if (animated) {
      binding.playButton.setVisibility(View.VISIBLE);
    }

    binding.whiteBackgroundView.setVisibility(View.VISIBLE);
    binding.messageTitleView.setVisibility(View.VISIBLE);
    binding.messageTextView.setVisibility(View.VISIBLE);

    if (animated) {
      binding.topButton.setText(R.string.Share);
      binding.topButton.setVisibility(View.VISIBLE);
    }

    binding.bottomButton.setVisibility(View.VISIBLE);
  }

  private void copyFile(File source, File dest) throws IOException {
    // Copies in BUFFER_SIZE chunks until read returns -1. The nested try-with-resources closes the
    // output before the input, and an existing dest is overwritten.
    try (InputStream in = new FileInputStream(source)) {
      try (OutputStream out = new FileOutputStream(dest)) {
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
      }
    }
  }

  private String formatTimestamp(long timestamp) {
    // A new format object is made per call, and the minute-level result becomes part of the video
    // file name.
    return DateFormats.newFileMinuteFormat().format(new Date(timestamp));
  }

  private void onBackClicked(View view) {
    finish();
  }

  private void onCloseClicked(View view) {
    finish();
  }
}
