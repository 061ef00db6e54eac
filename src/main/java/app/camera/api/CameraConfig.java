/*
 * Extends the catalog of supported device types, camera slots and subscription capabilities with
 * two credential pairs, a default and a cloud username and password. They are held in public
 * mutable fields that the getters and setters also expose.
 */
package app.camera.api;

import camera.cloud.model.CameraCatalog;
import camera.cloud.model.CameraSlots;
import camera.cloud.model.DeviceType;
import camera.cloud.model.SubscriptionCapabilities;

import java.util.List;

public class CameraConfig extends CameraCatalog
{
    public String defaultUsername;
    public String defaultPassword;

    public String cloudUsername;
    public String cloudPassword;

    /**
     * Passes all three catalog arguments straight to the superclass; the four credential fields
     * stay null until they are set through the setters or directly.
     */
    public CameraConfig(final List<DeviceType> supportedDevices, final CameraSlots cameraSlotsConfiguration, SubscriptionCapabilities subscriptionCapabilities)
    {
        super(supportedDevices, cameraSlotsConfiguration, subscriptionCapabilities);
    }

    public String getCloudPassword()
    {
        return cloudPassword;
    }

    public String getCloudUsername()
    {
        return cloudUsername;
    }

    public String getDefaultPassword()
    {
        return defaultPassword;
    }

    public String getDefaultUsername()
    {
        return defaultUsername;
    }

    public void setCloudPassword(String cloudPassword)
    {
        this.cloudPassword = cloudPassword;
    }

    public void setCloudUsername(String cloudUsername)
    {
        this.cloudUsername = cloudUsername;
    }

    public void setDefaultPassword(String defaultPassword)
    {
        this.defaultPassword = defaultPassword;
    }

    public void setDefaultUsername(String defaultUsername)
    {
        this.defaultUsername = defaultUsername;
    }
}
