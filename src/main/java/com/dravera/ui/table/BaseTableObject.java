/*
 * Holds an optional translator and style for a table object; both fields stay null until set.
 */
package com.dravera.ui.table;

import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.ITranslator;

public abstract class BaseTableObject {

    private ITranslator translator;
    private Style style;

    public ITranslator getTranslator() {
        return translator;
    }

    public void setTranslator(ITranslator translator) {
        this.translator = translator;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

}
