/*
 * Contract between table views, the table model and the code that reacts to user input. Views join
 * and leave through registerView and unregisterView, and the model through registerDatasource and
 * unregisterAllDatasource. The on* methods are callbacks a view invokes during touch, selection,
 * scaling, scrolling, orientation changes and reaching either end of the columns, each passing the
 * view that raised it.
 */
package com.dravera.ui.table.controller;

import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableViewInterface;

/**
 * Row and column callbacks receive the Row or Column object itself. Cell callbacks receive the
 * cell plus its row and column numbers within the current view, not within the model. onScrolling
 * reports the first visible row and column, and onPositionRightEnd and onPositionLeftEnd fire on
 * reaching the last and first column. In Controller, a view receives the model only once both a
 * view and a model are registered. Unregistering a single view there removes the model from that
 * view only, and unregisterAllDatasource detaches the model from every view before dropping it.
 */
public interface ControllerInterface {

    /**
     * Регистрация View
     *
     * @param tableView
     */
    public void registerView(TableViewInterface tableView);

    /**
     * Удаление View
     *
     * @param tableView
     */
    public void unregisterView(TableViewInterface tableView);

    /**
     * Регистрация источника данных в виде модели таблицы
     *
     * @param dataSource
     */
    public void registerDatasource(TableModelInterface dataSource);

    /**
     * удаление всех регистраций источника данных
     */
    public void unregisterAllDatasource();

    /**
     * Возвращает текущий источник данных
     *
     * @return Текущий источник данных
     */
    public TableModelInterface getTableModel();

    /**
     * Метод вызывается при обработке TOUCH_DOWN на строке
     *
     * @param view
     * @param row  - сама строка
     */
    public void onRowTouchDown(TableViewInterface view, Row row);

    /**
     * Метод вызывается при обработке TOUCH_UP на строке
     *
     * @param view
     * @param row  - сама строка
     */
    public void onRowTouchUp(TableViewInterface view, Row row);

    /**
     * Метод вызывается при обработке TOUCH_DOWN на колонке
     *
     * @param view
     * @param column - сама колонка
     */
    public void onColumnTouchDown(TableViewInterface view, Column column);

    /**
     * Метод вызывается при обработке TOUCH_UP на колонке
     *
     * @param view
     * @param column - сама колонка
     */
    public void onColumnTouchUp(TableViewInterface view, Column column);

    /**
     * Метод вызывается при обработке TOUCH_DOWN на ячейке даных
     *
     * @param view
     * @param cell    - непосредственно сам объект cell
     * @param row     - номер строки в текущей view
     * @param colNumber - номер колонки в текущей view
     */
    public void onCellTouchDown(TableViewInterface view, CellClickableInterface cell, int row,
                                int colNumber);

    /**
     * Метод вызывается при обработке TOUCH_UP на ячейке даных
     *
     * @param view
     * @param cell    - непосредственно сам объект cell
     * @param row     - номер строки в текущей view
     * @param colNumber - номер колонки в текущей view
     */
    public void onCellTouchUp(TableViewInterface view, CellClickableInterface cell, int row,
                              int colNumber);

    /**
     * Старт выделения
     *
     * @param view
     */
    public void onStartSelection(TableViewInterface view);

    /**
     * Завершение выделения
     *
     * @param view
     */
    public void onStopSelection(TableViewInterface view);

    /**
     * Вызывается при изменении масштаба view
     *
     * @param view
     * @param scale - масштаб
     */
    public void onScale(TableViewInterface view, float scale);

    /**
     * Срабатывает при скроллинге/пролистывании таблицы
     *
     * @param view
     * @param firstVisibleRow
     * @param firstVisibleColumn
     */
    public void onScrolling(TableViewInterface view, Row firstVisibleRow,
                            Column firstVisibleColumn);

    /**
     * Возникает при изменении ориетации таблицы
     *
     * @param view
     * @param orientation новая ориентация
     */
    void onOrientationChanged(TableViewInterface view, int orientation);


    /**
     * срабатывает при достижении последней колонки
     *
     * @param tableView
     */
    void onPositionRightEnd(TableViewInterface tableView);

    /**
     * срабатывает при достижении первой колонки
     *
     * @param tableView
     */
    void onPositionLeftEnd(TableViewInterface tableView);


}
