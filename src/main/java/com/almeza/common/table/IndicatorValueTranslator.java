/*
 * Turns raw cell strings into display text for one Unit. Text units pass through unchanged.
 * Numeric units are divided by ten to the unit's scale and formatted with exactly the unit's
 * exponent as fraction digits, in the cache's locale.
 */
package com.almeza.common.table;

import com.dravera.ui.table.translator.Translator;
import com.dravera.ui.table.translator.TranslatorException;
import com.almeza.common.beans.Unit;
import com.almeza.common.cache.CacheManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class IndicatorValueTranslator extends Translator {

    private Unit unit;

    public static final String NOTDATA = "..";

    /**
     * Small offset added to each scaled value before formatting
     */
    private static final double CORRECTION = 0.00001;

    /**
     * Static, so every instance shares it; each call resets its fraction digits from its own unit
     * before formatting.
     */
    private static NumberFormat FORMAT_2 = DecimalFormat.getInstance(CacheManager.get().getLocale());

    public IndicatorValueTranslator(Unit unit) {
        super();
        this.unit = unit;
        FORMAT_2.setMinimumFractionDigits(2);
        FORMAT_2.setMaximumFractionDigits(2);
    }

    @Override
    public String toDisplayValue(Object value) throws TranslatorException {
        // The cast sits outside the try, so a non-String value throws ClassCastException instead
        // of giving NOTDATA.
        String val = (String) value;

        String s;
        if (value == null || val.length() == 0) {
            s = NOTDATA;
        } else {
            s = "";
            if (unit.getType() == Unit.UnitType.TEXT) {
                s = val;
            } else {
                try {
                    FORMAT_2.setMinimumFractionDigits(unit.getExponent());
                    FORMAT_2.setMaximumFractionDigits(unit.getExponent());
                    double d = Double.parseDouble(val);

                    // E.g. "12345" with scale 2 and exponent 1: 123.45 + 0.00001 = 123.45001,
                    // which formats as 123.5 with the locale's separator.
                    d = (d / Math.pow(10, unit.getScale())) + CORRECTION;
                    // If parsing or formatting fails, NOTDATA is returned.
                    s = FORMAT_2.format(d);
                } catch (Exception e) {
                    s = NOTDATA;
                }
            }
        }

        return s;
    }

    @Override
    public Object toRoughValue(String v) throws TranslatorException {
        return v;
    }

}
