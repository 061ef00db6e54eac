/*
 * Declares reads of the wizard's supported camera models and of two device type lists, each
 * returned as a Single.
 */
package wizard.api;

import com.norlenex.nubo.data.model.SupportedWizardModel;

import app.taldalio.device.Device2;

import io.reactivex.Single;

import java.util.List;

public interface WizardApi {

    Single<List<SupportedWizardModel>> getWizardCameraModels();

    Single<List<Device2>> getDeviceTypes();

    Single<List<Device2>> getSnifferDeviceTypes();

}
