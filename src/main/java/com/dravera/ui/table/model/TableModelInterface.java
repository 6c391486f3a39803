/*
 * Data contract a table view reads from. Row and Column objects are looked up by position number
 * and cells by row and column number, alongside mutators, clearing and counts. Rows and columns
 * take their position from the object being added, while cells are placed at explicit coordinates
 * given by the caller.
 */
package com.dravera.ui.table.model;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;

/**
 * In DefaultTableModel, rows, columns and cells are stored separately. As a result, the counts
 * cover Row and Column objects rather than cells, and clearRow or clearColumn leaves cells
 * untouched. In LazyloadTableModel, getCell may reach setCell on the same model through its data
 * source before returning.
 */
public interface TableModelInterface {

	/**
	 * Возвращает колонку по её порядковому номеру в таблице
	 *
	 * @param colNumber
	 *            - номер колонки
	 * @return - объект типа Column
	 */
	public Column getColumn(int colNumber);

	/**
	 * Возвращает строку по её порядковому номеру в таблице
	 *
	 * @param rowNumber
	 *            - номер строки
	 * @return - объект типа Row
	 */
	public Row getRow(int rowNumber);

	/**
	 * Возвращает ячейку в соответствии с ее расположением
	 *
	 * @param rowNumber
	 *            - номер строки
	 * @param columnNumber
	 *            - номер колонки
	 * @return - объект типа Cell
	 */
	public Cell getCell(int rowNumber, int columnNumber);

	/**
	 * Добавляет колонку в произвольное порядковой расположение [n], по её
	 * порядковому номеру в таблице установленному в Column.position
	 *
	 * @param column
	 *            - объект типа Column
	 */
	public void addColumn(Column column);

	/**
	 * Добавляет строку в произвольное порядковой расположение [n], по её
	 * порядковому номеру в таблице установленному в Row.position
	 *
	 * @param row
	 *            - объект типа Row
	 */
	public void addRow(Row row);

	/**
	 * Добавляет ячейку в соответствии с ее расположением [n][m],
	 * указанным в параметрах
	 *
	 * @param cell
	 *            - ячейка
	 * @param rowNumber
	 *            - номер строки
	 * @param columnNumber
	 *            - номер колонки
	 */
	public void setCell(Cell cell, int rowNumber, int columnNumber);

	/**
	 * Очищает ячейку
	 *
	 * @param rowNumber
	 *            - номер строки
	 * @param columnNumber
	 *            - номер колонки
	 *
	 */
	public void clearCell(int rowNumber, int columnNumber);

	/**
	 * Очищает строку
	 *
	 * @param rowNumber
	 *            - номер строки
	 *
	 */
	public void clearRow(int rowNumber);

	/**
	 * Очищает колонку
	 *
	 * @param columnNumber
	 *            - номер колонки
	 *
	 */
	public void clearColumn(int columnNumber);

	/**
	 * Устанавливает ячейке новое значение
	 *
	 * @param value
	 *            - новое значение
	 * @param rowNumber
	 *            - номер строки
	 * @param columnNumber
	 *            - номер колонки
	 */
	public void setCellValue(Object value, int rowNumber, int columnNumber);

	/**
	 * Сортировка по колонке
	 *
	 * @param column
	 *            - колонка
	 * @param typeSort
	 *            - тип сортировки
	 */
	public void sort(Column column, SortType typeSort);

	/**
	 * Возвращает общее количество строк в текущей модели данных.
	 * 
	 * @return Количество строк
	 */
	public int getRowCount();

	/**
	 * Возвращает общее количество колонок в текущей модели данных.
	 * 
	 * @return Количество колонок
	 */
	public int getColumnCount();

}
