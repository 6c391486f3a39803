/*
 * Static factories that build table styles for a light-gray scheme, reading colours and text size
 * from app resources through the given ContextWrapper. The interlaced builder alternates two row
 * styles that share the StyleBase font instance. The default, border and region-cell styles are
 * built fresh on each call.
 */
package com.almeza.common.style;

import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.dravera.ui.table.builder.InterlacedStyleBuilder;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;
import com.almeza.common.BasicActivity;
import com.almeza.common.R;

public class StyleLGray extends StyleBase{
	public static int ROW_DIMENSION = 45;
	public static int REGROW_DIMENSION = 30;

	/**
	 * Both row styles hold the one cached StyleBase font, so a change to that font shows on both
	 * rows and in any other style holding it.
	 */
	public static InterlacedStyleBuilder createLGrayInterlaced(ContextWrapper cw, TableView wrapper){
		Style row1style = new Style();
		row1style.setStyleFont(getStyleFont());
		row1style.setBackgroundColor(cw.getResources().getColor(R.color.COUNTRY_TABLE_ROW1));
		Style row2style = new Style();
		row2style.setStyleFont(getStyleFont());
		row2style.setBackgroundColor(cw.getResources().getColor(R.color.COUNTRY_TABLE_ROW2));
		InterlacedStyleBuilder builder = new InterlacedStyleBuilder(wrapper, row1style, row2style);
		return builder;
	}
	
	public static Style.StyleBorder createLGrayBorder(ContextWrapper cw){
		Style.StyleBorder sb = new Style.StyleBorder();
		sb.setColor(cw.getResources().getColor(R.color.COUNTRY_TABLE_BORDER));
		sb.setThickness(1);		
		return sb;
	}

	/**
	 * Works on a clone of defStyle, so defStyle's own padding, border and background are left
	 * unchanged. The result gets left alignment, the resource text size, an indent of 10 in its
	 * first position, a gray border and the table background.
	 */
	public static Style createLGrayDefault(ContextWrapper cw, Style defStyle){
		Style style = null;
		try {
			style = (Style)defStyle.clone();
		} catch (CloneNotSupportedException e) {
			Log.e("TableView",e.toString(),e);
		}
		style.getStyleFont().setHAlign(Paint.Align.LEFT);
		style.getStyleFont().setSize((int)cw.getResources().getDimension(R.dimen.text_size));
		style.setPadding(new Style.Indent(10, 0, 0, 0));
		style.setStyleBorder(createLGrayBorder(cw));
		style.setBackgroundColor(cw.getResources().getColor(R.color.TABLE_BACKGROUND));
		return style;
	}
	
	/**
	 * Region cells get their own white bold font rather than the shared one, so changing it leaves
	 * other styles untouched.
	 */
	public static Style createRegionCellStyle(ContextWrapper cw){
		Style regionCell  = new Style();
		regionCell.setPadding(new Style.Indent(10, 0, 0, 0));
		regionCell.setBackgroundColor(cw.getResources().getColor(R.color.COUNTRY_TABLE_REGCELL));
		Style.StyleFont sFont = new Style.StyleFont();
		sFont.setColor(Color.WHITE);
		sFont.setFont(BasicActivity.getDefaultTypeFaceBold());
	    regionCell.setStyleFont(sFont);
	    return regionCell;
	}

	
}
