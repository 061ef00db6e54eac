/*
 * A data access point name with credentials, ordered by name so that sorted sets hold APNs in
 * String.compareTo order.
 */
package camera.sim;

import com.google.gson.annotations.SerializedName;

public class AccessPointName implements Comparable<AccessPointName> {
  @SerializedName("autoConfirm")
  private boolean autoConfirm;
  @SerializedName("name")
  private String name;
  @SerializedName("password")
  private String password;
  @SerializedName("ranges")
  private ApnRange[] ranges;
  @SerializedName("username")
  private String username;

  /**
   * ranges and autoConfirm are set only by deserialization; this constructor leaves them null and
   * false.
   */
  public AccessPointName(String name, String username, String password) {
    this.name = name;
    this.password = password;
    this.username = username;
  }

  @Override
  public int compareTo(AccessPointName another) {
    // Throws NullPointerException if either name is null; equal names compare as 0, so a TreeSet
    // keeps only one of them.
    return this.name.compareTo(another.name);
  }

  public String getName() {
    return name;
  }

  public String getPassword() {
    return password;
  }

  public ApnRange[] getRanges() {
    return ranges;
  }

  public String getUsername() {
    return username;
  }

  public boolean isAutoConfirm() {
    return autoConfirm;
  }

  public String toString() {
    return name;
  }
}
