/*
 * Declares access to device models. Wizard models and model info are fetched asynchronously, while
 * name, label and support checks are synchronous and keyed by an int position, channel or code.
 */
package app.device.store;

import com.norlenex.nubo.data.model.SupportedWizardModel;

import app.taldalio.device.Device2;
import app.taldalio.device.DeviceModel;

import io.reactivex.Single;

import java.util.List;

public interface ModelStore extends Lifecycle {
  Single<List<SupportedWizardModel>> getWizardModels();

  String getModelName(int position);

  boolean isSupported(int channelId);

  boolean hasModel(int position);

  /**
   * Takes a long tag, unlike the int keys used by the synchronous checks.
   */
  Single<DeviceModel> fetchModel(long tag);

  List<Device2> getModels();

  String getModelLabel(int at);

  boolean isValid(int code);

  Single<Device2.Capabilities> loadModelInfo(int modelId);
}
