/*
 * Holds a user's profile, either read from JSON by Gson or built from an email and names through
 * UserProfileBuilder. The ids are boxed so an absent value stays null, and the int getters turn
 * that into -1; accountOwner is a primitive and reads false when absent.
 */
package account.profile;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("accountId")
    private Integer accountId;
    @SerializedName("email")
    private String email;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("userId")
    private Integer userId;
    @SerializedName("accountOwner")
    private boolean accountOwner;

    /**
     * Unboxes accountId and returns -1 when it is null, as in a builder-made profile, where the
     * constructor never sets it.
     */
    public int getAccountId() {
        return accountId != null ? accountId : -1;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getUserId() {
        return userId != null ? userId : -1;
    }

    public boolean isAccountOwner() {
        return accountOwner;
    }

    /**
     * Sets only the three text fields; accountId and userId stay null and accountOwner stays
     * false, so getAccountId and getUserId return -1 for locally built profiles.
     */
    private UserProfile(final String email, final String firstName, final String lastName) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static class UserProfileBuilder {

        private String email;
        private String firstName;
        private String lastName;

        public UserProfile build() {
            return new UserProfile(email, firstName, lastName);
        }

        public UserProfileBuilder withEmail(final String email) {
            this.email = email;
            return this;
        }

        public UserProfileBuilder withFirstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        public UserProfileBuilder withLastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }
    }
}
