/*
 * Builds plain radio cells for the table: it resolves the cell's style, creates a RadioCellView
 * with the table's context and scale, and sets its radio button from the cell's checked state.
 */
package com.almeza.common.table;

import android.view.View;
import android.widget.RadioButton;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.cellbuilders.TextViewBuilder;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

public class RadioViewBuilder extends TextViewBuilder {

	public RadioViewBuilder(TableView tableView) {
		super(tableView);
	}
	@Override
	public View build(Cell cell, Column column, Row row, String value) {
		Style style = getStyle(cell, column, row);

		RadioCellView radioSB = new RadioCellView(getTableView().getContext(), style, getTableView().getScale(), value);
		RadioButton radioButton = radioSB.getRadioButton();
		// Throws ClassCastException unless the cell is a CellRadio.
		radioButton.setChecked(((CellRadio) cell).isChecked());
		return radioSB;
	}


}
