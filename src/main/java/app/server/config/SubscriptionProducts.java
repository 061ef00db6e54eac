/*
 * Set of five subscription product identifiers, one per tier from stream-for-free to professional
 * plus. There are three fixed sets, for production, acceptance and testing, plus a public
 * constructor for other sets. EnvironmentHolder selects which set is current, starting with
 * PRODUCTION. The identifiers are opaque strings, stored and returned exactly as given.
 */
package app.server.config;

public class SubscriptionProducts {

    /**
     * The three presets are created in declaration order during class initialization, so each is
     * ready before any code reads one, including EnvironmentHolder's default.
     */
    public static final SubscriptionProducts PRODUCTION = createProduction();
    public static final SubscriptionProducts ACCEPTANCE = createAcceptance();
    public static final SubscriptionProducts TESTING = createTesting();

    private String streamForFreeProductId;
    private String basicProductId;
    private String premiumProductId;
    private String professionalProductId;
    private String professionalPlusProductId;

    /**
     * Arguments are stored as passed with no checks, so null or repeated identifiers are kept and
     * returned by the getters.
     */
    public SubscriptionProducts(String streamForFreeProductId, String basicProductId, String premiumProductId, String professionalProductId, String professionalPlusProductId) {
        this.streamForFreeProductId = streamForFreeProductId;
        this.basicProductId = basicProductId;
        this.premiumProductId = premiumProductId;
        this.professionalProductId = professionalProductId;
        this.professionalPlusProductId = professionalPlusProductId;
    }

    /**
     * Each preset factory passes its identifiers in the constructor's order: stream for free,
     * basic, premium, professional, professional plus.
     */
    private static SubscriptionProducts createAcceptance() {
        return new SubscriptionProducts("2c92c0f95bae621a015bb90596db2a15","2c92c0f95c65768c015c827ccc031c64",
                "2c92c0f95bae621a015bb90596b72a0f","2c92c0f95bae621a015bb90596e52a17",
                "2c92c0f95bae621a015bb90596d22a13");
    }

    private static SubscriptionProducts createProduction() {
        return new SubscriptionProducts("2c92a0f94f734499014f8b15bed746f8", "2c92a0ff5c63fae2015c9baba7b51db9",
                "2c92a0fb4f7356aa014f8b1fffd8373f", "2c92a0f94f734497014f8b28690c1f0f",
                "2c92a0fb4fdedfbc014fdfacd08e72e3");
    }

    private static SubscriptionProducts createTesting() {
        return new SubscriptionProducts("2c92c0f94eb42cb2014eba2cc8a04dd5","2c92c0f95c65768c015c680091bb367f",
                "2c92c0f84f0540f3014f078f71a065d6","2c92c0f94f054902014f0799732a668b",
                "2c92c0f84fd7e46a014fdfd53fdf5cc0");
    }

    public String getBasicProductId() {
        return basicProductId;
    }

    public String getPremiumProductId() {
        return premiumProductId;
    }

    public String getProfessionalPlusProductId() {
        return professionalPlusProductId;
    }

    public String getProfessionalProductId() {
        return professionalProductId;
    }

    public String getStreamForFreeProductId() {
        return streamForFreeProductId;
    }
}
