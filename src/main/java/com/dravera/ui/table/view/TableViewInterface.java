/*
 * Contract a table view offers its clients: getter and setter pairs bind the data model,
 * controller, cell builder, style and style builder, translator and translator builder. The other
 * methods control scaling, redraw one cell or all visible cells, show or hide grid lines, set the
 * locale and expose the fixed rows and columns.
 */
package com.dravera.ui.table.view;

import com.dravera.ui.table.builder.StyleBuilder;
import com.dravera.ui.table.builder.TranslatorBuilder;
import com.dravera.ui.table.builder.cellbuilders.CellBuilder;
import com.dravera.ui.table.controller.ControllerInterface;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.ITranslator;

import java.util.Locale;
import java.util.Set;

public interface TableViewInterface {

	public TableModelInterface getModel();

	public void setModel(final TableModelInterface model);
	
	public void removeTableModel();
	
	public ControllerInterface getController();
	
	public void setController(final ControllerInterface controller);
	
	public void removeController();
	
	public CellBuilder getCellBuilder();

	public void setCellBuilder(final CellBuilder cellBuilder);

	public Style getStyle();

	public void setStyle(final Style style);

	public void setStyleBuilder(final StyleBuilder styleBuilder);

	public StyleBuilder getStyleBuilder();
	
	public void setTranslator(final ITranslator translator);

	public ITranslator getTranslator();

	public void setTranslatorBuilder(final TranslatorBuilder translatorBuilder);
	
	public TranslatorBuilder getTranslatorBuilder();

	public void scaleSupport(final boolean scaleSupport);
	
	public float getScale();
	
	public void setScale(final float scale);
	
	/**
	 * The row index comes first, then the column.
	 */
	public void refreshCell(final int row, final int column);

	public void refreshVisibleCells();
	
	public Locale getLocale();

	/**
	 * Скроить\показать линии таблицы
	 * @param hide
	 * 		true - hide
	 *      false - show
	 */
	public void hideRules(final boolean hide);
	
	/**
	 * Returned as sets, so each fixed index appears at most once.
	 */
	public Set<Integer> getFixedRows();

	public Set<Integer> getFixedColumns();
	
	public void setLocale(final Locale locale);
}
