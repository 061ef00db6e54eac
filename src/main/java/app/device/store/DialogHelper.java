/*
 * Declares UI helpers that build a dialog for a Camera, show messages and errors, open a page for
 * a firmware update event, and confirm a set of selected cameras. Changes from a confirmation are
 * reported through the nested Listener.
 */
package app.device.store;

import android.app.Dialog;
import android.content.Context;

import app.taldalio.device.Camera;
import app.client.core.data.event.FirmwareUpdateEvent;

import java.util.Set;

public interface DialogHelper extends Lifecycle {
  boolean canEdit(long eventId);

  void confirmSelection(Context context, Set<Camera> selection, boolean isDefault, Listener listener);

  void openPage(Context context, FirmwareUpdateEvent v, String url);

  Dialog buildDialog(Context context, Camera camera, boolean b);

  @Override
  void start();

  void showMessage(Context context, String msg);

  void showError(Context context, String errorMessage);

  /**
   * Callback for confirmSelection that receives a long entry id and a boolean sync state.
   */
  interface Listener {
    void onChanged(long sourceEntry, boolean syncState);
  }
}
