/*
 * Formats and parses currency amounts by replacing NumberTranslator's formatter with a locale
 * currency formatter. The currency comes from the locale unless one is set.
 */
package com.dravera.ui.table.translator;

import java.text.NumberFormat;
import java.util.Currency;

public class CurrencyTranslator extends NumberTranslator {

    private Currency currency;

    @Override
    protected NumberFormat getFormatter() {
        NumberFormat nf = NumberFormat.getCurrencyInstance(getLocale());
        nf.setCurrency(getCurrency());
        return nf;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Currency getCurrency(){
        return currency == null ? Currency.getInstance(getLocale()) : currency;
    }

}
