/*
 * Signals a failed translation, tagged with a Type. The message starts with the type's text, then
 * the translator's simple class name, and for the three-argument form the object's class.
 */
package com.dravera.ui.table.translator;

public final class TranslatorException extends Exception {

	private static final long serialVersionUID = -1633231515123004020L;
	
	public enum Type {
		INCORRECT_ARGUMENT("Incorrect argument type"),
		PARSE_EXCEPTION("Parsing exception");

		private String msg;

		Type(String msg) {
	        this.msg = msg;
	    }

		/**
		 * Returns the readable message text given to the constant, not the enum constant's name.
		 */
		public String getName() {
			return msg;
		}
	}

	private Type type;
	
	public Type getType() {
		return type;
	}

	/**
	 * Builds the message from object.getClass(), or reports "null" when the object is null.
	 */
	public TranslatorException(Type type, Translator translator, Object object) {
		super(type.getName() + ": translator - " + translator.getClass().getSimpleName()
		+ ", object - " + (object == null ? "null" : object.getClass().getSimpleName()));
		this.type = type;
	}

	public TranslatorException(Type type, Translator translator) {
		super(type.getName() + ": translator - " + translator.getClass().getSimpleName());
		this.type = type;
	}

}
