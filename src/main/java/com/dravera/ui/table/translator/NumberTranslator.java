/*
 * Converts between numbers and locale-formatted text through the NumberFormat returned by
 * getFormatter, which subclasses override. Parse failures and non-Number inputs are rethrown as
 * TranslatorException.
 */
package com.dravera.ui.table.translator;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberTranslator extends Translator {

	private Integer fractional;
	private static NumberFormat formater = null;

	@Override
	public Number toRoughValue(String v) throws TranslatorException {
		Number value;
		try {
			// NumberFormat.parse reads from the start and ignores trailing text, so "12abc" yields
			// 12, while "abc" throws ParseException.
			value = getFormatter().parse(v);
		} catch (ParseException e) {
			throw new TranslatorException(TranslatorException.Type.PARSE_EXCEPTION, this);
		}
		return value;
	}

	protected NumberFormat getFormatter(){
		if (formater != null) return formater;
		// Uses getLocale() when set, otherwise the default locale.
		Locale locale = getLocale();
		NumberFormat nf = locale != null ? NumberFormat.getInstance(locale) : NumberFormat.getInstance();
		// Caps the digits after the decimal point, so with 2 the value 3.14159 is shown as 3.14 in
		// an English locale.
		if (fractional != null) {
			nf.setMaximumFractionDigits(fractional);
		}
		return nf;
	}

	public void setFractional(int fractional) {
		this.fractional = fractional;
		formater = null;
	}

	public int getFractional() {
		return fractional;
	}
	
	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		formater = null;
	}
	
	@Override
	public String toDisplayValue(Object o) throws TranslatorException {
		String value;
		// null is not an instance of Number, so it takes the exception branch.
		if(o instanceof Number) {
			Number number = (Number)o;
			value = getFormatter().format(number);
		} else {
			throw new TranslatorException(TranslatorException.Type.INCORRECT_ARGUMENT, this, o);
		}
		return value;
	}

}
