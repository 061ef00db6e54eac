/*
 * Streams live audio-level readings for one camera over a long-lived HTTP GET and passes each
 * parsed reading to a callback. start() runs readLoop on a background thread. readLoop opens the
 * connection with the user authorization headers, checks the status, then reads the body line by
 * line and parses every fifth line with Gson. It continues until the stream ends or stop() sets
 * the shared volatile flag. A 401 triggers a login refresh whose success calls start() again,
 * while I/O failures go to the exception callback.
 */
package app.audio;

import com.google.gson.Gson;
import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;
import app.concurrent.ThreadPools;
import app.taldalio.device.AudioLevel;
import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.header.HeadersProvider;
import d.m.a.g.k.c.g.login.LoginResult;
import app.util.callback.Callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

public class AudioLevelSocketHandler {
  private static final String TAG = "AudioLevelSocketHandler";

  private static final int HTTP_OK = 200;
  private static final int HTTP_UNAUTHORIZED = 401;
  /**
   * Evaluated once, when the class is initialized, so the server URL current at that moment is
   * built into every handler's URL.
   */
  private static final String URL_TEMPLATE =
          M2Application.getServerUrl() + "/rest/v1/camera/%d/detection/audio/live";
  private static final String METHOD_GET = "GET";
  private static final String HEADER_ACCEPT = "Accept";
  private static final String HEADER_CONTENT_TYPE = "Content-Type";
  private static final String ACCEPT_ALL = "*/*";
  private static final String CONTENT_TYPE_JSON = "application/json";
  private static final String RESPONSE_CODE_ERROR_PREFIX = "Response cde not good: ";
  private static final String DISCONNECTED_MESSAGE = "Disconnected from socket";

  private volatile HttpURLConnection connection;
  private volatile boolean stopped = false;

  private String url;
  private Callback<AudioLevel> audioLevelListener;
  private Callback<Exception> exceptionListener;

  public AudioLevelSocketHandler(int cameraId, Callback<AudioLevel> audioLevelListener, Callback<Exception> exceptionListener) {
    // Locale.ENGLISH keeps the id in ASCII digits: camera 42 gives
    // .../camera/42/detection/audio/live.
    this.url = String.format(Locale.ENGLISH, URL_TEMPLATE, cameraId);
    this.audioLevelListener = audioLevelListener;
    this.exceptionListener = exceptionListener;
  }

  public static class UnauthorizedException extends Exception {
    private UnauthorizedException() {
      super();
    }
  }

  private void addRequestHeaders(URLConnection connection) {
    Map<String, String> headers = HeadersProvider.getHeaders(AuthorizationType.User);
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      connection.addRequestProperty(entry.getKey(), entry.getValue());
    }
    // Set after the loop, so these two values replace any same-named entries that the headers map
    // added.
    connection.setRequestProperty(HEADER_ACCEPT, ACCEPT_ALL);
    connection.setRequestProperty(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON);
  }

  private void checkResponse(HttpURLConnection connection) throws IOException, UnauthorizedException {
    int responseCode = connection.getResponseCode();
    if (responseCode == HTTP_UNAUTHORIZED) {
      // The refresh result arrives later. On success onLoginResult calls start(), which begins a
      // fresh readLoop, while this loop ends quietly through the UnauthorizedException catch.
      M2Application.getAuthorizationManager().refreshLogin(result -> onLoginResult(result));
      throw new UnauthorizedException();
    } else if (responseCode != HTTP_OK) {
      throw new IOException(RESPONSE_CODE_ERROR_PREFIX + responseCode);
    }
  }

  private AudioLevel parseAudioLevel(String jsonAsString) {
    Gson gson = new Gson();
    return gson.fromJson(jsonAsString, AudioLevel.class);
  }

  private HttpURLConnection openConnection() throws IOException{
    URL urlObj = new URL(url);

    HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
    connection.setRequestMethod(METHOD_GET);
    addRequestHeaders(connection);
    connection.setConnectTimeout(60000);
    // A read that waits 120 s without data throws a timeout IOException, which readLoop reports as
    // a disconnect.
    connection.setReadTimeout(120000);
    return connection;
  }

  private void onLoginResult(LoginResult result) {
    if (result == LoginResult.LoginSuccess)
      start();
    else
      AppLog.logDebug(TAG, "onResult: " + result);
  }

  public void readLoop() {
    try {

      connection = openConnection();

      checkResponse(connection);

      InputStream inputStream = connection.getInputStream();

      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

      String line = "";
      // The stop flag is checked only between groups, so stop() takes effect after the current
      // five reads finish.
      while (line != null && !stopped) {
        // only the fifth line of each group is parsed
        for (int i=0;i<5;i++)
          line = reader.readLine();
        if (line == null)
          break;
        AudioLevel audioLevel = parseAudioLevel(line);
        audioLevelListener.accept(audioLevel);
      }

    } catch (IOException ioException) {
      AppLog.logDebug(TAG, ioException.toString());
      // The listener gets a generic disconnect message; the original exception text only reaches
      // the log.
      exceptionListener.accept(new Exception(DISCONNECTED_MESSAGE));
    } catch (UnauthorizedException unauthorizedException) {
      AppLog.logDebug(TAG, unauthorizedException.toString());
    } finally {
      // Runs on every exit path, including stop and 401, so the socket is closed and the field
      // cleared.
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
    }
  }

  public void start() {
    stopped = false;
    // Each call submits a separate readLoop, and all of them share the one stopped flag.
    ThreadPools.runOnLightWeightBackgroundThread(this::readLoop);
  }

  public void stop() {
    stopped = true;
  }

}
