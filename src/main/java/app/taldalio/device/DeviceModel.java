/*
 * Immutable brand and model pair, with final public fields set once in the constructor.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class DeviceModel {
    @SerializedName("brand") public final String brand;
    @SerializedName("model") public final String model;

    public DeviceModel(String brand, String model) {
        this.brand = brand;
        this.model = model;
    }

}
