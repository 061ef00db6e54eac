/*
 * Maps the 5-bit AAC audio object type ID to an enum constant. Only ID 2 (AAC_LC) is recognised
 * here.
 */
package app.audio.format.aac;

import java.util.HashMap;

public enum AudioObjectType {

	NULL(		0x00),
	AAC_LC(		0x02);

	private static HashMap<Integer, AudioObjectType> typeIdMap =
		new HashMap<Integer, AudioObjectType>();

	static {
		for ( AudioObjectType type : AudioObjectType.values() ) {
			typeIdMap.put( type.getTypeId(), type );
		}
	}

	private final int typeId;

	AudioObjectType( int typeId ) {
		this.typeId = typeId;
	}

	public static AudioObjectType parse( int typeId ) {
		if ( typeIdMap.containsKey( typeId ) ) {
			return typeIdMap.get( typeId );
		} else {
			// Unknown IDs return NULL instead of null, so callers compare constants without a null
			// check.
			return NULL;
		}
	}

	public int getTypeId() {
		return typeId;
	}

}
