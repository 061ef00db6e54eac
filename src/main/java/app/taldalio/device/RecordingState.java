/*
 * Reads a single recording flag from the JSON key recording; there is no setter or constructor
 * argument, so it stays false unless Gson sets it.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class RecordingState {

  @SerializedName("recording")
  private boolean recording;

  public boolean isRecording() {
    return recording;
  }
}
