/*
 * Cell for numeric currency values: each instance gets its own CurrencyTranslator, and all
 * instances share one CellType built from this class.
 */
package com.dravera.ui.table;

import com.dravera.ui.table.translator.CurrencyTranslator;

public class CellCurrency extends Cell {

    private static final CellType type;

    static {
        type = new CellType(CellCurrency.class);
    }

    public CellCurrency() {
        setTranslator(new CurrencyTranslator());
    }

    public void setValue(Number value) {
        super.setValue(value);
    }

    @Override
    public CellType getType() {
        return type;
    }

}
