/*
 * Picks a screenshot builder from the requested type, and uses the table builders only when the
 * context implements TableExportable. SIMPLE, and every case not matched, falls back to
 * ScreenShotNotTopPanel.
 */
package com.almeza.common.screenshot;

import android.content.Context;

public class ScreenShotFactory {
	
	public enum Type {
		SIMPLE,
		SIMPLENOTCAP,
		FORTABLE,
		FORTABLECROP
	}; 
	int TABLE_HEIGHT = 20000;
	int COUNT_ROW = 20;
	
	public ScreenShotBuilder getScreenShotBuilder(Type type, Context context) {
		return (context instanceof TableExportable && type == Type.FORTABLE) ? new ScreenShotTableForParts(TABLE_HEIGHT, context)
		  : (context instanceof TableExportable && type == Type.SIMPLENOTCAP) ? new ScreenShotNotTopPanel(context)
				:(context instanceof TableExportable && type == Type.FORTABLECROP) ? new ScreenShotTableCropForParts(COUNT_ROW, context)   
			              : new ScreenShotNotTopPanel(context);
	}
	
}
