/*
 * Loads indicator values for every country × indicator × date-range combination in three stages:
 * CacheManager, then DatabaseManager, then the World Bank HTTP API. Each stage passes its list
 * through publishResults, which returns null unless at least getExpectedSize values were found, so
 * a caller can move on to the next stage. Server loading splits country codes and indicator codes
 * into chunks and pages through each response. When the most-recent-value (MRV) range is
 * requested, it tracks the latest real year per country and indicator in storedForMRV and uses it
 * to build or annotate MRV entries. Results from the database and server are written back to the
 * cache, and server results also go to the database.
 */
package com.almeza.common.cache;

import android.util.Log;
import android.util.SparseArray;

import com.almeza.common.MRVSupport;
import com.almeza.common.beans.Category;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.database.DatabaseManager;
import com.almeza.common.util.Logg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

abstract class BaseValueQuery extends Query<Collection<IndicatorValue>> {

	/**
	 * Chunk sizes that bound how many indicator codes and country codes go into one request URL.
	 */
	private static final int COUNT_OF_INDICATORS_IN_QUERY = 55;
	private static final int COUNT_OF_COUNTRIES_IN_QUERY = 55;
	private static final int READ_TIMEOUT = 6000, CONNECT_TIMEOUT = 6000;
	/**
	 * Sent as the per-page parameter so that most requests fit in a single page.
	 */
	private static final String PER_PAGE_CONST = "15000";
	private boolean allCountries;

	private final List<DateRange> dateRanges;
	private CommonCountryCollection countries;
	private int indicatorId;

	private Map<String, Indicator> indicatorCodes;
	private List<Indicator> indicatorsList;
	private Map<String, Country> countryCodes;
	
	private final CacheManager cacheManager;
	private final DateRange minDateRange;
	private final DateRange maxDateRange;

	/**
	 * dateRanges must be non-empty: its first and last elements become the minDate:maxDate bounds
	 * of server requests, and an empty list throws IndexOutOfBoundsException here.
	 */
	private BaseValueQuery(CacheManager cacheManager,
	List<DateRange> dateRanges, IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		super(dispatcher);				
		this.cacheManager = cacheManager;
		this.dateRanges = dateRanges;
		minDateRange = dateRanges.get(0);
		maxDateRange = dateRanges.get(dateRanges.size() - 1);
	}

	/**
	 * Single-indicator form: the indicator is looked up by id and wrapped in a one-element list.
	 * Only this constructor sets indicatorId, which the all-countries database path relies on.
	 */
	BaseValueQuery(CacheManager cacheManager,
	CommonCountryCollection countries, int indicatorId, List<DateRange> dateRanges, IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		this(cacheManager, dateRanges, dispatcher, locale);
		this.indicatorId = indicatorId;
		Indicator indicator = cacheManager.getIndicatorById(indicatorId);
		indicatorsList = new ArrayList<Indicator>();
		indicatorsList.add(indicator);
		this.countries = countries;
		setCountryCodes(countries);
		setIndicatorCodes(indicatorsList);
	}

	BaseValueQuery(CacheManager cacheManager,
	CommonCountryCollection countries, List<Indicator> indicators, List<DateRange> dateRanges, IResultDispatcher<Collection<IndicatorValue>> dispatcher, Locale locale) {
		this(cacheManager, dateRanges, dispatcher, locale);
		this.indicatorsList = indicators;
		this.countries = countries;
		setCountryCodes(countries);
		setIndicatorCodes(indicatorsList);
	}

	protected void addValue(Collection<IndicatorValue> values, IndicatorValue value) {
		if (value != null) {
			values.add(value);
		}
	}

	/**
	 * Example: with an expected size of 12, a list of 7 values is published as progress and null
	 * is returned, while a list of 12 is returned unchanged. An empty list yields null without any
	 * progress, and null input stays null.
	 */
	protected Collection<IndicatorValue> publishResults(Collection<IndicatorValue> values) {
		if (values != null && values.size() < getExpectedSize()) {
			if (values.size() != 0) {
				publishProgress(values);
			}
			values = null;
		}
		return values;
	}

	@Override
	public Collection<IndicatorValue> getFromCache() {

		// The initial capacity ignores the indicator count and only sizes the list.
		List<IndicatorValue> values = new ArrayList<IndicatorValue>(dateRanges.size() * getCountryCodes().values().size());

		for (Country country : getCountryCodes().values()) {
			for (Indicator indicator : indicatorsList) {
				for (DateRange dateRange : dateRanges) {
					addValue(values, cacheManager.getValue(country, indicator.getId(), dateRange));
				}
			}
		}
		return publishResults(values);
	}

	@Override
	public Collection<IndicatorValue> queryDB() {
		
		List<IndicatorValue> values = null;

		// The all-countries path queries by the single indicatorId and by the years of the first
		// and last date range, and does not use indicatorsList.
		if(allCountries){
		    values = DatabaseManager.getDatabase().getIndicatorValuesForAllCountries(getIndicatorId(), getDateRanges().get(0).getYear(), getDateRanges().get(getDateRanges().size()-1).getYear());						
		} else {
			values = new ArrayList<IndicatorValue>();			
			for (Country country : getCountryCodes().values()) {
				for (Indicator indicator : indicatorsList) {
					for (DateRange dateRange : dateRanges) {
						// Combinations with a non-positive country or indicator id are skipped
						// here and also when placeholders are created in loadServerData.
						if (country.getId() > 0 && indicator.getId() > 0) {
							addValue(values, DatabaseManager.getDatabase().getIndicatorValue(country.getId(), indicator.getId(), dateRange));
						}
					}
				}	
			} 
		}

		// Every value is cached before the completeness check, so even a result that
		// publishResults rejects still fills the cache.
		for (IndicatorValue indicatorValue : values) {
			cacheManager.setValue(indicatorValue);
		}

		return publishResults(values);
	}

	/**
	 * Fetches every chunk, falls back to the database when the server returns nothing, caches the
	 * values and persists them. It then adds null-valued placeholders for the missing combinations
	 * so that later cache reads find a value for each. It returns null only when an exception
	 * escapes.
	 */
	public Collection<IndicatorValue> loadServerData() {

		try {

			prepareCoyntryCodesForQuery();
			Collection<IndicatorValue> values = new ArrayList<IndicatorValue>();

			for (List<String> myCodes : codesLists) {
				List<IndicatorValue> tempValues = loadData(minDateRange.toString(), maxDateRange.toString(), myCodes);
				values.addAll(tempValues);
			}

			// values is never null at this point, so only emptiness triggers the fallback. queryDB
			// returns null unless its result is complete, and that case becomes an empty list.
			if (values == null || values.size() == 0) {
				values = queryDB();
				if (values == null) {
					values = new ArrayList<IndicatorValue>();
				}
			}

			if (values != null && values.size() > 0) {
				for (IndicatorValue indicatorValue : values) {
					cacheManager.setValue(indicatorValue);
				}
			}

			// store empty values for combinations the server did not return
			for (Country country : getCountryCodes().values()) {
				for (Indicator indicator : indicatorsList) {
					for (DateRange dateRange : dateRanges) {
						// Placeholders carry null values, so a combination the server lacks is
						// cached as known-empty rather than being requested again from the cache
						// stage.
						if (country.getId() > 0 && indicator.getId() > 0 && cacheManager.getValue(country, indicator.getId(), dateRange) == null) {
							IndicatorValue value = new IndicatorValue(dateRange, null, indicator.getId(), country.getId());
							values.add(value);
							cacheManager.setValue(value);
						}
					}
				}
			}
			// A persistence failure is swallowed; the values are still published and returned.
			try {
				DatabaseManager.getDatabase().addIndicatorValues(values);
			} catch (Exception e) {
			}
			// The return value is ignored, so the full list is returned even when it is shorter
			// than the expected size; the call only publishes progress in that case.
			publishResults(values);
			
			return values;
		} catch (Exception e) {
			Log.e("TableView", Log.getStackTraceString(e));
			return null;
		}
	}
	
	/**
	 * Countries are keyed by their two-letter ISO code. A duplicate code keeps the later Country
	 * but the first insertion position.
	 */
	private void setCountryCodes(CommonCountryCollection countries){
		countryCodes = new LinkedHashMap<String, Country>();
		allCountries = countries.isAllCountries();
		for(Country country : countries.getCountries()){			
			// These codes are what prepareCoyntryCodesForQuery puts into request URLs and what the
			// parser uses to map response rows back to Country objects.
			countryCodes.put(country.getCode2iso(), country);
		}
	}
	
	private void setIndicatorCodes(List<Indicator> indicators){
		indicatorCodes = new LinkedHashMap<String, Indicator>();
		for(Indicator indicator : indicators){
			indicatorCodes.put(indicator.getCode(), indicator);
		}
	}
	
	public Map<String, Country> getCountryCodes(){
		return countryCodes;
	}
	/**
	 * countryId → indicatorId → the latest non-MRV value. It is cleared at the start of each
	 * loadData call, so MRV entries are derived per country chunk.
	 */
	private SparseArray<SparseArray<IndicatorValue>> storedForMRV = new SparseArray<SparseArray<IndicatorValue>>();

	private List<List<String>> codesLists;
	/**
	 * More than 200 codes, or an all-countries collection, become a single "ALL" request.
	 * Otherwise the codes are split into lists of 55; for example, 120 codes give lists of 55, 55
	 * and 10.
	 */
	private void prepareCoyntryCodesForQuery(){
		codesLists = new ArrayList<List<String>>();
		List<String> codes = new ArrayList<String>(getCountryCodes().keySet());
		List<String> tempCodes = new ArrayList<String>();
		if(codes.size() > 200 || allCountries){
			tempCodes.add("ALL");
			codesLists.add(tempCodes);
		} else {
			for(int i=0; i<codes.size(); i++){
				tempCodes.add(codes.get(i));
				if((i+1)%COUNT_OF_COUNTRIES_IN_QUERY == 0){
					codesLists.add(tempCodes);
					tempCodes = new ArrayList<String>();
				}
			}
			if(tempCodes.size() > 0){
				codesLists.add(tempCodes);
			}
		}
	}

	/**
	 * Runs one paged request per indicator chunk for the given country chunk and concatenates the
	 * rows. When MRV is among the ranges, it then completes the MRV entries from storedForMRV.
	 */
	private List<IndicatorValue> loadData(String minDate, String maxDate, List<String> codes){
		List<IndicatorValue> result = new ArrayList<IndicatorValue>();
		storedForMRV.clear();
		boolean containsMRV = false;
		List<DateRange> ranges = getDateRanges();
		if (ranges.contains(DateRange.get(MRVSupport.MRV_STR))) {
			containsMRV = true;
		}
		List<List<String>> listOfLists = getPreparedIndicatorCodesForQuery();
		for (List<String> listOfIndicators : listOfLists) {
			List<IndicatorValue> list = loadDataByStep(containsMRV, codes, listOfIndicators, minDate, maxDate);
			if (list != null) {
				result.addAll(list);
			}
		}
		if (containsMRV) {
			// For JOBS the server's MRV rows already exist and only receive their real year.
			// Otherwise a new MRV row is created from each latest stored value.
			if ((Config.getGlobalCfg()).getApplicationName() == GlobalCfg.ApplicationName.JOBS) {
				addYearToMRVValue(result);
			} else {
				createValueForMRVYear(result);
			}
		}

		return result;

	}

	// keeps the latest non-MRV value per country and indicator
	private void storeIfNeed(boolean needStore, IndicatorValue value) {
		// Values whose getValues() is null, and rows already dated MRV, are never stored. An
		// existing entry is replaced only when compareTo returns exactly -1.
		if (needStore) {
			if (value.getValues() != null) {
				if (value.getDate().getYear() == MRVSupport.getMRVInt()) {
					return;
				}
				Integer countryId = value.getCountryId();
				Integer indicatorId = value.getIndicatorId();
				SparseArray<IndicatorValue> storedIndicators = storedForMRV.get(countryId);
				if (storedIndicators == null) {
					storedIndicators = new SparseArray<IndicatorValue>();
					storedIndicators.put(indicatorId, value);
					storedForMRV.put(countryId, storedIndicators);
				} else {
					IndicatorValue storedValue = storedIndicators.get(indicatorId);
					if (storedValue == null) {
						storedIndicators.put(indicatorId, value);
					} else {
						if (storedValue.getDate().compareTo(value.getDate()) == -1) {
							storedIndicators.put(indicatorId, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Appends one MRV-dated copy of each stored value to the result, carrying its values and
	 * recording the year it came from.
	 */
	private void createValueForMRVYear(List<IndicatorValue> values) {
		for (int i = 0; i < storedForMRV.size(); i++) {
			int key = storedForMRV.keyAt(i);
			SparseArray<IndicatorValue> storedIndicator = storedForMRV.get(key);
			for (int j = 0; j < storedIndicator.size(); j++) {
				int id = storedIndicator.keyAt(j);
				IndicatorValue storedValue = storedIndicator.get(id);

				DateRange dateRange = DateRange.get(MRVSupport.MRV_STR);
				IndicatorValue valueForMRV = new IndicatorValue(dateRange, storedValue.getValues(), storedValue.getIndicatorId(), storedValue.getCountryId());
				valueForMRV.setMrvRealYear(storedValue.getDate().getYear());
				values.add(valueForMRV);
			}
		}
	}

	/**
	 * Linear search per stored pair, so the cost grows with the number of stored pairs times the
	 * number of result rows.
	 */
	private void addYearToMRVValue(List<IndicatorValue> values) {
		for (int i = 0; i < storedForMRV.size(); i++) {
			int key = storedForMRV.keyAt(i);
			SparseArray<IndicatorValue> storedIndicator = storedForMRV.get(key);
			for (int j = 0; j < storedIndicator.size(); j++) {
				int id = storedIndicator.keyAt(j);
				IndicatorValue storedValue = storedIndicator.get(id);
				IndicatorValue mrvValue = findMRVValue(storedValue, values);
				if (mrvValue != null) mrvValue.setMrvRealYear(storedValue.getDate().getYear());
			}
		}
	}

	/**
	 * Returns the first MRV-dated row that matches the country and indicator, or null when none
	 * does.
	 */
	private IndicatorValue findMRVValue(IndicatorValue value, List<IndicatorValue> values) {

		for (IndicatorValue testing : values) {
			if (testing.getDate().getYear() == MRVSupport.getMRVInt()
					&& testing.getCountryId() == value.getCountryId()
					&& testing.getIndicatorId() == value.getIndicatorId()) {
				return testing;
			}
		}
		return null;
	}

	/**
	 * Computes how many most-recent years to request. If MRV is the only range, the result is 1,
	 * or 2 for JOBS. Otherwise it is the span from the earliest non-MRV year up to the last
	 * display year plus that base. For example, an earliest year 4 before the last display year
	 * gives 4 + 1 = 5 for a non-JOBS app.
	 */
	private String detectMRVvalue() {

		if (dateRanges.size() == 1) {
			if (dateRanges.get(0).getYear() == MRVSupport.getMRVInt()) {
				return Integer.toString(getMRVOnlyValue());
			}
		}

		// The minimum starts at the last display year, so ranges later than that year never raise
		// it, and the span is never negative.
		int min_year_except_mrv = Config.getGlobalCfg().getLastDisplayYear();
		for (DateRange date : dateRanges) {
			if (date.getYear() == MRVSupport.getMRVInt()) {
				continue;
			}
			if (date.getYear() < min_year_except_mrv) {
				min_year_except_mrv = date.getYear();
			}
		}
		return Integer.toString(Config.getGlobalCfg().getLastDisplayYear()-min_year_except_mrv + getMRVOnlyValue());
	}

	private int getMRVOnlyValue(){
		return ((Config.getGlobalCfg()).getApplicationName() == GlobalCfg.ApplicationName.JOBS) ? 2 : 1; 
	}
	
	/**
	 * When MRV is requested, the MRV parameter replaces the date-range parameter entirely, so
	 * minDate and maxDate are unused in that case.
	 */
	private WBDataQuery initQuery(List<String> countries, List<String> indicators, String minDate, String maxDate) {
		WBDataQuery query = new WBDataQuery(countries, indicators);
		query.addRequestParametr(WBParam.PER_PAGE, PER_PAGE_CONST);

		query.addRequestParametr(WBParam.SOURCE, Config.get().getSource().getCode());
		if (getDateRanges().contains(DateRange.get(MRVSupport.MRV_STR))) {
			String mrv_value = detectMRVvalue();
			query.addRequestParametr(MRVSupport.MRV_STR_NO_EMPRY, mrv_value);
		} else {
			query.addRequestParametr(WBParam.DATE, minDate + ":" + maxDate);
		}

		return query;
	}

	/**
	 * Requests page 1, reads the page count from that response only, and keeps requesting while
	 * the next page number does not exceed it. If the count is 0 or 1, exactly one request is
	 * made.
	 */
	private List<IndicatorValue> loadDataByStep(boolean containsMRV, List<String> codes, List<String> indicators, String minDate, String maxDate) {

		WBDataQuery query = initQuery(codes, indicators, minDate, maxDate);

		List<IndicatorValue> values = new ArrayList<IndicatorValue>();

		InputStream is = null;
		int pageId = 1;
		long numberOfPages = 0l;

		do {

			HttpURLConnection request = null;
			try {

				URL url = new URL(query.getQueryURL());
				request = (HttpURLConnection) url.openConnection();
				request.setConnectTimeout(CONNECT_TIMEOUT);
				request.setReadTimeout(READ_TIMEOUT);
				request.connect();
				// A non-200 response has its error stream closed and is turned into an
				// IOException, which the catch below rethrows.
				if (request.getResponseCode() != HttpURLConnection.HTTP_OK) {
					closeStream(request.getErrorStream());
					throw new IOException();
				}

				is = request.getInputStream();

				// The parser resolves response codes through countryCodes and indicatorCodes, so
				// rows come back as IndicatorValue objects with ids.
				QueryResult result = WBParser2.parse(is, countryCodes, indicatorCodes);

				if (pageId == 1) {
					numberOfPages = result.getPages();
				}
				Logg.w(Logg.Developer.ANDREY, " WBDataEntity.size=" + result.getData().size());

				for (IndicatorValue iValue : result.getData()) {
					// Each row is offered to the MRV tracker before the page is added, so
					// storedForMRV reflects every page of this chunk.
					storeIfNeed(containsMRV, iValue);
				}
				values.addAll(result.getData());

			} catch (IOException e) {
				e.printStackTrace();
				// One failed page fails the whole load, including pages already loaded; loadServerData
				// catches it and returns null, so nothing is cached or persisted.
				throw new RuntimeException(e);
			} finally {
				closeStream(is);
				if (request != null) {
					request.disconnect();
				}
			}

			// The page parameter is set for the next iteration before the loop condition compares
			// the incremented pageId.
			query.addRequestParametr(WBParam.PAGE, String.valueOf(++pageId));

		} while (pageId <= numberOfPages);

		Logg.w(Logg.Developer.ANDREY, "values SIZE=" + values.size());
		return values;

	}

	/**
	 * Buffers the stream, decompressing it as gzip first when the flag is set.
	 */
	protected InputStream getWrappedInputStream(InputStream is, boolean gzip) throws IOException {
		if (gzip)
			return new BufferedInputStream(new GZIPInputStream(is));
		else
			return new BufferedInputStream(is);
	}

	/**
	 * Close failures are printed and swallowed, so cleanup in finally blocks never throws.
	 */
	protected void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Category entries are skipped, and the remaining codes are grouped 55 per list. For example,
	 * 60 entries including 2 categories give lists of 55 and 3.
	 */
	private List<List<String>> getPreparedIndicatorCodesForQuery() {
		List<List<String>> indicators = new ArrayList<List<String>>();
		List<String> tempIndicators = new ArrayList<String>();
		int countOfIndicator = COUNT_OF_INDICATORS_IN_QUERY;
		int j = 0;
		for (int i = 0; i < indicatorsList.size(); i++) {
			if (indicatorsList.get(i) instanceof Category == false) {
				tempIndicators.add(indicatorsList.get(i).getCode());
				j++;
			}

			if (j == countOfIndicator) {
				j = 0;
				indicators.add(tempIndicators);
				tempIndicators = new ArrayList<String>();
			}
		}
		if (tempIndicators.size() > 0) {
			indicators.add(tempIndicators);
		}
		return indicators;
	}
	
	public CommonCountryCollection getCountries() {
		return countries;
	}

	public int getIndicatorId() {
		return indicatorId;
	}

	public List<DateRange> getDateRanges() {
		return dateRanges;
	}
	
	public CacheManager getCacheManager(){
		return cacheManager;
	}
	
	public List<Indicator> getIndicators(){
		return indicatorsList;
	}

	/**
	 * The number of values a stage must return for publishResults to accept its result instead of
	 * returning null.
	 */
	public abstract int getExpectedSize();
	
}
