/*
 * Holds one SDP line verbatim plus a Locale.US lower-cased copy that the SDP lookup methods match
 * against case-insensitively.
 */
package media.sdp;

import java.util.Locale;

public class SdpAttribute {
	public String value;
	public String lowerValue;
	
	public String getValue() {
		return value;
	}
	
	public String getLowerValue() {
		return lowerValue;
	}

	public SdpAttribute(String value) {
		this.value = value;
		this.lowerValue = value.toLowerCase(Locale.US);
	}
	
	@Override
	public String toString(){
		return value;
	}

}
