/*
 * Checks two static helpers of NetConfigParser on key=value config text: splitBlocks, which groups
 * lines by the index that the pattern's first group captures, and parseKeyValues, which turns one
 * block's lines into a map keyed without their prefix.
 */
package app.camera.netparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

public class NetConfigParserTest {

    @Test
    public void splitBlocksGroupsLinesByTheirIndexAndSkipsOthers() throws Exception {
        String text = "netif0.name=eth0\nnetif0.ip=10.0.0.2\nnoise\nnetif1.name=wlan0\nnetif1.ip=10.0.0.3\n";
        // Group 1 of the pattern captures the index; "noise" matches nothing and lands in no
        // block, so two blocks result, each keeping its own newlines.
        List<String> blocks = NetConfigParser.splitBlocks(text, Pattern.compile("^netif(\\d+)\\."));
        assertEquals(2, blocks.size());
        assertEquals("netif0.name=eth0\nnetif0.ip=10.0.0.2\n", blocks.get(0));
        assertEquals("netif1.name=wlan0\nnetif1.ip=10.0.0.3\n", blocks.get(1));
    }

    @Test
    public void splitBlocksMakesNoEmptyBlockBeforeTheFirstIndexOrWithoutOne() throws Exception {
        Pattern netif = Pattern.compile("^netif(\\d+)\\.");
        // A text whose lowest index is 1 still gives one block, with no empty block for index 0.
        assertEquals(1, NetConfigParser.splitBlocks("netif1.name=wlan0\nnetif1.ip=10.0.0.3\n", netif).size());
        assertTrue(NetConfigParser.splitBlocks("noise\n", netif).isEmpty());
    }

    @Test
    public void parseKeyValuesDropsThePrefixAndIgnoresLinesWithoutAValue() throws Exception {
        // "netif1.flags" has no '=' and is dropped, while "netif1.key=a=b" splits at its first '='
        // only, so its value is "a=b".
        Map<String, String> values = NetConfigParser.parseKeyValues("netif1.ssid=Home\nnetif1.flags\nnetif1.key=a=b\n");
        assertEquals("Home", values.get("ssid"));
        assertEquals("a=b", values.get("key"));
        assertEquals(2, values.size());
    }
}
