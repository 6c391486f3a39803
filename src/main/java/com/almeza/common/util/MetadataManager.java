/*
 * Holds one process-wide metadata type shared by every caller. It is NONE until set and goes back
 * to NONE on clear.
 */
package com.almeza.common.util;

public class MetadataManager {
	
	public static enum MetadataType {
		TABLE, FIRST_HEADER, SECOND_HEADER, NONE
	}
	
	private static MetadataType type = MetadataType.NONE;
	
	public static MetadataType getType() {
		return type;
	}
	
	public static void setType(MetadataType type) {
		MetadataManager.type = type;
	}
	
	public static void clear(){
		type = MetadataType.NONE;
	}

}
