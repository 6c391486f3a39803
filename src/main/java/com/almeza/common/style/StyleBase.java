/*
 * Lazily builds one font style from the app's default typeface and hands that same instance to
 * every caller.
 */
package com.almeza.common.style;

import com.dravera.ui.table.style.Style;
import com.almeza.common.BasicActivity;

public class StyleBase {
	private static Style.StyleFont styleFont = null;
	
	public static Style.StyleFont getStyleFont(){
		if( styleFont == null){
			//Font set up
			styleFont = new Style.StyleFont();
			styleFont.setFont(BasicActivity.getDefaultTypeFace());	
		}
		return styleFont;
	}
}
