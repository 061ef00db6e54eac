/*
 * Represents one SDP media section. The "m=" line is the inherited value, the following lines
 * become child SdpAttribute objects, and the media type is taken from the line's lower-cased
 * prefix.
 */
package media.sdp;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SdpMediaDescription extends SdpAttribute {
	private static final String TAG = "SdpMediaDescription";
	
	public enum MediaType {
	    SDP_MEDIA_DESCR_VIDEO, SDP_MEDIA_DESCR_AUDIO, SDP_MEDIA_DESCR_METADATA, SDP_MEDIA_DESCR_UNKNOWN
	}
	
	private List<SdpAttribute> attributes;
	private MediaType mediaType;
	
	/**
	 * The block must not be empty, since its first line is the media line. Types other than video,
	 * audio and metadata map to SDP_MEDIA_DESCR_UNKNOWN.
	 */
	public SdpMediaDescription(List<String> mediaDescrBlock) {
		super(mediaDescrBlock.get(0));
		attributes = new ArrayList<SdpAttribute>();
		
		if(mediaDescrBlock.size() > 1)
			for(int i=1; i<mediaDescrBlock.size(); i++){
				String attr = mediaDescrBlock.get(i);
				addAttribute(attr);
			}

		if (lowerValue.startsWith("m=video"))
			mediaType = MediaType.SDP_MEDIA_DESCR_VIDEO;
		else if(lowerValue.startsWith("m=audio"))
			mediaType = MediaType.SDP_MEDIA_DESCR_AUDIO;
		else if(lowerValue.startsWith("m=metadata"))
			mediaType = MediaType.SDP_MEDIA_DESCR_METADATA;
		else
			mediaType = MediaType.SDP_MEDIA_DESCR_UNKNOWN;
			
	}
	
	private void addAttribute(String parameter){
		Logger2.verbose(TAG, "addParameter()::Parameter="+parameter);
		SdpAttribute attrib = new SdpAttribute(parameter);
		attributes.add(attrib);
	}
	
	/**
	 * Lower-cases the query with Locale.US and returns the first attribute line containing it
	 * anywhere, or null; findAttributeByPrefix matches only line starts.
	 */
	public SdpAttribute findAttributeContaining(String sequence){
		sequence = sequence.toLowerCase(Locale.US);
		for(SdpAttribute attr: attributes)
			if(attr.getLowerValue().contains(sequence))
				return attr;
		return null;
	}
	
	public SdpAttribute findAttributeByPrefix(String prefix){
		prefix = prefix.toLowerCase(Locale.US);
		for(SdpAttribute attr: attributes)
			if(attr.getLowerValue().startsWith(prefix))
				return attr;
		return null;
	}

	public MediaType getMediaType() {
		return mediaType;
	}
	
	@Override
	public String toString(){
		// Prints the media line, then each attribute on its own line indented four spaces.
		StringBuilder b = new StringBuilder(this.value);
		for(int i=0;i<attributes.size();i++){
			b.append("\n    ");
			b.append(attributes.get(i).toString());
		}
		return b.toString();
	}
	
}
