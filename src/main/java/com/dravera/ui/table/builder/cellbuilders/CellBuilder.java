package com.dravera.ui.table.builder.cellbuilders;

import android.view.View;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.Builder;
import com.dravera.ui.table.view.TableView;

/**
 * Builds a cell's view by handing it to the per-type builder from the view factory.
 */
public class CellBuilder extends Builder<View> {
	private ViewBuilderFactory viewFactory;

	public CellBuilder(TableView tableView) {
		super(tableView);
		this.viewFactory = new ViewBuilderFactory(tableView);
	}

	public ViewBuilderFactory getViewFactory() {
		return this.viewFactory;
	}

	public void setViewFactory(ViewBuilderFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	/**
	 * Creates {@link View} of cell by given {@link Cell}, {@link Column} and
	 * {@link Row} hints
	 * 
	 * @param cell
	 *            {@link Cell} with data
	 * @param column
	 *            {@link Column} - containing cell
	 * @param row
	 *            {@link Row} - containing cell
	 */
	@Override
	public View build(Cell cell, Column column, Row row) {
		// Picks the builder by the cell's type on every call, so replacing the factory changes how
		// later cells are built.
		return this.viewFactory.getBuilder(cell).build(cell, column, row);
	}
}
