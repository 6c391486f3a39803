/*
 * Value query whose cache and database stages, and the server stage through queryServer, each
 * return null rather than loading anything. Its expected size is the number of date ranges times
 * the number of countries; all other behaviour comes from IndicatorValueQuery.
 */
package com.almeza.common.cache;

import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.IndicatorValue;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

class CacheDatabaseQuery extends IndicatorValueQuery {

	CacheDatabaseQuery(CacheManager cacheManager, CommonCountryCollection countries, int indicatorId, List<DateRange> dateRanges, IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		super(cacheManager, countries, indicatorId, dateRanges, dispatcher, locale);
	}

	@Override
	public int getExpectedSize() {
		// For example, 3 date ranges over 4 countries gives an expected size of 12.
		return getDateRanges().size() * getCountries().getSize();
	}

	@Override
	public Collection<IndicatorValue> getFromCache() {
		return null;
	}

	@Override
	public Collection<IndicatorValue> queryDB() {
		return null;
	}

	@Override
	public Collection<IndicatorValue> queryServer() {
		return null;
	};

}
