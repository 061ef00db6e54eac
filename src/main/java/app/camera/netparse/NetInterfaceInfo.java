/*
 * Holds one netInterface block as a key-value map filled by NetConfigParser.parseKeyValues, and
 * parse is the only way to create an instance.
 */
package app.camera.netparse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class NetInterfaceInfo
{
    private final Map<String, String> values;

    private NetInterfaceInfo()
    {
        values = new HashMap<>();
    }

    public static NetInterfaceInfo parse(final String str) throws IOException
    {
        NetInterfaceInfo netInterfaceInfo = new NetInterfaceInfo();
        netInterfaceInfo.values.putAll(NetConfigParser.parseKeyValues(str));

        return netInterfaceInfo;
    }


    /**
     * Keys are the text after the first dot, so netInterface[0].PhysicalAddress=v is stored under
     * PhysicalAddress; each getter returns null when its key is absent.
     */
    public String getPhysicalAddress()
    {
        return values.get("PhysicalAddress");
    }

    public String getName()
    {
        return values.get("Name");
    }

    public String getNetCardName()
    {
        return values.get("NetCardName");
    }

    public String getApSsid()
    {
        return values.get("ApSSID");
    }
}
