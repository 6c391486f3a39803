/*
 * Tracks a single selection among radio cells in a table. It holds the currently checked cell and
 * the previously checked cell, each with (row, column) coordinates, where (-1,-1) means none. The
 * setChecked overloads record a new selection, and refreshGroup then writes an unchecked copy at
 * the old coordinates and a checked copy at the new ones. The view overload also gives the checked
 * copy a flash background and an inverted font colour. clear unchecks the current cell and resets
 * the group.
 */
package com.almeza.common.table;

import android.graphics.Color;
import android.util.Pair;

import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup {


	private CellRadio oldCheckedCell;
	private CellRadio newCheckedCell;
	private Pair<Integer, Integer> oldCoordinatesCheckedCell;
	private Pair<Integer, Integer> newCoordinatesCheckedCell;
	private List<CellRadio> cellRadios;
	/**
	 * Opaque grey in ARGB. init does not reset it.
	 */
	private int flash_color = 0xFF7F7F7F;
	

	public CustomRadioGroup() {

		init();
	}
	
	public CustomRadioGroup(int color){
		init();
		flash_color = color;
	}
	
	private void init(){
		newCheckedCell = new CellRadio();
		oldCheckedCell = new CellRadio();
		newCoordinatesCheckedCell = new Pair<Integer,Integer>(-1,-1);
		oldCoordinatesCheckedCell = new Pair<Integer,Integer>(-1,-1);
		cellRadios = new ArrayList<CellRadio>();
		
	}


	public void setChecked(CellRadio checkedCell , int rowNum, int columnNum ){
		
		// The previous selection moves to old only when old and new differ. For example, starting
		// from (-1,-1), checking (2,0) and then (3,0) gives old (2,0) and new (3,0).
		if (!oldCoordinatesCheckedCell.equals(newCoordinatesCheckedCell)){
			oldCheckedCell=newCheckedCell; 
			oldCoordinatesCheckedCell=newCoordinatesCheckedCell;
		}
		
		newCoordinatesCheckedCell = new Pair<Integer, Integer>(rowNum,columnNum);
		newCheckedCell = checkedCell;
		
	}
	
	public void clear(TableViewInterface view){
		
		CellRadio cl_new = new CellRadio(newCheckedCell.getId());
		cl_new.setStyle(newCheckedCell.getStyle());
		cl_new.setValue(newCheckedCell.getValue());
		cl_new.setCode(newCheckedCell.getCode());
		cl_new.setChecked(false);
		

		if (newCoordinatesCheckedCell.first >= 0) {
		view.getModel().setCell(cl_new, newCoordinatesCheckedCell.first, newCoordinatesCheckedCell.second);
        view.refreshCell(newCoordinatesCheckedCell.first, newCoordinatesCheckedCell.second);
		}
        
        // Also empties cellRadios, so cells must be added again before the id and code overloads
        // can match anything.
        init();
	}
	
	public void setChecked(int valueId){
		
		if (!oldCoordinatesCheckedCell.equals(newCoordinatesCheckedCell)){
			oldCheckedCell=newCheckedCell; 
			oldCoordinatesCheckedCell=newCoordinatesCheckedCell;
		}
		
		
		// j stays 0, so coordinates are (position in cellRadios, 0). If several cells match, the
		// last one wins. If none match, new keeps its previous value even though old has already
		// shifted.
		int i=0,j=0;
		for (CellRadio cell: cellRadios){
			if (cell.getId() == valueId) {
				newCoordinatesCheckedCell = new Pair<Integer, Integer>(i,j);
				newCheckedCell = cell;
			}
			i++;	
		}
		
	}
	
	public void setChecked(String value){
		
		if (!oldCoordinatesCheckedCell.equals(newCoordinatesCheckedCell)){
			oldCheckedCell=newCheckedCell; 
			oldCoordinatesCheckedCell=newCoordinatesCheckedCell;
		}
		
		
		int i=0,j=0;
		for (CellRadio cell: cellRadios){
			// Matching is by code through Utils.checkIfEquals, not by id.
			if (Utils.checkIfEquals(cell.getCode(), value)) {
				newCoordinatesCheckedCell = new Pair<Integer, Integer>(i,j);
				newCheckedCell = cell;				
			}
			i++;	
		}
		
	}
	
	public void add(CellRadio cellRadio){
		cellRadios.add(cellRadio);
	}
	
	/**
	 * Builds a new checked copy instead of changing the stored cell.
	 */
	public CellRadio updateNewCheckedCell(){
		CellRadio cellRadio = new CellRadio();
		cellRadio.setCode(newCheckedCell.getCode());
		cellRadio.setId(newCheckedCell.getId());
		cellRadio.setStyle(newCheckedCell.getStyle());
		cellRadio.setValue(newCheckedCell.getValue());
		cellRadio.setChecked(true);
		return cellRadio;
	}
	
	public CellRadio updateOldCheckedCell(){
		CellRadio cellRadio = new CellRadio();
		cellRadio.setStyle(oldCheckedCell.getStyle());
		cellRadio.setValue(oldCheckedCell.getValue());
		cellRadio.setCode(oldCheckedCell.getCode());
		cellRadio.setId(oldCheckedCell.getId());
		cellRadio.setChecked(false);
		return cellRadio;
	}
	

	public CellRadio flashNewCheckedCell(TableViewInterface view){
		CellRadio cellRadio = new CellRadio();
		try{
			// If cloning the font fails, the copy gets no style from this method.
			Style style = view.getStyleBuilder().build(newCheckedCell,
	    			view.getController().getTableModel().getColumn(newCoordinatesCheckedCell.second),
	    			view.getController().getTableModel().getRow(newCoordinatesCheckedCell.first),true);
			style.setBackgroundColor(flash_color);
			Style.StyleFont styleFont;
			styleFont = (Style.StyleFont) style.getStyleFont().clone();
			// Example: 0xFF102030 becomes 0xFFEFDFCF, with alpha kept.
			int inverted_color = invertColor(styleFont.getColor());
			styleFont.setColor(inverted_color);
			style.setStyleFont(styleFont);
	    	
	    	cellRadio.setStyle(style);
	    	
		}
		catch (CloneNotSupportedException e) {
			
		}
		

		cellRadio.setCode(newCheckedCell.getCode());
		cellRadio.setId(newCheckedCell.getId());
		
		cellRadio.setValue(newCheckedCell.getValue());
		cellRadio.setChecked(true);
		return cellRadio;
	}
	
	public Pair<Integer, Integer> getOldCoordinatesCheckedCell(){
		return oldCoordinatesCheckedCell;
	}

	
	public void refreshGroup( TableViewInterface view){
		
			// Nothing is written when old and new coordinates are equal. The old cell is unchecked
			// before the new one is written.
			if (!oldCoordinatesCheckedCell.equals(newCoordinatesCheckedCell)) {
	        if (oldCoordinatesCheckedCell.first >= 0) {
	        view.getModel().setCell(updateOldCheckedCell(), oldCoordinatesCheckedCell.first, oldCoordinatesCheckedCell.second);
	        view.refreshCell(oldCoordinatesCheckedCell.first, oldCoordinatesCheckedCell.second);
	        }
	        
	        view.getModel().setCell(flashNewCheckedCell(view), newCoordinatesCheckedCell.first, newCoordinatesCheckedCell.second);
	        view.refreshCell(newCoordinatesCheckedCell.first, newCoordinatesCheckedCell.second);
			}
		
	}
	
	public void refreshGroup( TableModelInterface tableModel){
		// Unlike the view overload, this writes both cells unconditionally and without flash
		// styling. Coordinates of (-1,-1) are skipped.
		if (oldCoordinatesCheckedCell.first >= 0)
		tableModel.setCell(updateOldCheckedCell(), oldCoordinatesCheckedCell.first, oldCoordinatesCheckedCell.second);
		if (newCoordinatesCheckedCell.first >= 0)
		tableModel.setCell(updateNewCheckedCell(), newCoordinatesCheckedCell.first, newCoordinatesCheckedCell.second);
	}
	
	public int invertColor(int inputColor)
	{
	   int A = Color.alpha(inputColor);
	   int R = 255 - Color.red(inputColor);
	   int G = 255 - Color.green(inputColor);
	   int B = 255 - Color.blue(inputColor);
	 
	   int outputColor = Color.argb(A,R,G,B);
	 
	   return outputColor;
	}
	
	/**
	 * Counts the added cells. Only clear resets it.
	 */
	public int size(){
		return cellRadios.size();
	}


}
