package com.dravera.ui.table.view;

import android.util.Pair;

import com.dravera.ui.table.style.Style;

import java.util.Formatter;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Collects distinct CSS declaration blocks and gives each a generated class name.
 */
public class CssStyleList{
	private TreeMap<String, String> cssStyles = new TreeMap<String, String>();
	private int idCssStyle = 0;
	
	/**
	 * Identical declaration text reuses its class; new text gets the next number, so names go
	 * class0, class1, and so on.
	 */
	Pair<String, String> add(Style style){
		String newCssStyle = createCssStyle(style);
		String className = cssStyles.get(newCssStyle);
		if(className==null){
			// The key is the whole declaration text, so any difference in color, border, font or
			// alignment yields a new class.
			className = "class"+(idCssStyle++);
			cssStyles.put(newCssStyle, className);
		}
		return new Pair<String, String>(newCssStyle, className);
	}
	
	public int size(){
		return cssStyles.size();
	}

	private String createCssStyle(Style style) {
		Formatter fmt = new Formatter();
		// color background
		fmt.format("    background-color : #%s;\n", getColor(style
				.getBackgroundColor()));
		// border
		fmt.format("    border: %dpx #%s solid;\n", style.getStyleBorder()
				.getThickness(), getColor(style.getStyleBorder().getColor()));

		// font
		String font_weight = "";
		String font_style = "";
		if (style.getStyleFont().getFont() != null) {
			if (style.getStyleFont().getFont().isBold()) {
				font_weight = "bold";
			} else {
				font_weight = "";
			}
			if (style.getStyleFont().getFont().isItalic()) {
				font_style = "italic";
			} else {
				font_style = "";
			}
		}
		// When the font is null or plain, both words are empty and the line keeps the extra
		// spaces.
		fmt.format("    font: %s %s 20px Arial;\n", font_weight, font_style);
		//text align
		fmt.format("    text-align: %s;\n",style.getStyleFont().getHAlign().toString());
		
		return fmt.toString();
	}
	
	public Set<Map.Entry<String, String>> getCssClasses(){
		return cssStyles.entrySet();
	}
	
	/**
	 * Hex formats the full 32-bit ARGB value and drops the first two digits, so 0xff336699 gives
	 * 336699. Values whose alpha byte is below 0x10 are zero-padded to eight digits and keep
	 * every color digit.
	 */
	static String getColor(int intColor){
		Formatter fmt = new Formatter();
		fmt.format("%08x", intColor);
		return fmt.toString().substring(2);
	}
}
