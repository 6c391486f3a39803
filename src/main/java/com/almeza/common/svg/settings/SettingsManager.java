/*
 * Reads each setting from the default SharedPreferences and falls back to a default stored as a
 * string resource. Int colors, strings, a float size and resource ids are all derived from those
 * string values. A resource id comes from a path string that is turned into a resource name.
 */
package com.almeza.common.svg.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.almeza.common.R;

public class SettingsManager implements Configuration {
	
	private final Context context;
	private final SharedPreferences preferences;
	
	public SettingsManager(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private int getDefSettingIntValue( int defKey) {
		String defValue = context.getResources().getString(defKey);
		// The default must be a form Color.parseColor accepts, such as "#RRGGBB", or it throws
		// IllegalArgumentException.
		return Color.parseColor(defValue);
	}

	private int getIntSettingValue( String prefKey, int defKey) {
		// The default is computed on every call, even when the preference is set, and a stored
		// value under this key must be an int.
		return preferences.getInt( prefKey, getDefSettingIntValue(defKey ));
	}
	
	@Override
	public int getMessageBoxBackgroundColor() {
		return getIntSettingValue(MESSAGEBOX_BG_COLOR, R.string.def_messagebox_background_color);
	}

    @Override
	public String getMessageBoxTitleColor() {
		return getStringSettingValue(MESSAGEBOX_TITLE_COLOR, R.string.def_messagebox_title_color);
	}

    @Override
	public String getMessageBoxValueColor() {
		return getStringSettingValue(MESSAGEBOX_VALUE_COLOR, R.string.def_messagebox_value_color);
	}

	@Override
	public float getMessageBoxTextSize() {
		// Float.parseFloat throws NumberFormatException if the stored or default text is not
		// numeric.
		return Float.parseFloat(getStringSettingValue(MESSAGEBOX_TEXT_SIZE, R.string.def_messagebox_text_size));
	}
	
	private String getDefSettingValue( int defKey) {
		return context.getResources().getString(defKey);
	}

	private String getStringSettingValue( String prefKey, int defKey) {
		return preferences.getString(prefKey, getDefSettingValue(defKey));
	}


	@Override
	public int getSVGResouceId() {
		StringBuilder res=new StringBuilder(getStringSettingValue(SettingsManager.SVG_FILE, R.string.def_map_svg_file));
		// For example, "res/raw/map.svg" keeps the characters from index 4 up to ".svg", giving
		// "raw/map", which getIdentifier resolves as type/name in the app package and returns 0 if
		// unknown. A path without ".svg" makes substring throw.
		return context.getResources().getIdentifier(res.substring("res/".length(), res.lastIndexOf(".svg")), null, context.getPackageName());
	}

	@Override
	public int getDataResouceId() {
		StringBuilder res=new StringBuilder(getStringSettingValue(SettingsManager.DATA_FILE, R.string.def_data_file));
		// Works the same way as the SVG id, but cuts at ".xml".
		return context.getResources().getIdentifier(res.substring("res/".length(), res.lastIndexOf(".xml")), null, context.getPackageName());
	}



}
