package com.dravera.ui.table.model;

import com.dravera.ui.table.Cell;

/**
 * источник данных для ленивой загрузки
 */
public interface IDataSource {
    /**
     * Запрашивает ячейку и заносит её в модель таблицы
     *
     * @param row        номер строки
     * @param column     номер колонки
     * @param tableModel модель, в которую заносится ячейка
     */
    void queryCell(int row, int column, TableModelInterface tableModel);

    /**
     * @param row    номер строки
     * @param column номер колонки
     * @return ячейка по умолчанию, если данные не загружены
     */
    Cell getDefaultCell(int row, int column);
}
