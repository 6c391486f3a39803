/*
 * Checked exception for errors while creating or accessing cells, tagged with a CellExceptionType;
 * the only public constructor requires that tag.
 */
package com.dravera.ui.table;

/**
 * Exception - creating and accessing cells
 * 
 * @see com.dravera.ui.table.Cell
 * 
 */
@SuppressWarnings("unused")
public class CellException extends Exception {

    public enum CellExceptionType {
        CELL_TYPE_UNDEFINED, CELL_IS_NULL
    }

    private CellExceptionType type;

    private CellException() {
    }

    public CellException(CellExceptionType type) {
        this.type = type;
    }

}
