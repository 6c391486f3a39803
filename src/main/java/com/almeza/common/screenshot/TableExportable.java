package com.almeza.common.screenshot;

import android.widget.LinearLayout;

import com.dravera.ui.table.view.TableView;

public interface TableExportable {
    /**
     * Callback handed to export.
     */
    public interface IExportRenderer {
        public void render();
    }

    /**
     * Событие, когда произошел экспорт
     */
    public void export(IExportRenderer renderer);

    /**
     * Получить layout для создание скриншота
     */
    public LinearLayout getLayoutForExport();

    /**
     * Получить таблицу
     */
    public TableView getTableView();

    /**
     * Получение высоты шапки для обрезания
     * в пикселях
     */
    public int getHeightCapPx();

    /**
     * Получение кол-во строк шапки для добавления постранично сноски
     * в строках
     */
    public int getHeightCapRow();

    /**
     * Получить заголовок таблицы
     */
    public LinearLayout getTitlePanel();
}
