/*
 * Builds plain text cell views. The style comes from the table's StyleBuilder for the given cell,
 * column and row, and the already translated display string goes into a new CellTextView with the
 * table's context and scale.
 */
package com.dravera.ui.table.builder.cellbuilders;

import android.view.View;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.StyleBuilder;
import com.dravera.ui.table.builder.cellview.CellTextView;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

public class TextViewBuilder extends ViewBuilder {
	public TextViewBuilder(TableView tableView) {
		super(tableView);
	}

	private StyleBuilder getStyleHandler() {
		return getTableView().getStyleBuilder();
	}

	/**
	 * Protected so the button builder resolves styles the same way.
	 */
	protected Style getStyle(Cell cell, Column column, Row row) {
		return getStyleHandler().build(cell, column, row);
	}

	@Override
	public View build(Cell cell, Column column, Row row, String value) {
		Style style = getStyle(cell, column, row);

		CellTextView textView = new CellTextView(getTableView().getContext(),
				style, getTableView().getScale(), value);
		return textView;
	}
}
