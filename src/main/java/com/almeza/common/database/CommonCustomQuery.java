/*
 * Serializable saved query: a name per locale, the chosen countries, indicators and date period,
 * flags, timestamps, compare mode and the view types used to show it. Identity rests on the id
 * alone, used by equals and hashCode, while compareByContent checks the other fields. Most setters
 * call validateModification first and throw once the query is marked default; setName(String,
 * Locale), setDefault, setAdvanced and setCurrentViewType skip the check. The nested
 * CommonViewType pairs a current view with a rotate flag for each view and picks the activity
 * class that shows it.
 */
package com.almeza.common.database;

import com.almeza.common.BasicActivity;
import com.almeza.common.CountryCompareActivity;
import com.almeza.common.CountryCompareAdvancedActivity;
import com.almeza.common.GraphicsActivity;
import com.almeza.common.IndicatorCompareActivity;
import com.almeza.common.IndicatorCompareAdvancedActivity;
import com.almeza.common.MapActivity;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cache.CommonIndicatorCollection;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CommonCustomQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isAdvanced;

	private boolean isFavorite;

	private CommonDatePeriod period;

	/**
	 * Field initializers run before this body, so the name map exists when setName stores the name
	 * under the default locale; a null id gets a random UUID.
	 */
	public CommonCustomQuery(String name, String id) {
		setName(name);
		this.id = id == null ? UUID.randomUUID().toString() : id;
	}

	/**
	 * Gives a fresh random id, so the query stops being equal to the one it was copied from; no
	 * modification check applies here.
	 */
	public void setNew() {
		id = UUID.randomUUID().toString();
	}

	private Timestamp accessTime = null;

	private Timestamp updateTime = null;

	/**
	 * Default and current view both start as TABLE with every rotate flag false, as two separate
	 * instances.
	 */
	private CommonViewType defaultViewType = CommonViewType
			.get(CommonViewType.ViewTypeName.TABLE, false);

	private CommonViewType currentViewType = CommonViewType
			.get(CommonViewType.ViewTypeName.TABLE, false);

	private CompareMode compareMode = CompareMode.DONT_COMPARE;

	private String id;

	private boolean isDefault = false;

	/**
	 * Keys are Locale objects, so a name stored under one locale is found only by an equal Locale,
	 * not by a related one.
	 */
	private Map<Locale, String> name = new HashMap<Locale, String>();
	
	/**
	 * Never null: starts as EMPTY and setCountries turns null into EMPTY.
	 */
	private CommonCountryCollection countries = CommonCountryCollection.EMPTY;

	private CommonIndicatorCollection indicators = new CommonIndicatorCollection();
	
	/**
	 * Tries the current locale, then the default locale, and returns null when neither has a name.
	 */
	public String getName() {
		String n = name.get(BasicActivity.locale);
		if (n == null) {
			n = name.get(CacheManager.DEFAULT_LOCALE);
		}
		return n;
	}

	/**
	 * Guard used by most setters; a query with isDefault set throws RuntimeException instead of
	 * changing.
	 */
	private void validateModification() {
		if (isDefault) {
			throw new RuntimeException("Can not modify default query");
		}
	}

	/**
	 * This overload is checked; the two-argument one is not, so localized names can still be added
	 * to a default query.
	 */
	public void setName(String name) {
		validateModification();
		setName(name, CacheManager.DEFAULT_LOCALE);
	}

	public void setName(String name, Locale locale) {
		this.name.put(locale, name);
	}

	public CommonDatePeriod getPeriod() {
		return period;
	}

	public void setPeriod(CommonDatePeriod period) {
		validateModification();
		this.period = period;
	}

	public CommonCountryCollection getCountries() {
		return countries;
	}

	public void setCountries(CommonCountryCollection countries) {
		validateModification();
		this.countries = countries == null ? CommonCountryCollection.EMPTY
				: countries;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * Not guarded, so clearing the flag makes the other setters usable again.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setFavorite(boolean isFavorite) {
		validateModification();
		this.isFavorite = isFavorite;
	}

	public List<Indicator> getIndicators() {
		return indicators.getIndicators();
	}

	public CommonIndicatorCollection getIndicatorCollection() {
		return indicators;
	}
	
	public String getCurrentCodeIndicators() {
		return indicators.getCurrentCodeIndicators();
	}

	public void setCurrentCodeIndicators(String currentCodeIndicators) {
		validateModification();
		indicators.setCurrentCodeIndicators(currentCodeIndicators);
	}

	/**
	 * Wraps the list in a new collection, replacing the one returned earlier by
	 * getIndicatorCollection.
	 */
	public void setIndicators(List<Indicator> indicators) {
		validateModification();
		this.indicators = new CommonIndicatorCollection(indicators);
	}
	
	public void setIndicators(CommonIndicatorCollection indicators) {
		validateModification();
		this.indicators = indicators;
	}

	@Override
	public String toString() {
		return getName() + " " + getCountries().toString() + " " + " "
				+ getPeriod();
	}

	public CommonViewType getDefaultViewType() {
		return defaultViewType;
	}

	public CommonViewType getCurrentViewType() {
		return currentViewType;
	}

	/**
	 * Not guarded, so even a default query can switch its current view.
	 */
	public void setCurrentViewType(CommonViewType viewType) {
		this.currentViewType = viewType;
	}

	public void setDeffaultViewType(CommonViewType viewType) {
		validateModification();
		defaultViewType = viewType;
	}

	public Timestamp getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(Timestamp accessTime) {
		validateModification();
		this.accessTime = accessTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		validateModification();
		this.updateTime = updateTime;
	}

	public CompareMode getCompareMode() {
		return compareMode;
	}

	/**
	 * Only COMPARE counts; DONT_COMPARE and EDIT_CURRENT_COUNTRY both give false.
	 */
	public boolean isCompareMode() {
		return CompareMode.COMPARE.equals(compareMode);
	}

	public void setCompareMode(CompareMode compareMode) {
		validateModification();
		this.compareMode = compareMode;
	}

	/**
	 * Compares <code>CommonCustomQuery</code> contents.
	 * 
	 * @param query
	 *            another instance
	 * @return <code>true</code> if query has same content, <code>false</code>
	 *         except name, id but this is not guaranteed
	 */
	public boolean compareByContent(CommonCustomQuery query) {

		// Checks flags, indicator and country collections, period, the current view name and its
		// rotate flag, and whether compare mode is COMPARE. Id, names, default view, timestamps,
		// the advanced flag and map location or year are not compared, and EDIT_CURRENT_COUNTRY
		// matches DONT_COMPARE here.
		return this.isDefault == query.isDefault
				&& this.isFavorite == query.isFavorite
				&& compareIndicatorCollection(this.indicators, query.getIndicatorCollection())
				&& compareCountryCollection(this.countries, query.getCountries())
				&& comparePeriods(this.period, query.getPeriod())
				&& this.currentViewType.getViewTypeName() == query
						.getCurrentViewType().currentViewTypeName
				&& this.currentViewType.isRotate() == query.getCurrentViewType()
						.isRotate()
				&& this.isCompareMode() == query.isCompareMode();
	}

	private boolean comparePeriods(CommonDatePeriod period1, CommonDatePeriod period2) {
		// Calls equals on this query's period, so that period must be set before content
		// comparison.
		return period1.equals(period2);
	}

	private boolean compareCountryCollection(
			CommonCountryCollection countries1, CommonCountryCollection countries2) {
		// The current country codes must be both null or both set and equal.
		if (!((countries1.getCurrentCodeCountry() == null && countries2
				.getCurrentCodeCountry() == null)
				|| countries1.getCurrentCodeCountry() != null
				&& countries2.getCurrentCodeCountry() != null && (countries1 == null || countries1.getCurrentCodeCountry().equals(
				countries2.getCurrentCodeCountry())))) {
			return false;
		}

		// Order is ignored: same size and each country of the first found in the second, so [A, B]
		// matches [B, A].
		if (countries1.getCountries().size() != countries2.getCountries().size()) {
			return false;
		}
		for (Country country1 : countries1.getCountries()) {
			if (!countries2.getCountries().contains(country1)) {
				return false;
			}
		}
		return true;
	}

	private boolean compareIndicatorCollection(CommonIndicatorCollection indicator1,
			CommonIndicatorCollection indicator2) {
		// Same rule as for countries: current indicator codes both null or both set and equal,
		// then a size check and a membership check that ignores order.
		if (!((indicator1.getCurrentCodeIndicators() == null && indicator2
				.getCurrentCodeIndicators() == null)
				|| indicator1.getCurrentCodeIndicators() != null
				&& indicator2.getCurrentCodeIndicators() != null && (indicator1 == null || indicator1.getCurrentCodeIndicators()
				.equals(indicator2.getCurrentCodeIndicators())))) {
			return false;
		}
		if (indicator1.getIndicators().size() != indicator2.getIndicators().size()) {
			return false;
		}
		for (Indicator ind1 : indicator1.getIndicators()) {
			if (!indicator2.getIndicators().contains(ind1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses only the id, matching equals, so queries with equal ids hash alike whatever their
		// content.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommonCustomQuery other = (CommonCustomQuery) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public enum CompareMode {
		DONT_COMPARE, COMPARE, EDIT_CURRENT_COUNTRY
	}

	public String getId() {
		return id;
	}

	public boolean isAdvanced() {
		return isAdvanced;
	}

	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	/**
	 * A current view with a rotate flag for each of the four views; instances come only from the
	 * static factories, as the constructor is private.
	 */
	public static class CommonViewType implements Serializable {
		private static final long serialVersionUID = 1L;

		public enum ViewTypeName {TABLE, CHARTLINES, CHARTBARS, MAP}

		/**
		 * Factories build new instances, so these stay 0 until set and are not carried over by
		 * rotate or cloneWithTypeChange.
		 */
		private int mapLocation;
		private int mapYear;

		public int getMapLocation() {
			return mapLocation;
		}

		public void setMapLocation(int mapLocation) {
			this.mapLocation = mapLocation;
		}

		public int getMapYear() {
			return mapYear;
		}

		public void setMapYear(int mapYear) {
			this.mapYear = mapYear;
		}

		private ViewTypeName currentViewTypeName;
		/**
		 * Every factory fills all four keys, so the unboxing in isRotate always finds a value.
		 */
		private Map<ViewTypeName, Boolean> mapTypeRotate;

		public static CommonViewType get(ViewTypeName viewTypeName, boolean rotate) {
			Map<ViewTypeName, Boolean> tempmapTypeRotate = new HashMap<CommonCustomQuery.CommonViewType.ViewTypeName, Boolean>();
			tempmapTypeRotate.put(ViewTypeName.TABLE, rotate);
			tempmapTypeRotate.put(ViewTypeName.CHARTLINES, rotate);
			tempmapTypeRotate.put(ViewTypeName.CHARTBARS, rotate);
			tempmapTypeRotate.put(ViewTypeName.MAP, rotate);
			return new CommonViewType(viewTypeName, tempmapTypeRotate);
		}

		public static CommonViewType get(ViewTypeName viewTypeName, boolean rotateT,
				boolean rotateL, boolean rotateB, boolean rotateM) {
			Map<ViewTypeName, Boolean> tempmapTypeRotate = new HashMap<CommonCustomQuery.CommonViewType.ViewTypeName, Boolean>();
			tempmapTypeRotate.put(ViewTypeName.TABLE, rotateT);
			tempmapTypeRotate.put(ViewTypeName.CHARTLINES, rotateL);
			tempmapTypeRotate.put(ViewTypeName.CHARTBARS, rotateB);
			tempmapTypeRotate.put(ViewTypeName.MAP, rotateM);
			return new CommonViewType(viewTypeName, tempmapTypeRotate);
		}

		/**
		 * Flips every view's flag and keeps the current view: TABLE=false, MAP=true becomes
		 * TABLE=true, MAP=false.
		 */
		public static CommonViewType rotate(CommonViewType inViewType) {
			Map<ViewTypeName, Boolean> tempmapTypeRotate = new HashMap<CommonCustomQuery.CommonViewType.ViewTypeName, Boolean>();
			tempmapTypeRotate.put(ViewTypeName.TABLE,
					!inViewType.isRotate(ViewTypeName.TABLE));
			tempmapTypeRotate.put(ViewTypeName.CHARTLINES,
					!inViewType.isRotate(ViewTypeName.CHARTLINES));
			tempmapTypeRotate.put(ViewTypeName.CHARTBARS,
					!inViewType.isRotate(ViewTypeName.CHARTBARS));
			tempmapTypeRotate.put(ViewTypeName.MAP,
					!inViewType.isRotate(ViewTypeName.MAP));
			return new CommonViewType(inViewType.currentViewTypeName,
					tempmapTypeRotate);
		}

		/**
		 * Copies all four flags unchanged and only swaps the current view for the given name.
		 */
		public static CommonViewType cloneWithTypeChange(CommonViewType inViewType,ViewTypeName name) {
			Map<ViewTypeName, Boolean> tempmapTypeRotate = new HashMap<CommonCustomQuery.CommonViewType.ViewTypeName, Boolean>();
			tempmapTypeRotate.put(ViewTypeName.TABLE,
					inViewType.isRotate(ViewTypeName.TABLE));
			tempmapTypeRotate.put(ViewTypeName.CHARTLINES,
					inViewType.isRotate(ViewTypeName.CHARTLINES));
			tempmapTypeRotate.put(ViewTypeName.CHARTBARS,
					inViewType.isRotate(ViewTypeName.CHARTBARS));
			tempmapTypeRotate.put(ViewTypeName.MAP,
					inViewType.isRotate(ViewTypeName.MAP));
			return new CommonViewType(name,tempmapTypeRotate);
		}
		
		public boolean isRotate() {
			return mapTypeRotate.get(currentViewTypeName);
		}

		public boolean isRotate(ViewTypeName viewTypeNameTemp) {
			return mapTypeRotate.get(viewTypeNameTemp);
		}

		public ViewTypeName getViewTypeName() {
			return currentViewTypeName;
		}

		/**
		 * Both chart views map to GraphicsActivity and MAP to MapActivity; TABLE picks the
		 * indicator-compare screen when its flag is rotated, else the country-compare one, each in
		 * an advanced form when the query is advanced. Example: TABLE, rotated, not advanced gives
		 * IndicatorCompareActivity; a null view gives null.
		 */
		public Class<?> getClassViewType(CommonCustomQuery query) {
			return currentViewTypeName == ViewTypeName.CHARTBARS ? GraphicsActivity.class
					: (currentViewTypeName == ViewTypeName.CHARTLINES ? GraphicsActivity.class
							: (currentViewTypeName == ViewTypeName.MAP ? MapActivity.class
									: (currentViewTypeName == ViewTypeName.TABLE ? (isRotate() ? (query.isAdvanced() ? IndicatorCompareAdvancedActivity.class: IndicatorCompareActivity.class)
											: (query.isAdvanced() ? CountryCompareAdvancedActivity.class: CountryCompareActivity.class))
											: null)));
		}

		private CommonViewType(ViewTypeName viewTypeName, Map<ViewTypeName, Boolean> mapTypeRotate) {
			this.currentViewTypeName = viewTypeName;
			this.mapTypeRotate = mapTypeRotate;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Only the current view and its own rotate flag feed the hash, as in equals, so flags
			// for other views never make two instances differ; 1231 and 1237 are the values
			// Boolean.hashCode uses.
			result = prime * result + (isRotate() ? 1231 : 1237);
			result = prime
					* result
					+ ((currentViewTypeName == null) ? 0 : currentViewTypeName
							.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CommonViewType other = (CommonViewType) obj;
			if (isRotate() != other.isRotate())
				return false;
			if (currentViewTypeName != other.currentViewTypeName)
				return false;
			return true;
		}

	}
}
