/*
 * Holds an ordered list of countries, the code of the currently selected one, and a flag marking
 * the full country set. Custom serialization stores only codes and the flag. Reading resolves
 * those codes through CacheManager, so the cache must be usable before deserializing, and an
 * all-countries collection is reloaded from the cache rather than stored. The factory methods
 * build a collection from Country objects, from codes looked up in the cache, or from the cache's
 * full list. getCurrentCountry repeats that lookup on every call.
 */
package com.almeza.datafinder.cache;

import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Built through getEmpty, so its current code is "" and its list is the immutable empty list.
	 */
	public static final CountryCollection EMPTY = getEmpty();

	private List<Country> countries;
	private boolean isAllCountries;

	private String currentCodeCountry;

	private CountryCollection(List<Country> countries, boolean isAllCountries) {
		this.countries = countries;
		this.isAllCountries = isAllCountries;
		// isEmpty reads the countries field, so that field must be assigned before this line. The
		// current code defaults to the first country's code, or "" for a null or empty list.
		this.currentCodeCountry = (!isEmpty() ? countries.get(0).getCode() : "");
	}

	private void writeObject(ObjectOutputStream os) throws IOException {
		// The field order here is the order readObject reads back: code, flag, then, unless the
		// collection is all countries, a count followed by that many codes. writeUTF throws
		// NullPointerException for a null code.
		os.writeUTF(currentCodeCountry);
		os.writeBoolean(isAllCountries);

		if (!isAllCountries) {
			os.writeInt(countries.size());
			for (Country country : countries) {
				os.writeUTF(country.getCode());
			}
		}
	}

	private void readObject(ObjectInputStream is)
			throws IOException, ClassNotFoundException {
		currentCodeCountry = is.readUTF();
		isAllCountries = is.readBoolean();

		if (isAllCountries) {
			// The list comes from the cache at read time, so any order set with shift before
			// writing is not kept.
			countries = CacheManager.get().getAllRealCountries();
		} else {
			countries = new ArrayList<Country>();
			int count = is.readInt();

			for (int i = 0; i < count; i++) {
				Country country = CacheManager.get().getCountryByCodeLocale(is.readUTF());
				// Codes the cache cannot resolve are skipped, so the list can come back shorter
				// than it was written.
				if (country != null) {
					countries.add(country);
				}
			}
		}

	}

	public boolean isEmpty() {
		return (countries == null || countries.isEmpty());
	}

	public static CountryCollection getAll() {
		return new CountryCollection(CacheManager.get()
				.getAllRealCountries(), true);
	}

	public static CountryCollection get(List<Country> countries) {
		return new CountryCollection(countries, false);
	}

	public static CountryCollection get(Country country) {
		if (country == null) {
			throw new IllegalArgumentException("Country is null");
		}

		// getByCode reaches this method, so a lookup that returns null throws
		// IllegalArgumentException.
		return get(Collections.singletonList(country));
	}

	public static CountryCollection getEmpty() {
		return new CountryCollection(Collections.<Country> emptyList(), false);
	}

	public static CountryCollection getByCode(String countryCode) {
		return get(CacheManager.get().getCountryByCodeLocale(countryCode));
	}

	public static CountryCollection getByCodes(List<String> countryCodes) {
		List<Country> countries = new ArrayList<Country>();

		// A single unknown code aborts the whole build, unlike readObject, which skips it.
		for (String code : countryCodes) {
			Country country = CacheManager.get().getCountryByCodeLocale(code);

			if (country == null) {
				throw new IllegalArgumentException("Country is null");
			}

			countries.add(country);
		}

		return get(countries);
	}

	public static CountryCollection getByCodes(String countryCode) {
		List<Country> countries = new ArrayList<Country>();
		// As in the list form, an unknown code is rejected.
		Country country = CacheManager.get().getCountryByCodeLocale(countryCode);

		if (country == null) {
			throw new IllegalArgumentException("Country is null");
		}

		countries.add(country);

		return get(countries);
	}

	public List<Country> getCountries() {
		// Returns the internal list itself, so callers' changes affect this collection.
		return this.countries;
	}

	public void shift(int value) {
		// Rotates the list in place. For example, [A, B, C] with shift(1) becomes [C, A, B]. The
		// current code is left unchanged.
		Collections.rotate(countries, value);
	}

	public boolean isAllCountries() {
		return isAllCountries;
	}

	public int getSize() {
		return countries.size();
	}

	@Override
	public int hashCode() {
		// Combines the list, the current code and the flag, using Boolean's 1231 and 1237 for the
		// flag.
		return (((((countries == null) ? 0 : countries.hashCode()) + 31) * 31 + ((currentCodeCountry != null) ? currentCodeCountry
				.hashCode() : 0)) * 31)
				+ (isAllCountries ? 1231 : 1237);
	}

	@Override
	public boolean equals(Object obj) {
		boolean z = true;
		if (this != obj) {
			if (obj == null) {
				z = false;
			} else if (getClass() != obj.getClass()) {
				z = false;
			} else {
				CountryCollection other = (CountryCollection) obj;
				if (countries == null) {
					if (other.countries != null) {
						return false;
					}
				} else if (!countries.equals(other.countries)) {
					return false;
				}
				if (currentCodeCountry == null) {
					if (other.currentCodeCountry != null) {
						return false;
					}
				} else if (!currentCodeCountry.equals(other.currentCodeCountry)) {
					return false;
				}
				if (isAllCountries != other.isAllCountries) {
					z = false;
				}
			}
		}
		return z;
	}

	public String getCurrentCodeCountry() {
		return currentCodeCountry;
	}

	public void setCurrentCodeCountry(String currentCodeCountry) {
		this.currentCodeCountry = currentCodeCountry;
	}

	public Country getCurrentCountry() {
		return CacheManager.get().getCountryByCodeLocale(currentCodeCountry);
	}

    public CountryCollection makeClone() {
        // The copied list keeps the clone's shift and edits apart from the original. Going through
        // get(List) always sets isAllCountries to false, so the clone serializes its codes
        // explicitly.
        CountryCollection res = CountryCollection.get(new ArrayList<Country>(countries));
        res.setCurrentCodeCountry(getCurrentCodeCountry());

        return res;
    }
}
