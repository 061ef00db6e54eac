/*
 * Assembles a URL string from a base, path segments and query parameters; each append returns this
 * for chaining. Segments must come before any parameter, because everything is added to the end of
 * one StringBuilder and a segment added later would land inside the query.
 */
package app.network.url;

import app.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
	private static final String TAG = "UrlMapper";
	private StringBuilder url;
	private boolean hasQuery;
	private static final String ENCODING = "UTF-8";


	public UrlBuilder(final String baseURL) {
		// One trailing slash is dropped because appendSegment always adds its own leading slash;
		// without this the URL would contain a double slash.
		if (baseURL.endsWith("/")) {
			url = new StringBuilder()
					.append(baseURL.substring(0, baseURL.length() - 1));
		} else {
			url = new StringBuilder(baseURL);
		}
	}

	private String encodePath(String path) {
		if (path == null) return null;

		if (path.length() == 0) return path;


		if (path.startsWith("/")) path = path.substring(1);

		try {
			// URLEncoder does form encoding, so the replace calls restore %20 for spaces and keep
			// slashes literal. For example "a b/c" encodes to "a+b%2Fc", which becomes "a%20b/c".
			path = URLEncoder.encode(path, UrlBuilder.ENCODING)
					.replace("+", "%20").replace("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			AppLog.logError(TAG, "Couldn't encode: ", e);
		}

		return path;
	}

	public UrlBuilder appendInt(String key, int i) {
		return appendParam(key, String.valueOf(i));
	}

	public UrlBuilder appendParam(String key, String param) {
		// A null value skips the whole parameter, key included. The key itself is appended without
		// encoding.
		if (param == null) return this;

		try {
			if (!hasQuery) {
				url.append("?");
				hasQuery = true;
			} else {
				url.append("&");
			}

			url.append(key).append("=")
					.append(URLEncoder.encode(param, UrlBuilder.ENCODING));
		} catch (UnsupportedEncodingException e) {
			AppLog.logDebug(TAG, e.toString());
		}

		return this;
	}

	public UrlBuilder appendSegment(int i) {
		return appendSegment(""+i);
	}

	public UrlBuilder appendSegment(String segment) {
		url.append("/").append(encodePath(segment));
		return this;
	}

	public String build() {
		return url.toString();
	}
}
