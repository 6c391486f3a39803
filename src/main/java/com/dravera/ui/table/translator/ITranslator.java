/*
 * Two-way conversion between a cell's display text and its value, failing with
 * TranslatorException.
 */
package com.dravera.ui.table.translator;

public interface ITranslator {

	Object toRoughValue(String v) throws TranslatorException;
	String toDisplayValue(Object o) throws TranslatorException;

}
