/*
 * Defines the contract shared by the SQLite and the combined peers. Reads and writes receive the
 * Database so that each implementation works through its connection.
 */
package com.almeza.common.database;

import android.database.sqlite.SQLiteDatabase;

import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.IndicatorValue;

import java.util.Collection;
import java.util.List;

public abstract class IndicatorValuePeer {
	public abstract void addValues(Database database, Collection<IndicatorValue> values);
	public abstract List<IndicatorValue> getValues(Database database, int countryId, int indicatorId, int minDate, int maxDate);
	public abstract List<IndicatorValue> getValuesForAllCountries(Database database, int indicatorId, int minDate, int maxDate);
	public abstract List<IndicatorValue> getValues(Database database, int countryId);
	/**
	 * Returns a single entry for an exact date range.
	 */
	public abstract IndicatorValue getValue(Database database, int countryId, int indicatorId, DateRange dateRange);
	public abstract void deleteValues(SQLiteDatabase db);
}
