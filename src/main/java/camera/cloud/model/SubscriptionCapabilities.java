/*
 * Feature flags of the user's subscription; a flag missing from the JSON reads false.
 * CameraCatalog needs canAddNubo or canAddPnP together with a free slot before it allows an
 * addition.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SubscriptionCapabilities {
	/*
	 * Subscription Capabilities:
	 * the user's cloud feature flags.
	 */

	@SerializedName("canAddManual")
	private boolean canAddManual;

	@SerializedName("canAddNubo")
	private boolean canAddNubo;

	@SerializedName("canAddPnP")
	private boolean canAddPnP;



	//
	// GET/SET methods
	//
	public boolean getCanAddManual() {
		return canAddManual;
	}

	public boolean getCanAddNubo() {
		return canAddNubo;
	}

	public boolean getCanAddPnP() {
		return canAddPnP;
	}
}
