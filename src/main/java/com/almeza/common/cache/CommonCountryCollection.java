/*
 * Wraps a list of Country objects together with a flag marking the full set of real countries and
 * the code of one current country. Static factories build instances from countries, or from codes
 * resolved through CacheManager. Serialization stores only codes and the flag, and readObject
 * first waits for the application init thread, then rebuilds the countries from CacheManager.
 * equals and hashCode compare the list, the current code and the flag, so two collections with the
 * same countries but different current codes are not equal.
 */
package com.almeza.common.cache;

import com.almeza.common.WorldbankApplication;
import com.almeza.common.beans.Country;
import com.almeza.common.util.Logg;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonCountryCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created during class initialization through getEmpty; its list is Collections.emptyList, so
	 * adding through getCountries throws UnsupportedOperationException.
	 */
	public static final CommonCountryCollection EMPTY = getEmpty();
	
	private List<Country> countries;
	private boolean isAllCountries;
	private String currentCodeCountry;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getCountries, getSize and shift.
	 */
	private CommonCountryCollection(List<Country> countries, boolean isAllCountries) {
		this.countries = countries;
		this.isAllCountries = isAllCountries;
		// The first country becomes current; an empty or null list, or a null first entry, leaves the code as "".
		currentCodeCountry = !isEmpty() && countries.get(0) != null? countries.get(0).getCode(): "";
	}
	
	// Only country codes are written; the countries are resolved from the cache on read.
	private void writeObject(ObjectOutputStream os) throws IOException {
		// Write order must match readObject: current code, then flag, then a count and codes only
		// when the flag is false. writeUTF rejects a null current code.
		os.writeUTF(currentCodeCountry);
		os.writeBoolean(isAllCountries);
		if (!isAllCountries) {
			// Nulls are counted out first so the count matches the codes written: [A, null, B]
			// writes 2, then the codes of A and B.
			int counter = 0;
			for (Country country : countries)
				if (country != null)
					counter++;
			os.writeInt(counter);
			for (Country country : countries)
				if (country != null)
					os.writeUTF(country.getCode());
		}
	}
	
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
		Logg.w(Logg.Developer.ANDREY, "CommonCountryCollection.readObject");
		// join blocks until the init thread ends, so the CacheManager lookups below run after it;
		// any exception, including an interrupt, is swallowed and reading goes on.
		try {
			Thread initThread = WorldbankApplication.getInitThread();
			if (initThread != null) {
				Logg.w(Logg.Developer.ANDREY, "CommonCountryCollection wait for init end");
				initThread.join();
			}
		} catch (Exception e) {
		}
		currentCodeCountry = is.readUTF();
		isAllCountries = is.readBoolean();
		if (isAllCountries) {
			// The full list is fetched fresh from the cache instead of being read from the stream.
			countries = CacheManager.get().getAllRealCountries();
		} else {
			countries = new ArrayList<Country>();
			int count = is.readInt();
			for (int i = 0; i < count; i++) {
				// A code the cache does not resolve is still added, as a null entry.
				Country country = CacheManager.get().getCountryByCodeLocale(is.readUTF());
				countries.add(country);
			}
		}
	}
	
	public boolean isEmpty() {
		return countries == null || countries.isEmpty();
	}
	
	public static CommonCountryCollection getAll() {
		return new CommonCountryCollection(CacheManager.get().getAllRealCountries(), true);
	}
	
	public static CommonCountryCollection get(List<Country> countries) {
		return new CommonCountryCollection(countries, false);
	}
	
	public static CommonCountryCollection get(Country country) {
		if (country == null)
			throw new IllegalArgumentException("Country is null");
		return get(Collections.singletonList(country));
	}
	
	public static CommonCountryCollection getEmpty() {
		return new CommonCountryCollection(Collections.<Country> emptyList(), false);
	}
	
	public static CommonCountryCollection getByCode(String countryCode) {
		return get(CacheManager.get().getCountryByCodeLocale(countryCode));
	}
	
	/**
	 * Fails on the first unknown code, so the result never holds a null entry; a null argument
	 * list throws NullPointerException in the loop.
	 */
	public static CommonCountryCollection getByCodes(List<String> countryCodes) {
		List<Country> countries = new ArrayList<Country>();
		for (String code : countryCodes) {
			Country country = CacheManager.get().getCountryByCodeLocale(code);
			if (country == null)
				throw new IllegalArgumentException("Country is null");
			countries.add(country);
		}
		return get(countries);
	}
	
	/**
	 * Unlike the List overload, an unresolved code is kept as a null entry, which the constructor
	 * turns into an empty current code.
	 */
	public static CommonCountryCollection getByCodes(String countryCode) {
		List<Country> countries = new ArrayList<Country>();
		countries.add(CacheManager.get().getCountryByCodeLocale(countryCode));
		return get(countries);
	}
	
	public List<Country> getCountries() {
		return countries;
	}
	
	/**
	 * Rotates the list in place; a positive value moves elements toward the end, so [A, B, C]
	 * shifted by 1 becomes [C, A, B]. The current code is left unchanged.
	 */
	public void shift(int value) {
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
		final int prime = 31;
		int result = 1;
		result = prime * result + ((countries == null) ? 0 : countries.hashCode());
		result = prime * result + ((currentCodeCountry != null) ? currentCodeCountry.hashCode() : 0);
		result = prime * result + (isAllCountries ? 1231 : 1237);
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
		CommonCountryCollection other = (CommonCountryCollection) obj;
		if (countries == null) {
			if (other.countries != null)
				return false;
		} else if (!countries.equals(other.countries))
			return false;
		if (currentCodeCountry == null) {
			if (other.currentCodeCountry != null)
				return false;
		} else if (!currentCodeCountry.equals(other.currentCodeCountry))
			return false;
		return isAllCountries == other.isAllCountries;
	}
	
	public String getCurrentCodeCountry() {
		return currentCodeCountry;
	}
	
	public void setCurrentCodeCountry(String currentCodeCountry) {
		this.currentCodeCountry = currentCodeCountry;
	}
	
	/**
	 * Resolves the stored code through the cache on each call instead of reading it from the list.
	 */
	public Country getCurrentCountry() {
		return CacheManager.get().getCountryByCodeLocale(currentCodeCountry);
	}
	
	/**
	 * Copies the list shallowly into a new ArrayList and keeps the current code, but the copy is
	 * always built with the flag false, so a clone of getAll serializes its codes one by one.
	 */
	public CommonCountryCollection makeClone() {
		CommonCountryCollection res = CommonCountryCollection.get(new ArrayList<Country>(countries));
		res.setCurrentCodeCountry(getCurrentCodeCountry());
		return res;
	}
	
}
