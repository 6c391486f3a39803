/*
 * Checked exception tagged with a Type saying whether a column or a row was not found.
 */
package com.dravera.ui.table.view;

public class ViewException extends Exception 
{

	public static enum Type
	{
		COLUMN_NOT_FOUND,
		ROW_NOT_FOUND,
	}
	
	private Type type;
	
	public ViewException(final Type cause){
		
		super();
		type = cause;
	}

}
