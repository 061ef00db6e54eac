/*
 * Wraps a single client id, set in the constructor and serialized under the clientId key.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class Extension {
    @SerializedName("clientId") private String clientId;

    public Extension(String clientId) {
        super();
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        return "Extension{" +
                "_clientId='" + clientId + '\'' +
                '}';
    }
}
