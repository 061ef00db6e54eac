/*
 * Builds a Burst auth header from a password. It stamps the current UTC time, draws a random
 * 16-byte nonce and hashes nonce, time and password together with SHA-1, then returns the Base64
 * nonce, the time text and the Base64 digest.
 */
package app.auth.burst;

import android.util.Base64;

import app.util.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class BurstAuthenticator {

    /**
     * Shared by all calls; the static block pins it to UTC, and each formatted time is 24
     * characters ending in a literal Z.
     */
    private final static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static BurstAuthHeader createAuthHeader(String password) {

        String created = dateFormat.format(new Date());
        Logger2.debug("Burst", "Created=" + created);

        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        String nonceStr = Base64.encodeToString(nonce, Base64.NO_WRAP);
        Logger2.debug("Burst", "Nonce=" + nonceStr);

        byte[] timeBuff = created.getBytes();
        byte[] headerBuff = password.getBytes();

        // The digest input is the raw nonce bytes, then the created text and the password in the
        // default charset; with an 8-byte password that is 16 + 24 + 8 = 48 bytes, and the 20-byte
        // SHA-1 result encodes to 28 Base64 characters.
        byte[] beforeEncode = new byte[nonce.length + timeBuff.length + headerBuff.length];
        System.arraycopy(nonce, 0, beforeEncode, 0, nonce.length);
        System.arraycopy(timeBuff, 0, beforeEncode, nonce.length, timeBuff.length);
        System.arraycopy(headerBuff, 0, beforeEncode, nonce.length + timeBuff.length, headerBuff.length);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        digest.update(beforeEncode);
        byte[] afterDigest = digest.digest();
        String passwordDigest = Base64.encodeToString(afterDigest, Base64.NO_WRAP);

        return new BurstAuthHeader(nonceStr, created, passwordDigest);
    }

}
