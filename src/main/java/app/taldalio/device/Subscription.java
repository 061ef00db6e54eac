/*
 * Gson-mapped subscription of a user, optionally bound to a camera. subscriptionType is not read
 * from a serialized name. It is resolved from productId through PlanResolver the first time
 * getSubscriptionType, hasKnownType, isFree or isNotFree runs, and that cached value is reused
 * afterwards.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

import billing.plan.PlanResolver;

public class Subscription {

    private static final String TAG = "Subscription";

    @SerializedName("userId")
    private int userId;
    @SerializedName("nrCloudRecordingHours")
    private int nrCloudRecordingHours;

    @SerializedName("productName")
    private String productName;

    @SerializedName("productId")
    private String productId;

    /**
     * Non-API value, resolved from {@link #productId}.
     */
    private SubscriptionType subscriptionType;

    @SerializedName("subscriptionId")
    private String subscriptionId;

    @SerializedName("cameraId")
    private long cameraId;

    @SerializedName("mobileEvents")
    private int mobileEvents;

    /**
     * productId is not set here, so a subscription built this way resolves its type from a null
     * productId. The int cameraId widens to the long field.
     */
    public Subscription(String productName, String subscriptionId, int cameraId) {

        this.productName = productName;
        this.subscriptionId = subscriptionId;
        this.cameraId = cameraId;
    }

    /**
     * Runs only while the cached type is null. If PlanResolver returns null, the next query
     * resolves again, and hasKnownType, isNotFree and isFree then treat null as unequal to any
     * constant.
     */
    private void resolveType() {
        subscriptionType = PlanResolver.resolvePlan(productId);
    }

    //region Getters and setters

    public long getCameraId() {
        return cameraId;
    }

    public int getMobileEvents() {
        return mobileEvents;
    }

    public int getNrCloudRecordingHours() {
        return nrCloudRecordingHours;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Type of the subscription, resolved from the product id on first use.
     */
    public SubscriptionType getSubscriptionType() {

        if (subscriptionType == null)
            resolveType();

        return subscriptionType;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * True only for a positive count, so 0 or a negative count means no mobile events.
     */
    public boolean hasMobileEvents() {
        return mobileEvents > 0;
    }

    /**
     * 0 marks a subscription not bound to a camera, which is also the value when cameraId is
     * absent from the JSON.
     */
    public boolean hasNoCamera() {
        return cameraId == 0L;
    }

    public boolean hasKnownType() {

        if (subscriptionType == null)
            resolveType();

        return subscriptionType != SubscriptionType.Unknown;
    }

    /**
     * Exact negation of isFree, so Unknown and every paid type count as not free.
     */
    public boolean isNotFree() {

        if (subscriptionType == null)
            resolveType();

        return subscriptionType != SubscriptionType.StreamForFree;
    }

    public boolean isFree() {

        if (subscriptionType == null)
            resolveType();

        return subscriptionType == SubscriptionType.StreamForFree;
    }

    /**
     * No setter changes productId, so these setters cannot make the cached subscriptionType stale.
     */
    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }

    public void setMobileEvents(int MobileEvents) {
        this.mobileEvents = MobileEvents;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    //endregion

    @Override
    public String toString() {
        return "Subscription{" +
                "_productName='" + productName + '\'' +
                ", _productId='" + productId + '\'' +
                ", _subscriptionType='" + subscriptionType + '\'' +
                ", _subscriptionId='" + subscriptionId + '\'' +
                ", _cameraId=" + cameraId +
                ", _mobileEvents=" + mobileEvents +
                '}';
    }

    /**
     * Unknown is the value hasKnownType tests against, and StreamForFree is the only type isFree
     * treats as free.
     */
    public enum SubscriptionType {
        StreamForFree,
        Basic,
        Premium,
        Professional,
        ProfessionalPlus,
        Unknown
    }
}
