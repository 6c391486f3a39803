/*
 * Supplies the default row and column header views, grey centered TextViews that show the model
 * position, along with the header sizes. It also draws the borders of the loaded cells. Border
 * styles come from the StyleBuilder for each cell, column and row, reached through the
 * CellTableCollection by list index. Paints are cached in an LRU map keyed by color and thickness.
 * The constructor needs a TableView with a context, because it converts the 30 by 20 dp header
 * size to pixels there.
 */
package com.dravera.ui.table.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.StyleBuilder;
import com.dravera.ui.table.collections.LruHashMap;
import com.dravera.ui.table.style.Style.StyleBorder;
import com.dravera.ui.table.view.CellTableCollection.ColumnBundle;
import com.dravera.ui.table.view.CellTableCollection.RowBundle;
import com.dravera.ui.table.view.CellTableCollection.ViewBundle;

public class DefaultTableViewControls implements TableViewControls {
	
	private static final int STROKE_WIDTH = 1;
	private static final int CONTROL_WIDTH = 30;
	private static final int CONTROL_HEIGHT = 20;
	private static final int BACKGROUND_COLOR = 0xffe9e9e9;
	private static final int TEXT_COLOR = 0xff000000;

	private TableView tableView = null;
	private CellTableCollection cellTableCollection = null;
	private StyleBuilder styleBuilder = null;

	private static final int INITIAL_SIZE_LRU_CACHE = 50;
	private static final int MAX_SIZE_LRU_CACHE = 500;

	private final LruHashMap<String, Paint> cachePaints = new LruHashMap<String, Paint>(
			INITIAL_SIZE_LRU_CACHE, MAX_SIZE_LRU_CACHE);

	private int mWidth;
	private int mHeight;

	private DefaultTableViewControls() {
	}

	public int getStrokeWidth() {
		return STROKE_WIDTH;
	}

	/**
	 * The table view must be set before the style builder and context are read from it. At a
	 * density of 2, mWidth becomes 60 px and mHeight 40 px; the cast truncates fractions.
	 */
	public DefaultTableViewControls(TableView tableView,
			CellTableCollection cellTableCollection) {
		setCellTableCollection(cellTableCollection);
		setTableView(tableView);
		setStyleBuilder(getTableView().getStyleBuilder());

		Context cntx = getContext();

		mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				CONTROL_WIDTH, cntx.getResources().getDisplayMetrics());
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				CONTROL_HEIGHT, cntx.getResources().getDisplayMetrics());
	}

	private Context getContext() {
		return getTableView() != null ? getTableView().getContext() : null;
	}

	/**
	 * Styling is applied only to a new view; a reused convertView must be a TextView or the cast
	 * throws.
	 */
	@Override
	public View getRowView(View convertView, Row row) {
		TextView view;
		if (convertView == null) {
			view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setBackgroundColor(BACKGROUND_COLOR);
			view.setTextColor(TEXT_COLOR);
		} else {
			view = (TextView) convertView;
		}
		view.setText(String.valueOf(row.getPosition()));
		return view;
	}

	@Override
	public View getColumnView(View convertView, Column column) {
		TextView view;
		if (convertView == null) {
			view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setBackgroundColor(BACKGROUND_COLOR);
			view.setTextColor(TEXT_COLOR);
		} else {
			view = (TextView) convertView;
		}
		view.setText(String.valueOf(column.getPosition()));
		return view;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getRectBackgroundColor() {
		return BACKGROUND_COLOR;
	}

	/**
	 * Border index 2 is the right edge.
	 */
	private Paint getPaintForRightCell(int currentCellRowIndex,
			int CurrentCellColumnIndex) {
		return getPaintForCell(currentCellRowIndex, CurrentCellColumnIndex, 2);
	}

	/**
	 * Border index 3 is the bottom edge; onDraw uses 0 for left and 1 for top.
	 */
	private Paint getPaintForBottomCell(int currentCellRowIndex,
			int CurrentCellColumnIndex) {
		return getPaintForCell(currentCellRowIndex, CurrentCellColumnIndex, 3);
	}

	private Cell getCell(int currentCellRowIndex, int CurrentCellColumnIndex) {
		// The indexes are into the loaded rows and columns; cells are stored by model position.
		RowBundle rowB = cellTableCollection.getRow(currentCellRowIndex);
		ColumnBundle columnB = cellTableCollection.getColumn(CurrentCellColumnIndex);
		ViewBundle viewBun = rowB == null || columnB == null ? null : cellTableCollection.getView(
				rowB.getPosition(), columnB.getPosition());
		// Gives null when either index is past the loaded lists or no view is stored at those
		// positions; the style builder then receives a null cell.
		return viewBun != null ? viewBun.getCell() : null;
	}

	/**
	 * Cached per edge style key "color,thickness", so cells and edges with the same style share
	 * one Paint.
	 */
	private Paint getPaintForCell(int currentCellRowIndex,
			int CurrentCellColumnIndex, int borderPosition) {

		Cell cell = getCell(currentCellRowIndex, CurrentCellColumnIndex);
		StyleBorder styleBorder = styleBuilder.buildStyleBorder(cell,
				getColumn(CurrentCellColumnIndex), getRow(currentCellRowIndex));

		// The key holds only color and thickness, so a left and a right edge with the same style
		// share a Paint. A null style maps to the key "" with a default Paint.
		String key = styleBorder == null ? "" : styleBorder.getColor(borderPosition)
				+ "," + styleBorder.getThickness(borderPosition);

		Paint linePaint = cachePaints.get(key);
		if (linePaint != null)
			return linePaint;

		Paint newPaint = new Paint();

		if (styleBorder != null) {
			newPaint.setColor(styleBorder.getColor(borderPosition));
			newPaint.setStrokeWidth(styleBorder.getThickness(borderPosition));
		}

		cachePaints.put(key, newPaint);

		return newPaint;
	}

	private Column getColumn(int column) {
		ColumnBundle columnB = cellTableCollection.getColumn(column);
		return columnB != null ? columnB.getColumn() : null;
	}

	private Row getRow(int row) {
		RowBundle rowB = cellTableCollection.getRow(row);
		return rowB != null ? rowB.getRow() : null;
	}

	@Override
	public void onDraw(Canvas canvas, Rect tableRect) {
		// Sizes of zero or less from the dp conversion skip all border drawing.
		if (mHeight <= 0 || mWidth <= 0) {
			return;
		}

		// drawing cell borders
		for (int r = 0; r < cellTableCollection.getRowsSize(); r++) {
			RowBundle row = cellTableCollection.getRow(r);
			for (int c = 0; c < cellTableCollection.getColumnsSize(); c++) {
				ColumnBundle column = cellTableCollection.getColumn(c);

				Cell cell = getCell(r, c);
				StyleBorder styleBorder = styleBuilder.buildStyleBorder(cell,
						column.getColumn(), row.getRow());

				if (styleBorder != null) {
					// Lines run along the bundle edges. Column left 0 and right 100 with row top 0
					// and bottom 40 give a right edge from (100, 0) to (100, 40).
					if (styleBorder.getThicknessLeft() > 0) 
						canvas.drawLine(column.getLeft(), row.getTop(),
						column.getLeft(), row.getBottom(),
						getPaintForCell(r, c, 0));
					if (styleBorder.getThicknessTop() > 0)
						canvas.drawLine(column.getLeft(), row.getTop(),
							column.getRight(), row.getTop(),
							getPaintForCell(r, c, 1));
					if (styleBorder.getThicknessRight() > 0)
					canvas.drawLine(column.getRight(), row.getTop(),
							column.getRight(), row.getBottom(),
							getPaintForRightCell(r, c));
					if (styleBorder.getThicknessBottom() > 0) 
					canvas.drawLine(column.getLeft(), row.getBottom(),
							column.getRight(), row.getBottom(),
							getPaintForBottomCell(r, c));
				}
			}
		}
	}

	@Override
	public void setCellTableCollection(CellTableCollection cellCollection) {
		this.cellTableCollection = cellCollection;
	}

	@Override
	public void setStyleBuilder(StyleBuilder styleBuilder) {
		this.styleBuilder = styleBuilder;
	}

	@Override
	public void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	@Override
	public TableView getTableView() {
		return tableView;
	}

}
