package com.almeza.common.cell;

import com.dravera.ui.table.CellString;

/**
 * String cell that carries the id and code of the entity shown in its row
 */
public class CellStringExtended extends CellString
{
    private int id;
    private String code;

    public CellStringExtended(int id)
    {
        this.id = id;
    }

    public CellStringExtended(int id, String code)
    {
        this.id = id;
        this.code = code;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Returns the code given at construction, or null.
     */
    public String getCode()
    {
        return code;
    }
}
