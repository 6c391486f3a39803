/*
 * Loads indicator values for a set of countries, indicators and date ranges, taking server data
 * through BaseValueQuery's loadServerData.
 */
package com.almeza.common.cache;

import android.util.Log;

import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

class IndicatorValueQuery extends BaseValueQuery {
	
	IndicatorValueQuery(CacheManager cacheManager, CommonCountryCollection countries, int indicatorId,
	                    List<DateRange> dateRanges, IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		
		super(cacheManager, countries, indicatorId, dateRanges, dispatcher, locale);
	}
	
	IndicatorValueQuery(CacheManager cacheManager, CommonCountryCollection countries,
	                    List<Indicator> indicators,
	                    List<DateRange> dateRanges, IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		super(cacheManager, countries, indicators, dateRanges, dispatcher, locale);
	}
	
	/**
	 * Counts only indicators and countries with a positive id: 3 date ranges, 4 countries of which
	 * one has id 0, and 2 real indicators expect 3 × 3 × 2 = 18 values.
	 */
	@Override
	public int getExpectedSize() {
		int countRealIndicators = 0;
		for (Indicator indicator : getIndicators())
			if (indicator.getId() > 0)
				countRealIndicators++;
		
		int countRealCountries = 0;
		for (Country country : getCountries().getCountries())
			if (country.getId() > 0)
				countRealCountries++;
		return getDateRanges().size() * countRealCountries * countRealIndicators;
	}
	
	private void log(String message) {
		// Needs at least one date range, since get(0) throws on an empty list; the first and last
		// entries are logged as the span.
		DateRange minDate = getDateRanges().get(0);
		DateRange maxDate = getDateRanges().get(getDateRanges().size() - 1);
		Log.d("TableView", message + minDate + "-" + maxDate + " countrySize:" + getCountries().getSize() + " " + getIndicatorId() + " ");
	}
	
	@Override
	public Collection<IndicatorValue> queryServer() {
		// The server result is returned directly; Query.load falls back to queryDB only when it is
		// null.
		return loadServerData();
	}
}
