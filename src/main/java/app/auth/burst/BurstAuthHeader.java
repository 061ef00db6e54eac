/*
 * Immutable holder for the three strings of one Burst auth header: nonce, creation time and
 * password digest.
 */
package app.auth.burst;

public final class BurstAuthHeader {

    public final String nonce;
    public final String created;
    public final String passwordDigest;

    public BurstAuthHeader(String nonce, String created, String passwordDigest) {
        this.nonce = nonce;
        this.created = created;
        this.passwordDigest = passwordDigest;
    }

}
