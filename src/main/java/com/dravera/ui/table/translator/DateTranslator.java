package com.dravera.ui.table.translator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTranslator extends Translator {

	private String dateFormat;
	/**
	 * formater is cached per DateTranslator instance. Changing the pattern
	 * or locale on an instance resets its cache.
	 */
	private DateFormat formater = null;
	
	@Override
	public Date toRoughValue(String v) throws TranslatorException {
		Date value;
		try {
			value = getFormatter().parse(v);
		} catch (ParseException e) {
			throw new TranslatorException(TranslatorException.Type.PARSE_EXCEPTION, this);
		}
		return value;
	}

	public void setDateFormat(String format) {
		dateFormat = format;
		formater = null;
	}
	
	/**
	 * Built lazily and cached. A custom pattern takes precedence over a locale-based LONG date
	 * format, and SimpleDateFormat here uses getLocale() when set, otherwise the default locale.
	 */
	private DateFormat getFormatter(){
		if (formater != null) return formater;
		if (dateFormat == null) {
			formater = DateFormat.getDateInstance(DateFormat.LONG, getLocale());
		} else {
			formater = getLocale() != null ? new SimpleDateFormat(dateFormat, getLocale()) : new SimpleDateFormat(dateFormat);
		}
		return formater;
	}
	
	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		formater = null;
	}
	
	@Override
	public String toDisplayValue(Object o) throws TranslatorException {
		String value;
		if(o instanceof Date) {
			Date date = (Date)o;
			value = getFormatter().format(date);
		} else {
			throw new TranslatorException(TranslatorException.Type.INCORRECT_ARGUMENT, this, o);
		}
		return value;
	}

}
