package com.lib.prognoz.screenshot;

import android.graphics.Rect;

public interface TableViewInfo {
    /**
     * Visible (without cropping) rect of data in table.
     */
    Rect getVisibleContentRect();

    /**
     * Number of data rows in the table.
     */
    int getRowCount();

    /**
     * Cell has same height in row.
     */
    int getRowHeigth(int row);
}
