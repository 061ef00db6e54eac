/*
 * Slot counts of the user's plan. CameraCatalog finds a free slot when used < slots: 2 of 3 allows
 * another camera, while 3 of 3 does not.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Camera slots for the users plan
 */
@SuppressWarnings({"unused"})
public class CameraSlots {

	@SerializedName("slots")
	private int slots;

	@SerializedName("used")
	private int used;

	//
	// GET/SET methods
	//

	public int getSlots() {
		return slots;
	}

	public int getUsed() {
		return used;
	}

	@Override
	public String toString() {
		return "{" +
		       "_slots=" + slots +
		       ", _used=" + used +
		       '}';
	}

}
