/*
 * Cell for numeric values: each instance gets its own NumberTranslator, and all instances share
 * one CellType built from this class.
 */
package com.dravera.ui.table;

import com.dravera.ui.table.translator.NumberTranslator;

public class CellNumeric extends Cell {

    private static final CellType type;

    static {
        type = new CellType(CellNumeric.class);
    }

    public CellNumeric() {
        setTranslator(new NumberTranslator());
    }

    public void setValue(Number value) {
        super.setValue(value);
    }

    @Override
    public CellType getType() {
        return type;
    }

}
