/*
 * Base style builder whose three methods all return null; subclasses override them to resolve a
 * full style, a cloned style, or only the border for a cell, column and row.
 */
package com.dravera.ui.table.builder;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

public abstract class StyleBuilder extends Builder<Style> {


    public StyleBuilder(TableView tableView) {
        super(tableView);
    }

    @Override
    public Style build(Cell cell, Column column, Row row) {
        return null;
    }

    public Style build(Cell cell, Column column, Row row, boolean isClone) throws CloneNotSupportedException {
        return null;
    }

    public Style.StyleBorder buildStyleBorder(Cell cell, Column column, Row row) {
        return null;
    }

}
