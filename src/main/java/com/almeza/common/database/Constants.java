/*
 * Holds the database file name and its version number.
 */
package com.almeza.common.database;

class Constants {

	public static final int DATABASE_VERSION = 32;

	public static final String DATABASE_NAME = "worldbank.db";
}
