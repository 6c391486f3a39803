package com.almeza.common.database;

import android.database.Cursor;

abstract class AutoQuery<T> {

	/**
	 * Instance of database for executing queries
	 */
	private Database database;

	/**
	 * Creates new instance of query
	 * 
	 * @param database
	 *            instance of database to execute query
	 */
	AutoQuery(Database database) {
		this.database = database;
	}

	/**
	 * Returns instance of database to execute query
	 * 
	 * @return instance of database
	 */
	Database getDatabase() {
		return database;
	}

	/**
	 * Begin operation. Enclose query into try block and release resources while closing database
	 * 
	 * @return result of the query; a RuntimeException thrown by the query is rethrown
	 */
	public T begin() {
		// The holder lets doQuery hand back its cursor, so it can be closed here even when the
		// query throws.
		AutoCursor autoCursor = new AutoCursor();

		try {
			database.open();
			return doQuery(autoCursor);
		} catch (RuntimeException exception) {
			throw exception;
		} finally {
			// The cursor is closed before the database, whichever way doQuery finishes.
			if (autoCursor.cursor != null && !autoCursor.cursor.isClosed()) {
				autoCursor.cursor.close();
			}
			database.close();
		}
	}

	/**
	 * Implement this method to execute query. Return result to the caller. Cursor should be
	 * initialized in order to close it properly
	 * 
	 * @param cursor
	 *            holder for cursor
	 * @return result of the query
	 */
	public abstract T doQuery(AutoCursor cursor);

	/**
	 * Cursor holder. If internal cursor is not <code>null</code> and still open after the query it
	 * would be closed
	 * 
	 */
	class AutoCursor {
		Cursor cursor = null;
	}
}
