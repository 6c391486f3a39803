/*
 * In-memory table model. Columns and rows are kept in maps keyed by their own position, and cells
 * in an Array2D indexed by row and column. Rows, columns and cells are stored independently, so
 * clearing a row or column leaves its cells in place. The counts reflect only the Row and Column
 * objects added, and sort does nothing.
 */
package com.dravera.ui.table.model;

import com.dravera.ui.table.Array2D;
import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;

import java.util.HashMap;

public class DefaultTableModel implements TableModelInterface {

	/**
	 * Дефолтная модель таблицы с простой реализацией методов данных
	 */

	private HashMap<Integer, Column> columns; // колонки HashMap<номер,
												// колонка>
	private HashMap<Integer, Row> rows; // строки
	private Array2D<Cell> cells; // массив ячеек

	public DefaultTableModel() {
		columns = new HashMap<Integer, Column>();
		rows = new HashMap<Integer, Row>();
		cells = new Array2D<Cell>();
	}

	@Override
	public Column getColumn(int position) {
		return columns.get(position);
	}

	@Override
	public Row getRow(int position) {
		return rows.get(position);
	}

	@Override
	public void addColumn(Column col) {
		if (col != null) {
			// The key is the column's own position, so a second column with the same position
			// replaces the first; null is ignored.
			columns.put(col.getPosition(), col);
		}
	}

	@Override
	public void addRow(Row row) {
		if (row != null) {
			rows.put(row.getPosition(), row);
		}
	}

	@Override
	public void setCell(Cell cell, int row, int column) {
		if (cell != null) {
			cells.insert(cell, row, column);
		}
	}

	@Override
	public void clearCell(int row, int column) {
		// This writes null, which setCell refuses, so it is the only way to empty a cell.
		cells.insert(null, row, column);
	}

	@Override
	public void clearRow(int row) {
		rows.remove(row);
	}

	@Override
	public void clearColumn(int column) {
		columns.remove(column);
	}

	@Override
	public void setCellValue(Object value, int row, int column) {
		// A null value is ignored and a missing cell is not created; only an existing cell's value
		// changes.
		if (value != null) {
			Cell cell = cells.get(row, column);
			if (cell != null)
				cell.setValue(value);
		}
	}

	@Override
	public void sort(Column column, SortType sortType) {

	}

	@Override
	public int getRowCount() {
		// Counts stored Row objects rather than the highest position, so rows at positions 0 and 5
		// give 2.
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public Cell getCell(int row, int column) {
		return cells.get(row, column);
	}

}
