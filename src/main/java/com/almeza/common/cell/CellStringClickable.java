/*
 * A clickable string cell that reuses CellStringExtended unchanged, adding only the
 * CellClickableInterface marker and passing id and optional code through.
 */
package com.almeza.common.cell;

import com.dravera.ui.table.CellClickableInterface;

/**
 * Clickable cell using extended cell
 */
public class CellStringClickable extends CellStringExtended implements CellClickableInterface
{
    public CellStringClickable(int id, String code)
    {
        super(id, code);
    }

    public CellStringClickable(int id)
    {
        super(id);
    }
}
