/*
 * Parses an SDP fmtp line into name/value attributes held in a MultiValueMap keyed by lower-cased
 * names. The getters lower-case the query the same way before looking it up.
 */
package media.sdp;

import app.util.Logger2;
import camera.util.MultiValueMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FmtpData {
	private static final String TAG = "FmtpData";
	
	private MultiValueMap<String, String> attributes;

	public FmtpData(String fmtp) {
		attributes = new MultiValueMap(30, 10);
		Logger2.verbose(TAG, "FmtpData()::FMTP="+fmtp);
		
		String fmtpString = fmtp;
		
		// Drops the "a=fmtp:<payload type>" prefix up to its first space, leaving only the
		// semicolon-separated parameters.
		if (fmtpString.startsWith("a=fmtp")) {
			fmtpString = fmtpString.substring(fmtp.indexOf(" "));
		}
		
		String[] params = fmtpString.split(";");
		
		for (String param : params) {
			param = param.trim();
			// Splits at the first '=' only, so Base64 values ending in '=' padding stay whole;
			// items without '=' are skipped.
			int idx = param.indexOf("=");
			if (idx < 0) {
				continue;
			}
			
			String name = param.substring(0, idx);
			String val = param.substring(idx+1);
			addAttribute(name, val);
		}
		
		logAttributes();
	}
	
	private void logAttributes() {
		
		for (Map.Entry<String, List<String>> entries : attributes.entrySet()) {
			Logger2.verbose(TAG, entries.getKey()+": "+entries.getValue());
		}
	}
	
	public void addAttribute(String key, String val) {
		attributes.put(key.toLowerCase(), val);
	}
	
	public boolean hasAttribute(String key) {
		return attributes.containsKey(key.toLowerCase());
	}
	
	public List<String> getAttributeValues(String key){
		return attributes.getValues(key.toLowerCase());
	}
	
	/**
	 * Returns the first value stored under the key, or null when none exists.
	 */
	public String getAttribute(String key){
		List<String> list = attributes.getValues(key.toLowerCase(Locale.US));
		if(list != null && !list.isEmpty()){
			return list.get(0); //return first occurrence  
		}else //key not found
			return null;
	}
	
	public void setAttribute(String key, String val){
		attributes.putSingle(key.toLowerCase(), val);
	}
	
	@Override
	public String toString(){
		// Writes one "key: value" line per stored value, using the lower-cased keys.
		StringBuilder b = new StringBuilder();
		for(Map.Entry<String, List<String>> ent: attributes.entrySet())
			for(String val: ent.getValue()){
				b.append(ent.getKey()); //TODO: use original parameter names!
				b.append(": ");
				b.append(val);
				b.append("\r\n");
			}
		
		return b.toString();
	}
	
}
