/*
 * A table cell with a button that is marked clickable through CellClickableInterface and carries a
 * code string.
 */
package com.almeza.common.cell;

import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellStringButton;

/**
 * Cell with clickable button
 */
public class CellStringButtonClicable extends CellStringButton implements CellClickableInterface
{
    /**
     * Code passed in at construction and returned unchanged by getCode; id goes to the
     * CellStringButton constructor.
     */
    private String code;

    public CellStringButtonClicable(int id, String code)
    {
        super(id);
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
