/*
 * Builds a CheckBoxView for a table cell from the cell's resolved style and value, and sets the
 * checkbox's checked state from the cell.
 */
package com.almeza.common.table;

import android.view.View;
import android.widget.CheckBox;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.cellbuilders.TextViewBuilder;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

public class CheckBoxViewBuilder extends TextViewBuilder {

	public CheckBoxViewBuilder(TableView tableView) {
		super(tableView);
	}

	@Override
	public View build(Cell cell, Column column, Row row, String value) {

		Style style = getStyle(cell, column, row);

		CheckBoxView tbView = new CheckBoxView(getTableView().getContext(), style, getTableView().getScale(), value);

		CheckBox checkBox = tbView.getCheckBox();
		// The cell must be a CellCheckBox, or a ClassCastException is thrown.
		checkBox.setChecked(((CellCheckBox) cell).isChecked());

		return tbView;
	}
}
