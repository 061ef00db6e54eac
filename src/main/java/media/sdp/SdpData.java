/*
 * Builds an ordered list of entries from a session description. Each line before the first "m="
 * line becomes a plain SdpAttribute, and every section from an "m=" line up to the next one
 * becomes an SdpMediaDescription. Lookups then walk that list and return the first match.
 */
package media.sdp;

import app.util.Logger2;
import media.sdp.SdpMediaDescription.MediaType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helping class to handle complete Session Description (SDP)
 */
public class SdpData {
	private static final String TAG = "SdpData";
	
	private List<SdpAttribute> entries;
	
	public SdpData(String sessionDescriptor){
		Logger2.verbose(TAG, "SdpData()::SDP="+sessionDescriptor);
		entries = new ArrayList<SdpAttribute>();

		// Splits on '\n' only, so lines of CRLF text keep a trailing '\r'.
		String[] params = sessionDescriptor.split("[\n]");
		List<String> paramList = Arrays.asList(params);
		
		for(int i=0; i<paramList.size(); i++){
			String param = paramList.get(i);
			
			// Everything from the first media line on, including later non-media lines, is handed
			// to parseMediaBlocks, and the loop stops here.
			if(param.startsWith("m=")){
				List<String> mediaBlocks = paramList.subList(i, paramList.size());
				parseMediaBlocks(mediaBlocks);
				break; //stop after media blocks are done..
			}else{
				addRootAttribute(param);
			}
		}
		
	}

	
	private void addMediaDescription(List<String> mediaBlock){
		Logger2.verbose(TAG, "addMediaDescriptionBlock()::Block="+mediaBlock);
		SdpAttribute descr = new SdpMediaDescription(mediaBlock);
		entries.add(descr);
	}
	
	private void addRootAttribute(String parameter){
		Logger2.verbose(TAG, "addRootParam()::Parameter="+parameter);
		SdpAttribute attr = new SdpAttribute(parameter);
		entries.add(attr);
	}
	
	/**
	 * Recursively cuts off the block before the next "m=" line. For [m=video, a=x, m=audio, a=y]
	 * it adds the two-line video block, then recurses on [m=audio, a=y], which has no further "m="
	 * line and is added whole. Recursion depth grows with the number of media sections.
	 */
	private void parseMediaBlocks(List<String> mediaBlocks){
		
		if(mediaBlocks.size() == 1){
			addMediaDescription(mediaBlocks);
		}else{
			for(int i=1; i<mediaBlocks.size(); i++){
				String param = mediaBlocks.get(i);
				if(param.startsWith("m=")){
					List<String> mediaBlock = mediaBlocks.subList(0, i);
					addMediaDescription(mediaBlock);
					
					List<String> remainingMediaBlocks = mediaBlocks.subList(i, mediaBlocks.size());
					parseMediaBlocks(remainingMediaBlocks);
					return;
				}
			}
			addMediaDescription(mediaBlocks);
		}

	}

	
	public boolean hasMediaDescription(MediaType sdpMediaDescriptionType){
		for(SdpAttribute attr: entries){
			if(attr instanceof SdpMediaDescription){
				SdpMediaDescription descr = (SdpMediaDescription) attr;
				if(descr.getMediaType().equals(sdpMediaDescriptionType)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Matches root lines and the "m=" lines of media descriptions, but not the attribute lines
	 * inside a media section.
	 */
	public SdpAttribute findAttributeByPrefix(String prefix){
		prefix = prefix.toLowerCase(Locale.US);
		for(SdpAttribute attr: entries){
			if(attr.getLowerValue().startsWith(prefix))
				return attr;
		}
		return null;
	}
	
	public SdpMediaDescription getMediaDescription(MediaType type){
		for(SdpAttribute attr: entries){
			if(attr instanceof SdpMediaDescription){
				SdpMediaDescription descr = (SdpMediaDescription) attr;
				if(descr.getMediaType().equals(type)){
					return descr;
				}
			}
		}
		return null;
	}
	
	public List<SdpMediaDescription> getMediaDescriptions(){
		List<SdpMediaDescription> list = new ArrayList<SdpMediaDescription>();
		for(SdpAttribute attr: entries)
			if(attr instanceof SdpMediaDescription)
				list.add((SdpMediaDescription) attr);
		
		return list;
	}

	@Override
	public String toString(){
		// Joins entries with '\n' in parse order; media descriptions add their own indented
		// attribute lines.
		StringBuilder b = new StringBuilder();
		
		for(int i=0;i<entries.size(); i++){
			if(i>0)
				b.append("\n");
			b.append(entries.get(i).toString());
		}
		
		return b.toString();
	}
}
