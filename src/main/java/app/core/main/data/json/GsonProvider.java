package app.core.main.data.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the REST client and the STOMP handler share, so both read the server's JSON the same
 * way. Dates are ISO-8601 with milliseconds and a numeric offset, e.g.
 * 2021-03-04T05:06:07.890+0000.
 */
public final class GsonProvider {

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat(DATE_PATTERN)
            .create();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
