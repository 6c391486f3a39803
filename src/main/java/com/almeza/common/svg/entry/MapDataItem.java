/*
 * Holds one country's code and name, a map of numeric values keyed by year, and a separate int set
 * through setRealYearForMRV.
 */
package com.almeza.common.svg.entry;

import java.util.Collection;
import java.util.HashMap;

public class MapDataItem {

    private HashMap<Integer, Double> mHashTableValues;
    private String mCountryCode;
    private String mCountryName;
    private int mrvRealYear;
	
	public MapDataItem(String countryCode, String countryName, int year, double value){
		mHashTableValues = new HashMap<Integer, Double>();
		mCountryCode = countryCode;
		mCountryName = countryName;
		add(year,value);
	}
	
	/**
	 * Adding a year that is already present replaces its value; the constructor's year is the
	 * first entry.
	 */
	public void add(int year, double value){
		mHashTableValues.put(year, value);
	}
	
	public String getCountryCode(){
		return mCountryCode;
	}
	public String getCountryName(){
		return mCountryName;
	}
	
	/**
	 * Returns null for a year never added, and unboxing that null would throw.
	 */
	public Double getByYear(int year){
		return mHashTableValues.get(year);
	}
	
	public Collection<Double> getValues(){
		return mHashTableValues.values();
	}
	
	public void setRealYearForMRV(int ryear){
		mrvRealYear = ryear;
	}
	
	public int getMrvRealYear(){
		return mrvRealYear;
	}
}
