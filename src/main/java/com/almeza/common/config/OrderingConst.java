/*
 * Shared string constants for ordering identifiers.
 */
package com.almeza.common.config;

public class OrderingConst {
	public static final String BYCOUNTRY = "BYCOUNTRY";
	public static final String BYTOPIC = "BYTOPIC";
	public static final String INDICATORS = "INDICATORS";

}
