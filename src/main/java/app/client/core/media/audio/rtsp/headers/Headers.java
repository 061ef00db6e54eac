/*
 * Stores header names and values in a multimap whose names are rewritten to one casing, so "cseq",
 * "CSEQ" and "CSeq" all reach the same entry. Raw "Name: value" text lines are split and trimmed
 * before storing. Every write and lookup passes its name through normalizeKey. toString prints one
 * quoted line per value and clips long values.
 */
package app.client.core.media.audio.rtsp.headers;

import java.util.List;
import java.util.Map;
import java.util.Set;

import media.util.multimap.MultiValueMap;

public class Headers {
    public MultiValueMap<String, String> headers;

    public Headers() {
        headers = new MultiValueMap<>(30, 10);
    }

    /**
     * Values of 300 characters or more keep their first 300 and get a marker appended, so a
     * 299-character value passes unchanged.
     */
    private String clipValue(String _value) {
        final int MAX_LENGTH = 300;
        if (_value.length() < MAX_LENGTH) {
            return _value;
        }

        return _value.substring(0, MAX_LENGTH) + "... <clipped>";
    }

    /**
     * Upper-cases the first character and every character right after a dash, and lower-cases the
     * rest, so "content-LENGTH" becomes "Content-Length" and "cseq" becomes "Cseq".
     */
    private static String normalizeKey(String _key) {
        char[] chars = _key.toCharArray();
        StringBuilder normalizedKey = new StringBuilder();
        boolean capitalize = true;
        for (char ch : chars) {
            normalizedKey = normalizedKey.append(capitalize ? Character.toUpperCase(ch) : Character.toLowerCase(ch));

            if (ch == '-') {
                capitalize = true;
            } else {
                capitalize = false;
            }
        }

        return normalizedKey.toString();
    }

    public void add(String _key, String _value) {
        set(_key, _value, false);
    }

    public void set(String _key, String _value, boolean _clear) {
        // With _clear, the list held for the name is emptied before the new value is added, so the
        // name ends with that one value.
        if (_clear && headers.valuesFor(normalizeKey(_key)) != null) {
            headers.valuesFor(normalizeKey(_key)).clear();
        }

        headers.add(normalizeKey(_key), _value);
    }

    public void addLine(String _line) {
        parseLine(_line, false);
    }

    public void parseLine(String _line, boolean _clear) {
        // The limit of 2 keeps later colons in the value: "Range: npt=0:10" gives name "Range" and
        // value "npt=0:10". A line with no colon yields the name with an empty value.
        String[] parts = _line.split(":", 2);

        // Lines whose name part is empty, such as "" or ": x", are dropped.
        if (parts.length > 0 && parts[0].length() == 0) {
            return;
        } else if (parts.length == 2) {
            set(parts[0].trim(), parts[1].trim(), _clear);
        } else if (parts.length == 1) {
            set(parts[0].trim(), "", _clear);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Headers other = (Headers) obj;
        // Equality and the hash depend only on the stored multimap.
        if (headers == null) {
            if (other.headers != null) {
                return false;
            }
        } else if (!headers.equals(other.headers)) {
            return false;
        }
        return true;
    }

    public boolean contains(String _key) {
        return headers.containsKey(normalizeKey(_key));
    }

    public Set<Map.Entry<String, List<String>>> entries() {
        return headers.entries();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((headers == null) ? 0 : headers.hashCode());
        return result;
    }

    public List<String> getAll(String _key) {
        return headers.valuesFor(normalizeKey(_key));
    }

    public String get(String _key) {
        List<String> values = headers.valuesFor(normalizeKey(_key));
        // Returns the first stored value, or null when the name is absent or has no values.
        return (values != null && values.size() != 0) ? values.get(0) : null;
    }

    public Set<String> names() {
        return headers.keys();
    }

    public void put(String _key, String _value) {
        headers.putSingle(normalizeKey(_key), _value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> pairs : entries()) {
            for (String value : pairs.getValue()) {
                // The quoted name is right-aligned to 15 characters, and each line ends with CRLF.
                final String fmt = String.format("%15s : \"%s\"", "\"" + pairs.getKey() + "\"", clipValue(value));
                sb.append(fmt).append("\r\n");
            }
        }
        return sb.toString();
    }
}
