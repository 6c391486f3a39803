/*
 * Keeps the layout of the loaded part of a table: an ordered list of row bundles with top and
 * bottom edges, an ordered list of column bundles with left and right edges, and an Array2D of
 * view bundles stored by model row and column position. Callers append bundles or insert them just
 * after the leading fixed entries. They trim from the first non-fixed or the last end; each
 * removal drops that row's or column's cells before the bundle. List indexes (getRow(int)) and
 * model positions (getRowByPositionId, getView) are different numbers, so callers must pick the
 * matching lookup.
 */
package com.dravera.ui.table.view;

import android.view.View;

import com.dravera.ui.table.Array2D;
import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

public class CellTableCollection {
	/**
	 * Pairs a cell with its view and the view's left, top, right and bottom edges.
	 */
	public static class ViewBundle {
		private View view;
		private Cell cell;
		private int l;
		private int t;
		private int r;
		private int b;

		public ViewBundle(Cell cell, View view, int l, int t, int r, int b) {
			this.view = view;
			setPosition(l, t, r, b);
			this.cell = cell;
		}

		public void setPosition(int l, int t, int r, int b) {
			this.l = l;
			this.t = t;
			this.b = b;
			this.r = r;
		}

		public int getL() {
			return l;
		}

		public int getR() {
			return r;
		}

		public int getT() {
			return t;
		}

		public int getB() {
			return b;
		}

		public View getView() {
			return view;
		}

		public Cell getCell() {
			return cell;
		}

	}

	public static class RowBundle {
		private Row row;
		private int top;
		private int bottom;

		/**
		 * Hash and equality use only the row, so two bundles for the same row with different edges
		 * are equal; contains and remove on the row list rely on this.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((row == null) ? 0 : row.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			RowBundle other = (RowBundle) obj;
			if (row == null) {
				if (other.row != null) {
					return false;
				}
			} else if (!row.equals(other.row)) {
				return false;
			}
			return true;
		}

		private RowBundle() {

		}

		public int getPosition() {
			return row.getPosition();
		}

		public RowBundle(Row row, int top, int bottom) {
			this.row = row;
			this.top = top;
			this.bottom = bottom;
		}

		public void setPosition(int top, int bottom) {
			this.top = top;
			this.bottom = bottom;
		}

		/**
		 * Only grows: top stays and bottom moves to top + height. For example, top 10 and bottom
		 * 40 (height 30) with a request of 50 gives bottom 60 and returns true; a request of 20
		 * changes nothing and returns false.
		 */
		public boolean requestChangeHeight(int height) {
			boolean result = false;
			if (getHeight() < height) {
				setPosition(getTop(), getTop() + height);
				result = true;
			}
			return result;
		}

		public int getTop() {
			return top;
		}

		public int getBottom() {
			return bottom;
		}

		public int getHeight() {
			return bottom - top;
		}

		public Row getRow() {
			return row;
		}

	}

	public static class ColumnBundle {
		private Column column;
		private int left;
		private int right;

		/**
		 * Like RowBundle, identity is the column alone, so edges do not affect contains or remove.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((column == null) ? 0 : column.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ColumnBundle other = (ColumnBundle) obj;
			if (column == null) {
				if (other.column != null) {
					return false;
				}
			} else if (!column.equals(other.column)) {
				return false;
			}
			return true;
		}

		private ColumnBundle() {

		}

		public void setPositionDp(int left, int right) {
			this.left = left;
			this.right = right;
		}

		/**
		 * Only grows: left stays and right becomes left + width when the width exceeds the current
		 * one, for example left 0 and right 80 with a request of 120 gives right 120 and true.
		 */
		public boolean requestChangeWidth(int width) {
			boolean res = false;
			if (getWidth() < width) {
				setPositionDp(getLeft(), getLeft() + width);
				res = true;
			}
			return res;
		}

		public int getLeft() {
			return left;
		}

		public int getRight() {
			return right;
		}

		public int getPosition() {
			return column.getPosition();
		}

		public ColumnBundle(Column column, int left, int right) {
			this.column = column;
			this.left = left;
			this.right = right;
		}

		public int getWidth() {
			return right - left;
		}

		public Column getColumn() {
			return column;
		}

	}

	/**
	 * Cells are keyed by model position, not by index in the row and column lists.
	 */
	private Array2D<ViewBundle> cells = new Array2D<ViewBundle>();
	private LinkedList<RowBundle> rows = new LinkedList<RowBundle>();
	private LinkedList<ColumnBundle> columns = new LinkedList<ColumnBundle>();

	public boolean containtsRowBundle(RowBundle row) {
		return rows.contains(row);
	}

	public boolean containtsColumnBundle(ColumnBundle column) {
		return columns.contains(column);
	}

	/**
	 * Returns null when no rows were added.
	 */
	public RowBundle getLastRow() {
		return rows.peekLast();
	}

	/**
	 * Walks in list order and returns the first bundle whose model position is not fixed; returns
	 * null on an empty list or when every row is fixed.
	 */
	public RowBundle getFirstNotFixedRow(Set<Integer> fixedRows) {
		for (RowBundle rowBundel : rows) {
			if (!fixedRows.contains(rowBundel.getRow().getPosition())) {
				return rowBundel;
			}
		}
		return null;
	}

	public ColumnBundle getLastColumn() {
		return columns.peekLast();
	}

	public ColumnBundle getFirstNotFixedColumn(Set<Integer> fixedColumns) {
		for (ColumnBundle columnBundel : columns) {
			if (!fixedColumns.contains(columnBundel.getPosition())) {
				return columnBundel;
			}
		}
		return null;
	}

	/**
	 * Index is into the loaded list; an index at or past the size gives null, but a negative one
	 * makes LinkedList.get throw.
	 */
	public RowBundle getRow(int index) {
		return index >= rows.size() ? null : rows.get(index);
	}

	public ColumnBundle getColumn(int index) {
		return index >= columns.size() ? null : columns.get(index);
	}

	public ColumnBundle getColumnByPositionId(int position) {
		for (ColumnBundle col : columns) {
			if (col.getPosition() == position) {
				return col;
			}
		}
		return null;
	}

	public RowBundle getRowByPositionId(int position) {
		for (RowBundle row : rows) {
			if (row.getPosition() == position) {
				return row;
			}
		}
		return null;
	}

	public int getRowsSize() {
		return rows.size();
	}

	public int getColumnsSize() {
		return columns.size();
	}

	/**
	 * Sums the widths and ignores any gaps between columns' edges.
	 */
	public int getColumnsWidth() {
		int result = 0;
		for (ColumnBundle col : columns) {
			result += col.getWidth();
		}
		return result;
	}

	public boolean isExistsCellByXY(int row, int column) {
		return getView(row, column) != null;
	}

	/**
	 * Returns the live list, so a caller that changes it changes this collection.
	 */
	public Collection<RowBundle> getRows() {
		return rows;
	}

	public Collection<ColumnBundle> getColumns() {
		return columns;
	}

	public void addRow(RowBundle row) {
		rows.add(row);
	}

	public int getRowsHeight() {
		int result = 0;
		for (RowBundle row : rows) {
			result += row.getHeight();
		}
		return result;
	}

	/**
	 * Counts the leading run of fixed rows and inserts there. With positions [0, 1, 5] and fixed
	 * {0, 1}, location is 2, so the new row goes before 5. When every row is fixed it is appended.
	 */
	public void addFirstNotFixedRow(RowBundle row, Set<Integer> fixedRows) {
		int location = 0;
		for (RowBundle rowBundel : rows) {
			if (!fixedRows.contains(rowBundel.getRow().getPosition())) {
				break;
			}
			location++;
		}
		rows.add(location, row);
	}

	public void addColumn(ColumnBundle col) {
		columns.add(col);
	}

	public void addFirstNotFixedColumn(ColumnBundle col, Set<Integer> fixedColumns) {
		int location = 0;
		for (ColumnBundle columnBundel : columns) {
			if (!fixedColumns.contains(columnBundel.getPosition())) {
				break;
			}
			location++;
		}
		columns.add(location, col);
	}

	public void clearAll() {
		cells.clear();
		columns.clear();
		rows.clear();
	}

	/**
	 * Emptying the columns also empties every cell, while the row bundles stay.
	 */
	public void clearColumns() {
		columns.clear();
		cells.clear();
	}

	public void clearRows() {
		rows.clear();
		cells.clear();
	}

	/**
	 * A null bundle is ignored, so it never overwrites an existing cell.
	 */
	public void setCell(ViewBundle cellBundle, int row, int column) {
		if (cellBundle != null)
			cells.insert(cellBundle, row, column);
	}

	public ViewBundle getView(int row, int column) {
		return cells.get(row, column);
	}

	/**
	 * The row's cells are removed by its model position before the bundle leaves the list.
	 */
	public void removeFirstNotFixedRow(Set<Integer> fixed_rows) {
		RowBundle rowDelete = null;
		for (RowBundle rowBundel : rows) {
			if (!fixed_rows.contains(rowBundel.getRow().getPosition())) {
				rowDelete = rowBundel;
				break;
			}
		}
		if (rowDelete != null) {
			cells.removeRow(rowDelete.getPosition());
			rows.remove(rowDelete);
		}
	}

	/**
	 * Does nothing on an empty list.
	 */
	public void removeLastRow() {
		RowBundle rowDelete = rows.peekLast();
		if (rowDelete != null) {
			cells.removeRow(rowDelete.getPosition());
			rows.removeLast();
		}
	}

	/**
	 * A non-fixed row whose cell lookup gives null is skipped and the search goes on. The column
	 * version below stops at the first non-fixed column instead.
	 */
	public Collection<ViewBundle> getCellsFromFirstNotFixedRow(
			Set<Integer> fixed_rows) {
		for (RowBundle rowBundel : rows) {
			if (!fixed_rows.contains(rowBundel.getRow().getPosition())) {
				Collection<ViewBundle> result = cells.getRowCells(rowBundel
						.getPosition());
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	public Collection<ViewBundle> getCellsFromLastRow() {
		RowBundle row = rows.peekLast();
		Collection<ViewBundle> result = row == null ? null : cells
				.getRowCells(row.getPosition());
		return result;
	}

	public Collection<ViewBundle> getCellsFromFirstNotFixedColumn(
			Set<Integer> fixed_columns) {
		Collection<ViewBundle> result = null;
		for (ColumnBundle columnBundel : columns) {
			if (!fixed_columns.contains(columnBundel.getPosition())) {
				result = cells.getColumnCells(columnBundel.getPosition());
				break;
			}
		}
		return result;
	}

	public void removeFirstNotFixedColumn(Set<Integer> fixed_columns) {
		ColumnBundle columnDelete = null;
		for (ColumnBundle cb : columns) {
			if (!fixed_columns.contains(cb.getPosition())) {
				columnDelete = cb;
				break;
			}
		}
		if (columnDelete != null) {
			cells.removeColumn(columnDelete.getPosition());
			columns.remove(columnDelete);
		}
	}

	public Collection<ViewBundle> getCellsFromLastColumn() {
		ColumnBundle column = columns.peekLast();
		Collection<ViewBundle> result = column == null ? null : cells
				.getColumnCells(column.getPosition());
		return result;
	}

	/**
	 * Does nothing on an empty list; the cells go first, by model position, then the bundle.
	 */
	public void removeLastColumn() {
		ColumnBundle columnDelete = columns.peekLast();
		if (columnDelete != null) {
			cells.removeColumn(columnDelete.getPosition());
			columns.removeLast();
		}
	}

}
