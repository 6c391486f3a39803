/*
 * Cell holding text; toString casts the stored value to String, and all instances share one
 * CellType built from this class.
 */
package com.dravera.ui.table;

public class CellString extends Cell {

    private static final CellType type;

    static {
        type = new CellType(CellString.class);
    }

    public CellString(String value) {
        super(value);
    }

    public CellString() {
    }

    public String toString() {
        return (String) getValue();
    }

    public CellType getType() {
        return type;
    }

}
