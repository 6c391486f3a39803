/*
 * Loads the most recent value for each country and indicator, over a single year range built from
 * MRVSupport. Each source path ends in publishResults. getFromCache reads CacheManager, queryDB
 * reads the database and stores its rows in the cache, and queryServer loads server data and then
 * rereads the cache.
 */
package com.almeza.common.cache;

import com.almeza.common.MRVSupport;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

class MostRecentValueQuery extends BaseValueQuery {
	
	MostRecentValueQuery(CacheManager cacheManager, CommonCountryCollection countries, int indicatorId, List<DateRange> dateRanges,
	                     IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		// The dateRanges argument is ignored; the range list always holds one year from
		// MRVSupport.getMRVInt.
		super(cacheManager, countries, indicatorId, createMRVYearsList(), dispatcher, locale);
	}
	
	MostRecentValueQuery(CacheManager cacheManager, CommonCountryCollection countries, List<Indicator> indicators, List<DateRange> dateRanges,
	                     IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		super(cacheManager, countries, indicators, createMRVYearsList(), dispatcher, locale);
	}
	
	private static List<DateRange> createMRVYearsList() {
		List<DateRange> dateRanges = new ArrayList<DateRange>();
		dateRanges.add(DateRange.getByYear(MRVSupport.getMRVInt()));
		return dateRanges;
	}
	
	@Override
	public int getExpectedSize() {
		// Date ranges do not count here: 2 real indicators and 3 real countries expect 6 values.
		int countRealIndicators = 0;
		for (Indicator indicator : getIndicators())
			if (indicator.getId() > 0)
				countRealIndicators++;
		
		int countRealCountries = 0;
		for (Country country : getCountries().getCountries())
			if (country.getId() > 0)
				countRealCountries++;
		return countRealIndicators * countRealCountries;
	}
	
	@Override
	public Collection<IndicatorValue> getFromCache() {
		return getFromCache(false);
	}
	
	public Collection<IndicatorValue> getFromCache(boolean withNulls) {
		// Each pair of a country and a positive-id indicator contributes either one cached value
		// that has data or one addValue call.
		List<IndicatorValue> values = new ArrayList<IndicatorValue>(getCountries().getSize());
		
		for (Country country : getCountries().getCountries()) {
			for (Indicator indicator : getIndicators()) {
				if (indicator.getId() <= 0)
					continue;
				
				List<DateRange> dateRanges = getDateRanges();
				
				IndicatorValue firstNotNull = null;
				boolean added = false;
				
				// Walk back from the latest date range to the first one holding actual values
				for (int i = dateRanges.size() - 1; i >= 0; i--) {
					IndicatorValue value = getCacheManager().getValue(country, indicator.getId(), dateRanges.get(i));
					// A range missing from the cache ends the walk; earlier ranges are not checked
					// past a gap.
					if (value == null) {
						break;
					}
					
					if (firstNotNull == null)
						firstNotNull = value;
					
					if (value.getValues() != null) {
						values.add(value);
						added = true;
						break;
					}
				}
				
				// When no cached value carries data, the first cached value found, or null if none
				// was found, goes to addValue.
				if (!added)
					addValue(values, firstNotNull);
			}
		}
		
		return publishResults(values);
	}
	
	@Override
	public Collection<IndicatorValue> queryDB() {
		
		List<IndicatorValue> values = new ArrayList<IndicatorValue>(getDateRanges().size());
		
		// The database is asked once per country and positive-id indicator, with the whole range
		// list.
		for (Country country : getCountries().getCountries())
			for (Indicator indicator : getIndicators())
				if (indicator.getId() > 0)
					addValue(values, DatabaseManager.getDatabase().getMostRecentIndicatorValue(
							country.getId(),
							indicator.getId(),
							getDateRanges()));
		
		// Caching each row lets later getFromCache calls answer without the database.
		for (IndicatorValue value : values)
			getCacheManager().setValue(value);
		
		return publishResults(values);
	}
	
	@Override
	public Collection<IndicatorValue> queryServer() {
		// The value loadServerData returns is discarded; the result is read back through
		// getFromCache.
		loadServerData();
		
		return getFromCache();
	}
	
}
