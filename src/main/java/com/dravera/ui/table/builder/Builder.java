/*
 * Base for objects that derive a value of type E for a cell from the cell, its column and its row,
 * with access to the TableView supplied at construction.
 */
package com.dravera.ui.table.builder;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.view.TableView;

public abstract class Builder<E> {

    private TableView tableView;

    public TableView getTableView() {
        return this.tableView;
    }

    public Builder(TableView tableView) {
        this.tableView = tableView;
    }

    public abstract E build(Cell cell, Column column, Row row);

}
