/*
 * Splits the destination on its first three dots after the prefix is removed, and keeps the
 * account part out of the getters.
 */
package app.mobile.core.data.stomp.message;

import java.util.Map;

/**
 * A received STOMP MESSAGE frame. Its destination header reads
 * "{exchange prefix}{accountId}.{group}.{id}.{type}", e.g.
 * "/exchange/cameramanager/42.cameras.7.updates" gives group "cameras", id "7", type "updates".
 * Parts the destination lacks are null.
 */
public class StompMessage {

    private static final String DESTINATION = "destination";

    private final String body;
    private String group;
    private String id;
    private String type;

    public StompMessage(Map<String, String> headers, String body, String exchangePrefix) {
        this.body = body;
        String destination = headers == null ? null : headers.get(DESTINATION);
        if (destination == null) {
            return;
        }
        // When the prefix does not match, the whole destination is split, so parts[0] then holds
        // the path as well as the account id, while group, id and type still come from the dots.
        if (exchangePrefix != null && destination.startsWith(exchangePrefix)) {
            destination = destination.substring(exchangePrefix.length());
        }
        // With limit 4, further dots stay in the type: "42.cameras.7.a.b" gives type "a.b". A
        // destination without any dot gives one part, so group, id and type all stay null.
        String[] parts = destination.split("\\.", 4);
        group = parts.length > 1 ? parts[1] : null;
        id = parts.length > 2 ? parts[2] : null;
        type = parts.length > 3 ? parts[3] : null;
    }

    public String getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }
}
