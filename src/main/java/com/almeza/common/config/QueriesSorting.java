package com.almeza.common.config;

import com.almeza.common.BasicActivity;
import com.almeza.common.beans.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts country lists by a selectable rule, then moves the countries whose codes are listed in
 * "last" to the end, in the order of that list.
 */
public class QueriesSorting {

	public enum SortingType {
		NONE, ABC, ABCwithGroups, ByOrdering
	}

	private SortingType sortingType = SortingType.NONE;

	private List<String> last;

	public void setSortingType(SortingType sortingType) {
		this.sortingType = sortingType;
	}

	public void setLast(List<String> last) {
		this.last = last;
	}

	public List<Country> sort(List<Country> countries) {
		return sort(countries, sortingType);
	}

	public List<Country> sort(List<Country> countries, SortingType sortingType) {
		// The list is sorted in place, so the caller's list is modified unless ByOrdering or
		// "last" produce a new one.
		List<Country> temp = countries;
		if (sortingType != null && sortingType != SortingType.NONE) {
			SortingType type = null;
			// ByOrdering needs the AQ countries ordering section in the config, and falls back to
			// ABCwithGroups when it is absent.
			if (sortingType == SortingType.ByOrdering && !configContainsOrdering()) {// fallback to
				// default
				type = SortingType.ABCwithGroups;
			} else {
				type = sortingType;
			}

			final Collator collator = Collator.getInstance(BasicActivity.locale);

			switch (type) {
			case ABCwithGroups:
				final Map<Object, Integer> groupOrder = new HashMap<Object, Integer>();
				for (Country country : temp) {
					if (!groupOrder.containsKey(country.getCountryType())) {
						groupOrder.put(country.getCountryType(), groupOrder.size());
					}
				}
				Collections.sort(temp, new Comparator<Country>() {

					public int compare(Country lhs, Country rhs) {
						// Countries are ordered by name only within the same country type or when
						// both types are null; groups are ordered by the first appearance of their
						// type in the list.
						int lg = groupOrder.get(lhs.getCountryType());
						int rg = groupOrder.get(rhs.getCountryType());
						if (lg != rg) {
							return lg < rg ? -1 : 1;
						}
						return collator.compare(lhs.getName(), rhs.getName());
					}
				});
				break;
			case ByOrdering:
				temp = Config.get().orderAQCountries(temp);
				break;
			case ABC:
			default:
				Collections.sort(temp, new Comparator<Country>() {
					public int compare(Country lhs, Country rhs) {
						return collator.compare(lhs.getName(), rhs.getName());
					}
				});
				break;
			}
			// Countries in "last" are appended in list order; codes from "last" that match no
			// country are skipped.
			if (last != null && last.size() != 0) {
				List<Country> tmp = new ArrayList<Country>();
				Country tmpCountry;
				for (Country country : temp) {
					if (!last.contains(country.getCode())) {
						tmp.add(country);
					}
				}
				for (String cnt : last) {
					tmpCountry = getCountryByCode(temp, cnt);
					if (tmpCountry != null) {
						tmp.add(tmpCountry);
					}
				}
				return tmp;
			}
		}
		return temp;
	}

	private Country getCountryByCode(List<Country> countries, String code) {
		for (Country country : countries) {
			if (country.getCode().equals(code)) {
				return country;
			}
		}
		return null;
	}

	private boolean configContainsOrdering() {
		return Config.get().haveSection(Config.AQ_COUNTRIES_ORDERING_NAME);
	}

}
