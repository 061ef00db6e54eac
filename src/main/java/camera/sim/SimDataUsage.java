/*
 * SIM data allowance and billing cycle day; helpers express bytes as whole mebibytes of 1,048,576
 * bytes in text and count days until the cycle resets from the device's current date.
 */
package camera.sim;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Locale;

public class SimDataUsage {

  private static long BYTES_PER_MB = 1024 * 1024;

  @SerializedName("billingCycleDay")
  private int billingCycleDay;

  @SerializedName("iccid")
  private String iccid;

  @SerializedName("maxBytes")
  private long maxBytes;

  @SerializedName("usedBytes")
  private long usedBytes;

  public SimDataUsage(String iccid, long maxBytes, long usedBytes, int billingCycleDay) {
    this.iccid = iccid;
    this.maxBytes = maxBytes;
    this.usedBytes = usedBytes;
    this.billingCycleDay = billingCycleDay;
  }

  public int getBillingCycleDay() {
    return this.billingCycleDay;
  }

  public String getRemainingMbText() {
    long remainingBytes = this.maxBytes - this.usedBytes;
    // Integer division drops the remainder: max 10,485,760 and used 3,000,000 leave 7,485,760
    // bytes, shown as 7; usage above the max gives a negative figure.
    return String.format(Locale.getDefault(), "%d", remainingBytes / BYTES_PER_MB);
  }

  public int getDaysInMonth() {
    // Length of the current month in the default time zone, from 28 to 31.
    return Calendar.getInstance().getActualMaximum(Calendar.DATE);
  }

  public int getDaysUntilCycleReset() {
    Calendar c = Calendar.getInstance();
    int currentDay = c.get(Calendar.DATE);
    // Billing day 15 with today 10 gives 5; otherwise the current month's length is added, so
    // today 20 in a 30-day month gives 25, and today 15 gives 30, not 0.
    int result = currentDay < this.billingCycleDay ? this.billingCycleDay
        - currentDay : this.billingCycleDay - currentDay + getDaysInMonth();
    return result;
  }

  public String getIccid() {
    return this.iccid;
  }

  public long getMaxBytes() {
    return this.maxBytes;
  }

  public String getMaxMbText() {
    return String.format(Locale.getDefault(), "%d", this.maxBytes / BYTES_PER_MB);
  }

  public long getUsedBytes() {
    return this.usedBytes;
  }

  public String toString() {
    return "SimDataUsage{"
        + "_iccid='" + this.iccid + '\''
        + ", _maxBytes=" + this.maxBytes
        + ", _usedBytes=" +  this.usedBytes
        + ", _billingCycleDay=" + this.billingCycleDay + '}';
  }
}
