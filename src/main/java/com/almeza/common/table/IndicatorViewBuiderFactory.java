/*
 * Chooses the view builder for each cell type. Check box, indicator radio and plain radio types
 * are matched by type id to this package's builders, and every other type goes to the base
 * factory.
 */
package com.almeza.common.table;

import com.dravera.ui.table.CellType;
import com.dravera.ui.table.builder.cellbuilders.ViewBuilder;
import com.dravera.ui.table.builder.cellbuilders.ViewBuilderFactory;
import com.dravera.ui.table.view.TableView;

public class IndicatorViewBuiderFactory extends ViewBuilderFactory {

    @Override
    protected ViewBuilder createBuilder(TableView tableView, CellType type) {

        if(type.getId() == CellCheckBox.type.getId()) {
            return new CheckBoxViewBuilder(tableView);
        }

        // Ids are checked in order, so the first match wins.
        if(type.getId() == IndicatorCellRadio.type.getId()) {
            return new IndicatorRadioViewBuilder(tableView);
        }

        if(type.getId() == CellRadio.type.getId()) {
            return new RadioViewBuilder(tableView);
        }

        return super.createBuilder(tableView, type);
    }

    public IndicatorViewBuiderFactory(TableView tableView) {
        super(tableView);
    }
}
