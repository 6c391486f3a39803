/*
 * Builds the income-group and regional-group lists, each a Region holding its countries. When
 * Config has an ordering section for the group type, regions and their members follow that
 * section's items in order. Otherwise each Config entry of that type becomes a Region. That Region
 * is filled with cached countries whose income or region code matches it, and groups with no match
 * are left out. Country data comes from CacheManager and group definitions from Config.
 */
package com.almeza.common.util;

import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RegionsUtils {
	
	/**
	 * These are special item codes in an ordering section. The first pulls in the real countries
	 * whose group code equals the current region's code, and the second pulls in all COUNTRY-type
	 * entries from Config.
	 */
	private static final String BYREGIONCODE = "BYREGIONCODE";
	private static final String ALLCOUNTRIES = "ALLCOUNTRIES";
	
	private static List<Country> getCountriesByRegion(String regionCode, Country.CountryTypes ct) {
		// Scans all cached countries, not only real ones, and matches codes ignoring case.
		Collection<Country> countries = CacheManager.get().getAllCountries(null);
		List<Country> countriesByRegion = new ArrayList<Country>();
		for (Country country : countries) {
			String countryRegCode = getGroupCodeStr(country, ct);
			if (countryRegCode != null) {
				if ((countryRegCode.equalsIgnoreCase(regionCode))) {
					countriesByRegion.add(country);
				}
			}
		}
		return countriesByRegion;
	}
	
	/**
	 * Returns null for any type other than INCOME or REGION, so no country matches then.
	 */
	private static String getGroupCodeStr(Country country, Country.CountryTypes ct) {
		String countryRegCode = null;
		if (ct == Country.CountryTypes.INCOME) {
			countryRegCode = country.getImcomeStr();
		} else if (ct == Country.CountryTypes.REGION) {
			countryRegCode = country.getRegionStr();
		}
		return countryRegCode;
	}
	
	private static List<Country> createCountriesListByGroupCode(String code, Country.CountryTypes ct) {
		List<Country> countries = CacheManager.get().getAllRealCountries();
		List<Country> res = new ArrayList<Country>();
		for (Country country : countries) {
			// Uses only real countries and a case-sensitive match. Calling equals on code keeps
			// null group codes from matching.
			if (code.equals(getGroupCodeStr(country, ct))) {
				res.add(country);
			}
		}
		return res;
	}

	private static List<Region> createByRegionList(Country.CountryTypes ct) {
		List<Region> res = new ArrayList<Region>();
		List<Country> regs = Config.get().listCoutriesByType(ct);
		for (Country r : regs) {
			List<Country> countries = getCountriesByRegion(r.getCode(), ct);
			// Groups with no matching country are dropped.
			if (countries.size() > 0) {
				Region reg = new Region(r.getName(), r.getCode());
				reg.addItems(countries);
				res.add(reg);
			}
		}
		return res;
	}
	
	
	public static List<Region> initINCOMEList() {
		return Config.get().haveSection(Config.INCOME_GROUPS_SECTION) ? 
				buildRegionsListFromXMLconfig(Config.INCOME_GROUPS_SECTION, Country.CountryTypes.INCOME)
				: createByRegionList(Country.CountryTypes.INCOME);
	}

	public static List<Region> initREGIONSList() {
		return Config.get().haveSection(Config.REGIONAL_GROUPS_SECTION) ? 
				buildRegionsListFromXMLconfig(Config.REGIONAL_GROUPS_SECTION, Country.CountryTypes.REGION)
				: createByRegionList(Country.CountryTypes.REGION);
	}

	/**
	 * The section's first item must be a REGION item, because every other kind adds to
	 * currentRegion. Each REGION item closes the previous region and opens a new one.
	 */
	private static List<Region> buildRegionsListFromXMLconfig(String orderSection, Country.CountryTypes ct) {
		List<Region> res = new ArrayList<Region>();
		List<Item> items = Config.get().getOrderingItemsForCurrentLocale(orderSection);
		Region currentRegion = null;
		for (Item item: items) {
			if (item.getType() == Item.ItemType.REGION) {
				if (currentRegion != null) {
					res.add(currentRegion);
				}
				Country regionCountry = CacheManager.get().getCountryByCodeLocale(item.getCode());
				// When no localized country has the code, the raw code becomes the display name.
				currentRegion = new Region(regionCountry != null ? regionCountry.getName() : item.getCode(), item.getCode());
			} else if (item.getCode().equalsIgnoreCase(BYREGIONCODE)) {
				currentRegion.addItems(createCountriesListByGroupCode(currentRegion.getCode(), ct));
			} else if (item.getCode().equalsIgnoreCase(ALLCOUNTRIES)) {
				currentRegion.addItems(Config.get().listCoutriesByType(Country.CountryTypes.COUNTRY));
			} else {
				Country country = CacheManager.get().getCountryByCodeLocale(
						item.getCode());
				// Codes with no matching country are skipped.
				if (country != null) {
					currentRegion.addItem(country);
				}
			}
		}
		// The last region has no later REGION item to close it, so it is added here.
		if (currentRegion != null) {
			res.add(currentRegion);
		}
		return res;
	}


}
