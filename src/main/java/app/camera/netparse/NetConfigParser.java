package app.camera.netparse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetConfigParser
{
    /**
     * Splits a string into lines, groups consecutive matching lines with the same index (first pattern group) together and returns a list of the groups.
     * Lines that do not match the pattern are skipped.
     * @param str Text to split
     * @param trailingIndexPattern Pattern whose first group is the block index
     * @return Groups of multilines
     * @throws IOException If reading the lines fails
     */
    public static List<String> splitBlocks(final String str, final Pattern trailingIndexPattern) throws IOException
    {
        final List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        final BufferedReader reader = new BufferedReader(new StringReader(str));
        String line = reader.readLine();
        int currentBlock = 0;

        while(line != null)
        {
            final Matcher m = trailingIndexPattern.matcher(line);

            if(m.find())
            {
                final int netInterfaceIndex = Integer.parseInt(m.group(1));

                if(currentBlock == netInterfaceIndex)
                {
                    builder.append(line).append('\n');
                }
                else
                {
                    if(builder.length() > 0)
                    {
                        output.add(builder.toString());
                    }
                    builder = new StringBuilder();
                    builder.append(line).append('\n');
                    currentBlock = netInterfaceIndex;
                }
            }

            line = reader.readLine();
        }

        if(builder.length() > 0)
        {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * Parses all lines as 'prefix.key=value' and returns a map with all pairs.
     * @param str Text to parse
     * @return Map of keys to values
     * @throws IOException If reading the lines fails
     */
    public static Map<String, String> parseKeyValues(final String str) throws IOException
    {
        final Map<String, String> output = new HashMap<>();
        final BufferedReader reader = new BufferedReader(new StringReader(str));
        String line = reader.readLine();

        while(line != null)
        {
            final int firstDot = line.indexOf('.');
            final String val = line.substring(firstDot + 1);
            final String[] keyVal = val.split("=", 2);

            if(keyVal.length == 2)
            {
                output.put(keyVal[0], keyVal[1]);
            }

            line = reader.readLine();
        }

        return output;
    }
}
