/*
 * Holds the SharedPreferences keys and the getters for message box colors and text size and for
 * the map and data resource ids. Background color is an int, while the title and value colors are
 * strings.
 */
package com.almeza.common.svg.settings;

public interface Configuration {
	
	public static final String MESSAGEBOX_BG_COLOR = "tooltipColor";
	public static final String MESSAGEBOX_DESC_COLOR = "messagebox_description_color";
	public static final String MESSAGEBOX_TITLE_COLOR = "messagebox_title_color";
    public static final String MESSAGEBOX_VALUE_COLOR = "messagebox_value_color";
	
	String getMessageBoxTitleColor();
    String getMessageBoxValueColor();
	
	int getMessageBoxBackgroundColor();

	float getMessageBoxTextSize();
	
	public static final String MESSAGEBOX_TEXT_SIZE = "editToolTipSizeText";
	
	
	public static final String SVG_FILE = "def_map_svg_file";

	public static final String DATA_FILE = "def_data_file";
	
	int getDataResouceId();

    int getSVGResouceId();

}
