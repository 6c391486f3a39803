package com.dravera.ui.table;

/**
 * Base of all table cells: holds the value; style and translator start null, so the builders fall
 * back to the row, column or table.
 */
public abstract class Cell extends BaseTableObject implements CellInterface {

    private Object value;

    public Cell() {
    }

    public Cell(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public abstract CellType getType();

}
