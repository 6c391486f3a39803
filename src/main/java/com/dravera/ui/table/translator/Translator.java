package com.dravera.ui.table.translator;

import java.util.Locale;

/**
 * Base of the translators (toRoughValue and toDisplayValue come from ITranslator); keeps the
 * locale that subclasses format with (null until set).
 */
public abstract class Translator implements ITranslator {

	private Locale locale;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
