/*
 * Base for cell view builders, using a template step: the three-argument build gets a translator
 * from the table for this cell, column and row, turns the cell value into a display string, and
 * hands it to the subclass's four-argument build.
 */
package com.dravera.ui.table.builder.cellbuilders;

import android.util.Log;
import android.view.View;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.Builder;
import com.dravera.ui.table.translator.ITranslator;
import com.dravera.ui.table.translator.TranslatorException;
import com.dravera.ui.table.view.TableView;

public abstract class ViewBuilder extends Builder<View> {
	public ViewBuilder(TableView tableView) {
		super(tableView);
	}

	@Override
	public View build(Cell cell, Column column, Row row) {
		ITranslator translator = this.getTableView().getTranslatorBuilder()
				.build(cell, column, row);
		// A failed translation is logged under the "TableView" tag and the cell still renders,
		// with an empty string.
		String value = "";
		try {
			value = translator.toDisplayValue(cell.getValue());
		} catch (TranslatorException e) {
			Log.e("TableView", e.getLocalizedMessage(), e);
		}
		return this.build(cell, column, row, value);
	}

	/**
	 * Subclasses create the actual view from an already translated string.
	 */
	protected abstract View build(Cell cell, Column column, Row row,
			String value);
}
