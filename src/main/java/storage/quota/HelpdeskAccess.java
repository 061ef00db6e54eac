package storage.quota;

import com.google.gson.annotations.SerializedName;

/**
 * Represents information about support personnel having access to user's account
 */
public final class HelpdeskAccess {

    @SerializedName("allowsHelpdesk")
    private Boolean allowsHelpdesk;

    /**
     * Without SerializedName, Gson uses the field name itself as the JSON key.
     */
    private String allowsHelpdeskExpirationDate;

    /**
     * Boxes the primitive, so objects built here always hold a non-null flag; only deserialized
     * ones can hold null.
     */
    public HelpdeskAccess(final boolean allowsHelpdesk, final String allowsHelpdeskExpirationDate) {
        this.allowsHelpdesk = allowsHelpdesk;
        this.allowsHelpdeskExpirationDate = allowsHelpdeskExpirationDate;
    }

    /**
     * Retrieves expiration date
     *
     * @return {@link String} date
     */
    public String getAllowsHelpdeskExpirationDate() {
        return allowsHelpdeskExpirationDate;
    }

    /**
     * Whether helpdesk access is allowed
     *
     * @return {@link Boolean}
     */
    public Boolean isAllowsHelpdesk() {
        // The return type is boxed, but it is never null: a missing flag reads as false.
        return allowsHelpdesk != null && allowsHelpdesk;
    }

    /**
     * Sets expiration date
     *
     * @param allowsHelpdeskExpirationDate access expiration date
     */
    public void setAllowsHelpdeskExpirationDate(final String allowsHelpdeskExpirationDate) {
        this.allowsHelpdeskExpirationDate = allowsHelpdeskExpirationDate;
    }
}
