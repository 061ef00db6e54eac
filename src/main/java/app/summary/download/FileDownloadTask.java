/*
 * Downloads a URL into a local file on an RxJava io thread and emits integer percent progress
 * through a Flowable. download() wraps runDownload in Flowable.create with LATEST backpressure, so
 * a slow subscriber sees only the newest percentage. runDownload sends a GET with the given
 * headers, accepts 200 or 201, and streams the body into the file in 512 KiB chunks. Any failure
 * ends the stream through onError, and a 401 surfaces as AuthorizationException.
 */
package app.summary.download;

import com.norlenex.nubo.feature.summary.download.AuthorizationException;

import app.log.AppLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file from a specified URL and reports progress through a {@link Flowable}.
 */
public class FileDownloadTask implements SummaryDownloader {

  private static final String TAG = "FileDownloadTask";

  /**
   * 1024 * 512 = 524288 bytes read per chunk.
   */
  private static final int BUFFER_SIZE = 1024 * 512;

  private final File file;

  private final String url;

  private final Map<String, String> headers;

  public FileDownloadTask(final File file, final String url, final Map<String, String> headers) {
    this.file = file;
    this.url = url;
    this.headers = headers;
  }

  /**
   * An AuthorizationException reaches the subscriber as onError whether the outer catch takes it
   * or it is thrown out, because Flowable.create forwards thrown exceptions to the emitter.
   */
  private void runDownload(final FlowableEmitter<Integer> downloadListener) throws Exception {
    AppLog.logVerbose(TAG, "download()::URL = " + url);
    try {
      final Request.Builder requestBuilder =
          new Request.Builder().url(url).get();
      // The headers map must be non-null; an empty map adds no headers.
      for (final Map.Entry<String, String> entry : headers.entrySet()) {
        requestBuilder.addHeader(entry.getKey(), entry.getValue());
      }
      final Request request = requestBuilder.build();
      final OkHttpClient okHttpClient = new OkHttpClient();
      final Response response = okHttpClient.newCall(request).execute();
      AppLog.logWarning(TAG, "download()::Response = " + response.toString());
      final int responseCode = response.code();
      if (responseCode == HttpURLConnection.HTTP_OK ||
          responseCode == HttpURLConnection.HTTP_CREATED) {

        final Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
          AppLog.logWarning(TAG, "download()::Headers: " + responseHeaders.name(i) + "="+
                                 responseHeaders.value(i));
        }

        InputStream inputStream = null;
        OutputStream output = null;
        try {
          final ResponseBody body = response.body();
          if (body == null) {
            throw new IOException("Response body is NULL");
          }
          inputStream = body.byteStream();
          final byte[] buffer = new byte[BUFFER_SIZE];
          long totalBytesRead = 0;
          // contentLength is -1 when the server gives no length. It is stored as a float so the
          // division below yields a fraction.
          final float length = body.contentLength();
          output = new FileOutputStream(file);
          for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
            output.write(buffer, 0, read);
            totalBytesRead += read;
            if (length > 0) {
              // For example, after 1048576 of 4194304 bytes: 0.25 * 100 gives 25. A chunk that
              // does not cross a whole percent emits the same value again.
              emitProgress(downloadListener, (int) ((totalBytesRead / length) * 100.0f));
            }
          }
          output.flush();
          output.close();
          // With an unknown length (-1) no percentage can be given, so only the end is reported.
          if (length <= 0) {
            // With an unknown length, this single 100 is the only progress value emitted.
            emitProgress(downloadListener, 100);
          }
          downloadListener.onComplete();
        } catch (final IOException ex) {
          // A read or write failure mid-stream is reported here, and onComplete is not sent.
          emitError(downloadListener, ex);
        } finally {
          if (output != null) {
            output.close();
          }
          if (inputStream != null) {
            inputStream.close();
          }
        }
      } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
        response.close();
        throw new AuthorizationException("Authorization error");
      } else {
        response.close();
        throw new IOException("Unexpected response code (" + responseCode + ")");
      }
    } catch (final IOException | IllegalArgumentException e) {
      emitError(downloadListener, e);
    }
  }

  /**
   * Skips onError once the subscriber has cancelled, so no event follows disposal; the failure is
   * still logged.
   */
  private void emitError(final FlowableEmitter<Integer> downloadListener, final Exception e) {
    AppLog.logError(TAG, "download()::Failed", e);
    if (!downloadListener.isCancelled()) {
      downloadListener.onError(e);
    }
  }

  private void emitProgress(final FlowableEmitter<Integer> downloadListener, final int progress) {
    AppLog.logVerbose(TAG, "download()::Progress = " + progress);
    if (!downloadListener.isCancelled()) {
      downloadListener.onNext(progress);
    }
  }

  @Override
  public Flowable<Integer> download() {
    // subscribeOn(io) keeps the blocking execute() call and the file writes off the subscribing
    // thread.
    return Flowable.create(this::runDownload, BackpressureStrategy.LATEST)
                   .subscribeOn(Schedulers.io());

  }
}
