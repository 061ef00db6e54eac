/*
 * Carries a user's contact details, with JSON keys set by Gson annotations, and can be built
 * locally from phone, company name and country through ContactInfoBuilder. The constructor leaves
 * accountId, language, timeZone and userId null, and no getter exposes them.
 */
package account.profile;

import com.google.gson.annotations.SerializedName;

public class ContactInfo {

    @SerializedName("accountId")
    private Integer accountId;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("country")
    private String country;
    @SerializedName("language")
    private String language;
    @SerializedName("phone")
    private String phone;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("userId")
    private Integer userId;

    public String getCompanyName() {
        return companyName;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Private, so outside code creates instances only through ContactInfoBuilder or
     * deserialization; any field left unset on the builder stays null.
     */
    private ContactInfo(final String phone,
                        final String companyName,
                        final String country) {
        this.phone = phone;
        this.companyName = companyName;
        this.country = country;
    }

    public static class ContactInfoBuilder {

        private String companyName;
        private String country;
        private String phone;

        /**
         * Each call makes a new ContactInfo from the builder's current values, so one builder can
         * produce several instances.
         */
        public ContactInfo build() {
            return new ContactInfo(phone, companyName, country);
        }

        public ContactInfoBuilder withCompanyName(final String companyName) {
            this.companyName = companyName;
            return this;
        }

        public ContactInfoBuilder withCountry(final String country) {
            this.country = country;
            return this;
        }

        public ContactInfoBuilder withPhone(final String phone) {
            this.phone = phone;
            return this;
        }
    }
}
