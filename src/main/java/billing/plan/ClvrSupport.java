/*
 * Reads the JSON flag "hasClvr" into a boolean that is false when the key is absent.
 */
package billing.plan;

import com.google.gson.annotations.SerializedName;

public final class ClvrSupport {

    @SerializedName("hasClvr")
    private boolean clvrEnabled;

    public boolean isClvrEnabled() {
        return clvrEnabled;
    }
}
