/*
 * Table view builder for indicator radio cells: it resolves the cell's style, builds an
 * IndicatorRadioCellView with the table's context and scale, and sets its radio button from the
 * cell.
 */
package com.almeza.common.table;

import android.view.View;
import android.widget.RadioButton;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

public class IndicatorRadioViewBuilder extends RadioViewBuilder {

	public IndicatorRadioViewBuilder(TableView tableView) {
		super(tableView);
	}
	@Override
	public View build(Cell cell, Column column, Row row, String value) {
		Style style = getStyle(cell, column, row);

		IndicatorRadioCellView radioSB = new IndicatorRadioCellView(getTableView().getContext(), style, getTableView().getScale(), value);
		RadioButton radioButton = radioSB.getRadioButton();
		// The cast requires the cell to be a CellRadio; any other cell throws ClassCastException.
		radioButton.setChecked(((CellRadio) cell).isChecked());
		return radioSB;
	}


}
