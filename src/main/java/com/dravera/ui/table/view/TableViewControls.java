/*
 * Contract for a component bound to a TableView that paints the table onto a Canvas within a
 * visible Rect, using the style builder and cell collection it is handed, and supplies a View for
 * a column or row given a convertView.
 */
package com.dravera.ui.table.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.StyleBuilder;

public interface TableViewControls {

	public int getRectBackgroundColor();
	
	public int getWidth();
	
	public int getHeight();

	public void setTableView(final TableView table);
	
	void onDraw(final Canvas canvas, final Rect visible);
	
	public void setStyleBuilder(StyleBuilder styleBuilder); 

	public void setCellTableCollection(CellTableCollection cellTableCollection);

	public View getColumnView(final View convertView, final Column column);
	
	public View getRowView(final View convertView, final Row row);

	public TableView getTableView();
}
