/*
 * Chooses and caches one view builder per cell type id in a SparseArray, creating each builder
 * lazily on first use. Later cells of the same type get the same instance, so a builder is shared
 * across many cells and must not keep per-cell fields. The shown builders keep only the table
 * view.
 */
package com.dravera.ui.table.builder.cellbuilders;

import android.util.SparseArray;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellStringButton;
import com.dravera.ui.table.CellType;
import com.dravera.ui.table.view.TableView;

public class ViewBuilderFactory {
	private SparseArray<ViewBuilder> builders = new SparseArray<ViewBuilder>();

	private TableView tableView = null;

	public ViewBuilderFactory(TableView tableView) {
		this.tableView = tableView;
	}

	public ViewBuilder getBuilder(Cell cell) {
		ViewBuilder builder = builders.get(cell.getType().getId());
		if (builder == null) {
			builder = createBuilder(this.tableView, cell.getType());
			builders.put(cell.getType().getId(), builder);
		}
		return builder;
	}

	/**
	 * CellStringButton's type maps to the button builder; every other type id gets the plain text
	 * builder.
	 */
	protected ViewBuilder createBuilder(TableView tableView, CellType type) {
		ViewBuilder builder = null;
		if (type.getId() == CellStringButton.type.getId()) {
			builder = new TextButtonViewBuilder(tableView);
		} else {
			builder = new TextViewBuilder(tableView);
		}
		return builder;
	}
}
