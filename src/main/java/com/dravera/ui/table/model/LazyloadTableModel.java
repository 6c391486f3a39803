/*
 * Table model that fills missing cells on demand from an IDataSource, otherwise behaving like
 * DefaultTableModel.
 */
package com.dravera.ui.table.model;

import com.dravera.ui.table.Cell;

/**
 * Ленивая загрузка данных
 */
public class LazyloadTableModel extends DefaultTableModel {
    private IDataSource dataSource;

    public LazyloadTableModel(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Cell getCell(int row, int column) {
        // On a miss, the source is asked to store the cell into this model and the cell is read
        // again. If it is still absent, the source's default cell is returned without being
        // stored, so the next read queries the source again.
        Cell result = super.getCell(row, column);
        if (result == null) {
            dataSource.queryCell(row, column, this);
            result = super.getCell(row, column);

            if (result == null) {
                result = dataSource.getDefaultCell(row, column);
            }
        }
        return result;
    }
}
