/*
 * Variant of IndicatorValueQuery that never queries the server.
 */
package com.almeza.common.cache;

import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.IndicatorValue;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

class LoadValuesFromDBQuery extends IndicatorValueQuery {
	
	LoadValuesFromDBQuery(CacheManager cacheManager,
	                      CommonCountryCollection countries,
	                      int indicatorId, List<DateRange> dateRanges,
	                      IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		super(cacheManager, countries, indicatorId, dateRanges, dispatcher, locale);
	}
	
	@Override
	public int getExpectedSize() {
		// Ignores ids, unlike the parent: 2 date ranges over 5 countries expect 10 values whatever
		// the indicators are.
		return getDateRanges().size() * getCountries().getSize();
	}
	
	@Override
	public Collection<IndicatorValue> queryServer() {
		// Returning null makes Query.load go straight to queryDB.
		return null;
	}
	
}
