/*
 * Holds fixed colour scales for maps and legends: one array per class count from one to six, plus
 * a nine-entry PRIMARY_COLORS scale, all starting with the same first entry. Legend colours are
 * "#" strings made from FIVE_COLORS once, when the class is loaded.
 */
package com.almeza.common;

public class ColorScheme {
	public static final int MAP_NO_DATA_REGION_COLOR = 0xFFFFFFFF;
	
	public static final int ONE_COLOR = 0xCEDAE5;
	
	public static final int[] TWO_COLORS = new int[] {
			0xCEDAE5, 
			0x90B9CE};
	
	public static final int[] THREE_COLORS = new int[] {
			0xCEDAE5,
			0x90B9CE, 
			0x3A80AE};
	
	public static final int[] FOUR_COLORS = new int[] {
			0xCEDAE5,
			0x90B9CE, 
			0x3A80AE, 
			0x06407C};
	
	public static final int[] FIVE_COLORS = new int[] {
			0xCEDAE5,
			0x90B9CE, 
			0x3A80AE, 
			0x06407C, 
			0x06214A};
	
	public static final int[] SIX_COLORS = new int[] {
			0xCEDAE5,
			0x90B9CE, 
			0x609CC0,
			0x3A80AE, 
			0x1C6099, 
			0x06214A};
	
	public static final int[] PRIMARY_COLORS = new int[] {
			0xE7EAEE, 
			0xCEDAE5,
			0xB7CADD, 
			0x90B9CE, 
			0x609CC0,
			0x3A80AE, 
			0x1C6099, 
			0x06407C, 
			0x06214A};
	
	/**
	 * Integer.toHexString writes no leading zeros and no alpha padding, so each string holds only
	 * the digits of the int as written.
	 */
	public static final String EMPTY_MAP_COLOR = "#" + Integer.toHexString(0xBCBEC0);
	
	// Legend colors follow the five-color scale
	public static final String LEGEND_ITEM_COLOR_1 	= 
					"#" + Integer.toHexString(FIVE_COLORS[0]);
	public static final String LEGEND_ITEM_COLOR_2 	= 
					"#" + Integer.toHexString(FIVE_COLORS[1]);
	public static final String LEGEND_ITEM_COLOR_3 	= 
					"#" + Integer.toHexString(FIVE_COLORS[2]);
	public static final String LEGEND_ITEM_COLOR_4 	= 
					"#" + String.format("%06x", FIVE_COLORS[3]);
	public static final String LEGEND_ITEM_COLOR_5 	= 
					"#" + String.format("%06x", FIVE_COLORS[4]);
	
	/**
	 * Made from the same value as MAP_NO_DATA_REGION_COLOR, but written as a "#" string.
	 */
	public static final String LEGEND_ITEM_NO_DATA 	= "#" + Integer.toHexString(0xFFFFFFFF);
}
