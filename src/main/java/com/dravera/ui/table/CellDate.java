/*
 * Cell for Date values: each instance gets its own DateTranslator, and all instances share one
 * CellType built from this class, so they report the same type id.
 */
package com.dravera.ui.table;

import com.dravera.ui.table.translator.DateTranslator;

import java.util.Date;

public class CellDate extends Cell {

    private static final CellType type;

    static {
        type = new CellType(CellDate.class);
    }

    public CellDate() {
        setTranslator(new DateTranslator());
    }

    public void setValue(Date value) {
        super.setValue(value);
    }

    @Override
    public CellType getType() {
        return type;
    }

}
