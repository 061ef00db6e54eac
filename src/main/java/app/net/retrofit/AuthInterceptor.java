/*
 * OkHttp calls authenticate after a 401 or 407 response. The request it returns is sent again, and
 * null makes the caller get that response. The Digest header is built in digest, whose nonce
 * counter is shared by every request this instance answers, so the method is synchronized. md5
 * gives the lowercase hex hash that the header needs.
 */
package app.net.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Challenge;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers the camera's HTTP challenge (cgi-bin API) with its user and password: Digest (MD5,
 * qop "auth") or Basic, whichever the camera names first. A request that was already answered
 * and is refused again is given up.
 */
public class AuthInterceptor implements Authenticator {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    private final String username;
    private final String password;
    private final SecureRandom random = new SecureRandom();
    private int nonceCount;

    public AuthInterceptor(@NonNull String username, @NonNull String password) {
        this.username = username;
        this.password = password;
    }

    @Nullable
    @Override
    public Request authenticate(@Nullable Route route, @NonNull Response response) {
        // A request that already carries Authorization had its answer refused, so returning null
        // stops an endless retry loop. This also means a request sent with its own Authorization
        // header is never answered here.
        if (response.request().header(HEADER_AUTHORIZATION) != null) {
            return null;
        }
        // Challenges are tried in the order the response lists them, and schemes other than Digest
        // and Basic are skipped.
        for (Challenge challenge : response.challenges()) {
            if ("Digest".equalsIgnoreCase(challenge.scheme())) {
                return response.request().newBuilder()
                        .header(HEADER_AUTHORIZATION, digest(response.request(), challenge.authParams()))
                        .build();
            }
            if ("Basic".equalsIgnoreCase(challenge.scheme())) {
                return response.request().newBuilder()
                        .header(HEADER_AUTHORIZATION, Credentials.basic(username, password))
                        .build();
            }
        }
        return null;
    }

    private synchronized String digest(Request request, Map<String, String> params) {
        String realm = params.get("realm");
        String nonce = params.get("nonce");
        String opaque = params.get("opaque");
        String qop = params.get("qop");
        // The uri is the encoded path plus its query, as sent, because the server hashes the same
        // string; /cgi-bin/x?a=1 stays "/cgi-bin/x?a=1".
        String uri = request.url().encodedPath()
                + (request.url().encodedQuery() != null ? "?" + request.url().encodedQuery() : "");

        // The challenge's algorithm parameter is not read, so MD5 is always used, and a missing
        // realm or nonce is hashed as the text "null".
        String ha1 = md5(username + ":" + realm + ":" + password);
        String ha2 = md5(request.method() + ":" + uri);
        StringBuilder header = new StringBuilder("Digest username=\"").append(username)
                .append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append('"');
        // Any qop value, even "auth,auth-int", is answered as qop=auth.
        if (qop != null) {
            // The first answer sends nc=00000001. The cnonce is 16 hex digits, and a negative long
            // prints in two's-complement form.
            String nc = String.format(Locale.US, "%08x", ++nonceCount);
            String cnonce = String.format(Locale.US, "%016x", random.nextLong());
            header.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"')
                    .append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)).append('"');
        } else {
            header.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
        }
        if (opaque != null) {
            header.append(", opaque=\"").append(opaque).append('"');
        }
        return header.toString();
    }

    private static String md5(String text) {
        try {
            // ISO-8859-1 encoding turns characters outside Latin-1 into '?' before hashing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // A negative byte also prints as two digits, for example -1 as "ff", so each hash
                // is 32 characters long.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform.
            throw new IllegalStateException(e);
        }
    }
}
