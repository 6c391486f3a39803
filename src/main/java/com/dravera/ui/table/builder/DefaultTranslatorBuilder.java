/*
 * Chooses the translator for a cell by precedence: the cell's own, then the row's, then the
 * column's, then the table's, and finally a new StringTranslator when none of them is set. Nothing
 * is merged, so the first non-null translator wins. Each call that reaches the last fallback
 * creates a fresh StringTranslator.
 */
package com.dravera.ui.table.builder;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.translator.ITranslator;
import com.dravera.ui.table.translator.StringTranslator;
import com.dravera.ui.table.view.TableView;

public class DefaultTranslatorBuilder extends TranslatorBuilder {

    public DefaultTranslatorBuilder(TableView tableView) {
        super(tableView);
    }

    @Override
    public ITranslator build(Cell cell, Column column, Row row) {
        ITranslator translator;
        if (cell != null && cell.getTranslator() != null) {
            translator = cell.getTranslator();

        } else if (row != null && row.getTranslator() != null){
            translator =  row.getTranslator();

        } else if (column != null && column.getTranslator() != null){
            translator = column.getTranslator();

        } else {
            translator = getTableView().getTranslator();
            if (translator == null) {
                translator = new StringTranslator();
            }
        }

        return translator;
    }

}
