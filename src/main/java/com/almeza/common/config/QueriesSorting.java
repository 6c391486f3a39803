/*
 * Sorts a list of Country for display by a SortingType and then moves the countries whose codes
 * are in `last` to the end, in `last`'s order. The type and `last` are state set through the
 * setters and read by the one-argument sort. ByOrdering falls back to the grouped alphabetical
 * sort when Config has no ordering section. The alphabetical types sort the caller's list in
 * place; ByOrdering takes whatever list Config returns, and a non-empty `last` always yields a new
 * list.
 */
package com.almeza.common.config;

import com.almeza.common.BasicActivity;
import com.almeza.common.beans.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class QueriesSorting {

	public enum SortingType {
		NONE, ABC, ABCwithGroups, ByOrdering
	}

	/**
	 * Starts as NONE, so sort(List) hands lists back unchanged until a type is set.
	 */
	private SortingType sortingType = SortingType.NONE;

	/**
	 * Country codes to push to the end of every sorted result; null or empty turns that step off.
	 */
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
		List<Country> temp = countries;
		// A null or NONE type returns the list as given and skips the `last` step as well.
		if (sortingType != null && sortingType != SortingType.NONE) {
			// ByOrdering needs the ordering section in Config; without it the grouped alphabetical
			// sort is used.
			SortingType type = null;
			if (sortingType == SortingType.ByOrdering && !configContainsOrdering()) {// fallback to
				// default
				type = SortingType.ABCwithGroups;
			} else {
				type = sortingType;
			}

			// The collator compares names by the current locale's rules rather than by raw
			// character codes.
			final Collator collator = Collator.getInstance(BasicActivity.locale);

			switch (type) {
			case ABCwithGroups:
				// Sorts temp in place, so the caller's list object is reordered too.
				sortWithGroups(temp, collator);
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
			// Example: sorted [A, B, C, D] with last [D, X, B] gives [A, C, D, B]; X matches no
			// country and is skipped, and a code listed twice in last adds its country twice.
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

	/**
	 * Linear scan that returns the first country with an equal code, or null; each country's code
	 * must be non-null.
	 */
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


	/**
	 * Sorts the countries in place by group, then by name with the collator. A group is a country
	 * type (no type is a group too), ranked by where it first appears in the list; a header row
	 * (negative id) is a group of its own, so it stays above the countries that follow it.
	 */
	public static void sortWithGroups(List<Country> countries, final Collator collator) {
		// Identity keys mean two distinct type objects form separate groups even if equals() says
		// they match, and each header country is its own key.
		final Map<Object, Integer> groupOrder = new IdentityHashMap<Object, Integer>();
		for (Country country : countries) {
			if (!groupOrder.containsKey(groupOf(country))) {
				// The map size before the put is the next rank, so groups get 0, 1, 2 in order of
				// first appearance: types [X, header, Y, X] rank X=0, header=1, Y=2.
				groupOrder.put(groupOf(country), groupOrder.size());
			}
		}
		Collections.sort(countries, new Comparator<Country>() {
			public int compare(Country lhs, Country rhs) {
				// Every element was ranked by the loop above, so both lookups find a value;
				// Collections.sort is stable, so ties in group and name keep their input order.
				int byGroup = groupOrder.get(groupOf(lhs)).compareTo(groupOrder.get(groupOf(rhs)));
				if (byGroup != 0) {
					return byGroup;
				}
				return collator.compare(lhs.getName(), rhs.getName());
			}
		});
	}

	/**
	 * Negative ids use the country object itself as the group key; all others group by their
	 * country type, null included.
	 */
	private static Object groupOf(Country country) {
		return country.getId() < 0 ? country : country.getCountryType();
	}
}
