/*
 * Passes text through unchanged and shows an object via toString, with null shown as empty text.
 */
package com.dravera.ui.table.translator;

public class StringTranslator extends Translator {

	@Override
	public String toRoughValue(String v) throws TranslatorException {
		return v;
	}

	@Override
	public String toDisplayValue(Object o) throws TranslatorException {
		return o==null?"":o.toString();
	}

}
