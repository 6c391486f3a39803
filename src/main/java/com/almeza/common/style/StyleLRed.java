/*
 * Static factories for a light-red compare-table scheme: alternating row styles, a header row, a
 * fixed-width first column, value columns, borders and a centred icon background. Colours, sizes
 * and widths come from app resources through the given ContextWrapper. createHeaderCellStyle
 * builds on createLRedHead, and createLRedFirstColumn uses createLRedBorder. The only state kept
 * between calls is the cached icon bitmap and the shared StyleBase font.
 */
package com.almeza.common.style;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;

import com.dravera.ui.table.builder.InterlacedStyleBuilder;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;
import com.almeza.common.BasicActivity;
import com.almeza.common.R;

public class StyleLRed extends StyleBase{

	public static int ROW_WIDTH = 50;
	public static int COLUMN_WIDTH_VALUES = 50;
	
	/**
	 * Decoded from the drawable on the first getDiagramIcon call and reused by every later call.
	 */
	private static Bitmap diagramIcon = null;

	/**
	 * Both row styles hold the one shared StyleBase font instance, so they differ only in
	 * background colour.
	 */
	public static InterlacedStyleBuilder createLRedInterlaced(ContextWrapper cw, TableView wrapper){
		Style row1style = new Style();
		row1style.setStyleFont(getStyleFont());
		row1style.setBackgroundColor(cw.getResources().getColor(R.color.COMPARE_TABLE_ROW1));
		
		Style row2style = new Style();
		row2style.setStyleFont(getStyleFont());
		row2style.setBackgroundColor(cw.getResources().getColor(R.color.COMPARE_TABLE_ROW2));
		InterlacedStyleBuilder builder = new InterlacedStyleBuilder(wrapper, row1style, row2style);
		return builder;
	}
	
	/**
	 * rh is passed straight to setDimension. The bold font is new on each call, so callers such as
	 * createHeaderCellStyle can change it freely.
	 */
	public static Style createLRedHead(ContextWrapper cw, int rh){
		Style headRow = new Style();
		headRow.setBackgroundColor(cw.getResources().getColor(R.color.LRED_HEADER_ROW_BG));
		Style.StyleFont hRowFont = new Style.StyleFont();
		hRowFont.setColor(cw.getResources().getColor(R.color.LRED_HEADER_ROW_COLOR));
		hRowFont.setSize((int)cw.getResources().getDimension(R.dimen.text_size));
		hRowFont.setFont(BasicActivity.getDefaultTypeFaceBold());
		headRow.setStyleFont(hRowFont);
		headRow.setDimension(rh);
		headRow.setVisible(true);
		return headRow;
	}
	
	/**
	 * Auto dimension is off and hyphenation on. The dimension comes from the
	 * tbl_compare_first_column_width resource, and the border is a fresh one from
	 * createLRedBorder.
	 */
	public static Style createLRedFirstColumn(ContextWrapper cw){
		Style firstColumn = new Style();
		firstColumn.setPadding(new Style.Indent(20, 5, 0, 5));
		firstColumn.setVisible(true);
		Style.StyleFont sfcFirst = new Style.StyleFont();
		sfcFirst.setHAlign(Paint.Align.LEFT);
		sfcFirst.setAutoDimension(false);
		sfcFirst.setHyphenation(true);
		sfcFirst.setFont(BasicActivity.getDefaultTypeFace());
		sfcFirst.setSize((int)cw.getResources().getDimension(R.dimen.text_size));
		firstColumn.setStyleFont(sfcFirst);
		firstColumn.setDimension((int)cw.getResources().getDimension(R.dimen.tbl_compare_first_column_width));
		firstColumn.setStyleBorder(createLRedBorder(cw));
		return firstColumn;
	}
	
	
	/**
	 * Value columns are right-aligned and vertically centred, with auto dimension on. dim goes
	 * straight to setDimension, and unlike the first column no border is set.
	 */
	public static Style createLRedOtherColumn(ContextWrapper cw, int dim){
		Style otherColumn = new Style();
		otherColumn.setPadding(new Style.Indent(7, 0, 7, 0));
		
		Style.StyleFont sfcOther = new Style.StyleFont();
					
		sfcOther.setHAlign(Paint.Align.RIGHT);
		sfcOther.setVAlign(Style.VerticalAlign.MIDDLE);
		
		sfcOther.setAutoDimension(true);
		
		sfcOther.setFont(BasicActivity.getDefaultTypeFace());
		sfcOther.setSize((int)cw.getResources().getDimension(R.dimen.text_size));
		otherColumn.setStyleFont(sfcOther);
		otherColumn.setVisible(true);
		otherColumn.setDimension(dim);
		
		return otherColumn;
	}
	
	/**
	 * Makes a new border on each call, with thickness 1 and the compare-table border colour.
	 */
	public static Style.StyleBorder createLRedBorder(ContextWrapper cw){
		Style.StyleBorder sb = new Style.StyleBorder();
		sb.setColor(cw.getResources().getColor(R.color.COMPARE_TABLE_BORDER));
		sb.setThickness(1);		
		return sb;
	}
	
	/*Centered diagram icon background, the bitmap is decoded once and cached */
	public static Style.StyleImageBG getDiagramIcon(ContextWrapper cw){
		// A new image background is made on each call, but every one points at the same cached
		// bitmap, with auto scale off.
		Style.StyleImageBG ib  = new Style.StyleImageBG();
		if( diagramIcon == null){
			diagramIcon = BitmapFactory.decodeResource(cw.getResources(), R.drawable.graph_large_icon);
		}
		ib.setAutoScale(false);
		ib.setImage(diagramIcon);
		ib.setHAlign(Style.HorizontalAlign.CENTER);
		ib.setVAlign(Style.VerticalAlign.MIDDLE);
	    return ib;
	}
	
	/*General method for creating styles for first row cell. Turns on hyphenation */
	public static Style createFirstCellStyle(){
	  
	  Style firstCell = new Style();
	  firstCell.setPadding(new Style.Indent(20, 5, 10, 5));
	  
	  Style.StyleFont sfcFirst = new Style.StyleFont();
	  sfcFirst.setAutoDimension(true);
	  sfcFirst.setHyphenation(true);
	  sfcFirst.setFont(BasicActivity.getDefaultTypeFaceBold());
	  firstCell.setStyleFont(sfcFirst);
	  return firstCell;
	}
	
	/**
	 * Matches createFirstCellStyle except that auto dimension is off.
	 */
	public static Style createBoldCellStyle(){
		  
		  Style firstCell = new Style();
		  firstCell.setPadding(new Style.Indent(20, 5, 10, 5));
		  
		  Style.StyleFont sfcFirst = new Style.StyleFont();
		  sfcFirst.setAutoDimension(false);
		  sfcFirst.setHyphenation(true);
		  sfcFirst.setFont(BasicActivity.getDefaultTypeFaceBold());
		  firstCell.setStyleFont(sfcFirst);
		  return firstCell;
		}
	
	/**
	 * Starts from createLRedHead with dim as its dimension, then overrides colour, right and
	 * bottom alignment, padding of 5 on all sides, and font weight. orangeColor selects the second
	 * font colour, otherwise the first is used.
	 */
	public static Style createHeaderCellStyle(ContextWrapper cw, Integer dim, boolean bold, boolean orangeColor){
		  final Integer HEADER_FONT_COLOR1 = Color.parseColor("#FFFFFF"); 
		  final Integer HEADER_FONT_COLOR2 = Color.parseColor("#F1BE3B");

		  Integer color = HEADER_FONT_COLOR1;
		  if( orangeColor ){
			  color = HEADER_FONT_COLOR2;
		  }
		  
		  Style headerStyle = createLRedHead(cw, dim); 
		  
		  // sf is the very font object held by headerStyle, so the changes below apply in place;
		  // the setStyleFont call at the end reassigns the same object.
		  Style.StyleFont sf = headerStyle.getStyleFont();
		  sf.setColor(color);
		  sf.setAutoDimension(true);
		  sf.setVAlign(Style.VerticalAlign.BOTTOM);
		  sf.setHAlign(Paint.Align.RIGHT);
		  headerStyle.setPadding(new Style.Indent(5, 5, 5, 5));
		  
		  
			// Bold headers may hyphenate; plain ones may not.
			if( bold ){
				sf.setFont(BasicActivity.getDefaultTypeFaceBold());
				sf.setHyphenation(true);
			}else{
				sf.setFont(BasicActivity.getDefaultTypeFace());
				sf.setHyphenation(false);
			}
		  
		  headerStyle.setStyleFont(sf);

		  return headerStyle;
	}
	
	
	/**
	 * Starts with every side at 0, then sets left and right to 1. altStyle 0 adds a top edge and 1
	 * a bottom edge. Any other value, for example 2, leaves only the left and right lines.
	 */
	public static Style.StyleBorder createHeaderRowStyleBorder(ContextWrapper cw, int altStyle){
		Style.StyleBorder sb = new Style.StyleBorder();
		sb.setColor(cw.getResources().getColor(R.color.COMPARE_TABLE_BORDER));
		sb.setThickness(0);
		//set 1 for left and right
		sb.setThicknessLeft(1);
		sb.setThicknessRight(1);
		switch (altStyle) {
		case 0:
			//top border only
			sb.setThicknessTop(1);
			sb.setThicknessBottom(0);
			break;
		case 1:
			//bottom border only
			sb.setThicknessTop(0);
			sb.setThicknessBottom(1);
			break;
		default:
			break;
		}
		return sb;
	}
	
	
}
