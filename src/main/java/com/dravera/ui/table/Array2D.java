/*
 * Stores a sparse grid of values keyed first by row and then by column, with one map per row kept
 * inside an outer map of rows. Reads of a missing row or cell return null, insert creates a row
 * map on demand, and the column operations walk every row map.
 */
package com.dravera.ui.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Array2D<T> {

    private Map<Integer, HashMap<Integer, T>> cells = new HashMap<Integer, HashMap<Integer, T>>();

    public T get(int row, int column) {
        HashMap<Integer, T> rowCells = cells.get(row);
        if (rowCells == null) {
            return null;
        } else {
            return rowCells.get(column);
        }
    }

    public void insert(T value, int row, int column) {
        HashMap<Integer, T> rowCells = cells.get(row);
        if (rowCells == null) {
            rowCells = new HashMap<Integer, T>();
            cells.put(row, rowCells);
        }
        rowCells.put(column, value);
    }

    public void removeRow(int row) {
        HashMap<Integer, T> rowCells = cells.get(row);
        if (rowCells != null) {
            rowCells.clear();
            cells.remove(row);
        }
    }

    /**
     * Rows that become empty after the removal stay in the outer map, so getRowCells may then
     * return an empty collection rather than null.
     */
    public void removeColumn(int column) {
        for (HashMap<Integer, T> rowCells : cells.values()) {
            rowCells.remove(column);
        }
    }

    public Collection<T> getRowCells(int row) {
        HashMap<Integer, T> rowCells = cells.get(row);
        // The returned collection is the row map's values view, so later inserts or removals in
        // that row show through it; its order follows the HashMap, not the column index.
        return rowCells == null ? null : rowCells.values();
    }

    public Collection<T> getColumnCells(int column) {
        // Builds a new list of the column's non-null cells, in the outer map's iteration order
        // rather than by row index.
        Collection<T> rc = new ArrayList<T>();
        for (HashMap<Integer, T> rowCells : cells.values()) {
            T cell = rowCells.get(column);
            if (cell != null) {
                rc.add(cell);
            }
        }
        return rc;
    }

    public void clear() {
        cells.clear();
    }


}
