/*
 * Singleton store of per-country indicator values by year, used to colour a map. add fills the
 * items and tracks the year range. generateIntervals then splits the sorted distinct values into
 * at most five coloured intervals, and makeQuery or getColor gives each value the colour of the
 * first interval that accepts it. initCountryCodeMapping builds the ISO3-to-Locale table that
 * iso3CountryCodeToIso2CountryCode reads, so it must run first. All state is shared through
 * getInstance, so every caller sees the same data.
 */
package com.almeza.common.svg.objects;

import android.graphics.Color;

import com.almeza.common.ColorScheme;
import com.almeza.common.MRVSupport;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.intervals.ExactInterval;
import com.almeza.common.intervals.FirstInterval;
import com.almeza.common.intervals.Intervalable;
import com.almeza.common.intervals.LastInterval;
import com.almeza.common.intervals.MediumInterval;
import com.almeza.common.svg.entry.Indicator;
import com.almeza.common.svg.entry.MapDataItem;
import com.almeza.common.svg.util.NumberUtil;
import com.almeza.common.util.Logg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class MapXMLObjects {

    private static final int DEFAULT_INTERVALS_COUNT = 5;
	/**
	 * Keyed by the ISO code passed to add; insertion order is kept, so queries list countries in
	 * the order they were first added.
	 */
	private Map<String, MapDataItem> mDataItems = new LinkedHashMap<String, MapDataItem>();
    private Map<String, Locale> mLocaleMap = null;

	/**
	 * 0 means no year is recorded yet; add treats it that way when updating the bounds.
	 */
	private int mMaxYear = 0;
	private int mMinYear = 0;
    private int mrvYear = 0;

	private static final MapXMLObjects _instance = new MapXMLObjects();

    private List<Intervalable> mIntervals;
	
	public static MapXMLObjects getInstance() {
		return _instance;
	}
	
	public int getMaxYear() {
		return mMaxYear;
	}
	
	private void setMaxYear(int maxYear) {
		this.mMaxYear = maxYear;
	}

	public int getMinYear() {
		return mMinYear;
	}
	
	private void setMinYear(int minYear) {
		this.mMinYear = minYear;
	}

	/**
	 * Empties the country data and locale table but keeps the year bounds, MRV year and intervals.
	 */
	public void clearListObjects() {

		if (mDataItems !=null)
			mDataItems.clear();
		if (mLocaleMap!=null)
			mLocaleMap.clear();
	}

	
	public String iso3CountryCodeToIso2CountryCode(String iso3CountryCode) {

		// Unknown codes are returned unchanged; a null map means initCountryCodeMapping has not
		// run, and the lookup throws.
		Locale loc = mLocaleMap.get(iso3CountryCode);
        return loc != null ? mLocaleMap.get(iso3CountryCode).getCountry() : iso3CountryCode;
	}

	public void initCountryCodeMapping(){
		String[] countries = Locale.getISOCountries();
		mLocaleMap = new HashMap<String, Locale>(countries.length);
		for (String country : countries) {
			Locale locale = new Locale("", country);
			// Keys are upper-cased ISO3 codes, so lookups must pass upper-case codes too.
			mLocaleMap.put(locale.getISO3Country().toUpperCase(), locale);
		}
	}
	
	public ArrayList<Indicator> makeQuery(int year, String override) throws IOException {
		ArrayList<Indicator> query = new ArrayList<Indicator>();
		for (MapDataItem item : mDataItems.values()) {
			// Countries with no value for the year are left out of the result.
			Double value = item.getByYear(year);
			if (value != null) {
				Indicator indList = new Indicator();
				indList.setCtrCode(item.getCountryCode());
				indList.setValue(value);
				// The mask drops alpha, so the colour is a 6-digit hex. getColor needs
				// generateIntervals to have run.
				indList.setColor(override != null ? override : convertColorToString(0xFFFFFF & getColor(indList.getValue())));
				query.add(indList);
			}
		}
		
		return query;
	}

	public int getColor(double value) {
        // Intervals are checked in list order and the first match wins. A value that no interval
        // accepts, including any value when the list is empty, comes out red.
        for (Intervalable intervalObject : mIntervals) {
            if ( intervalObject.isValueBelongsInterval(value) ) {
               return intervalObject.getIntervalColor();
            }
        }
        return Color.RED;
	}

	private static String convertColorToString(int intColor) {
		// Lower-case hex padded to six digits, so 255 becomes "#0000ff".
		return String.format("#%06x", intColor);
	}

	public double getValueforCountry(String name, int year) {
		// Double.MIN_VALUE, the smallest positive double, marks "no value"; the first matching
		// item that has a value for the year wins.
		double retValue = Double.MIN_VALUE;
		
		if (name !=null) {
			for (MapDataItem item : mDataItems.values()) {
				if (item.getCountryCode().equals(name)) {
					Double value = item.getByYear(year);
					if (value != null) {
						retValue = value.doubleValue();
						break;
					}
				}
			}
			
		}
		
		return retValue;
	}

    public int getMRVValueforCountry(String name) {
        if (name != null) {
            for (MapDataItem item : mDataItems.values()) {
                if (item.getCountryCode().equals(name)) {
                    // Returns the first matching item's real MRV year, or 0 when the name is null
                    // or no code matches.
                    return item.getMrvRealYear();
                }
            }
        }
        return 0;
    }


    public String getNameOfCountry(String name) {
		String retString = "";
		
		if (name != null) {
			// Looks up by map key, so the name must be the code used in add; a missing entry gives
			// an empty string.
			MapDataItem item = mDataItems.get(name);
			if (item != null)
				retString = item.getCountryName();
		} 

		return retString;
	}

    public void add(String iso, String countryName, int year, double value, IndicatorValue valueIndicator) {
        Logg.e(Logg.Developer.ANDREY, " add " +
                "  countryCode = " + iso + 
                " countryName = " + countryName + 
                " value = " + value);

        // The MRV marker year is replaced by mrvYear, so setMrvYear must be called before
        // most-recent-value records are added.
        if(year == MRVSupport.getMRVInt()) {
            year = mrvYear;
        }

        MapDataItem item = mDataItems.get(iso);
        if (item == null) {
            item = new MapDataItem(iso, countryName, year, value);
            mDataItems.put(iso, item);
        } else {
            item.add(year, value);
        }

        // The real year comes from the record's own date rather than the year argument, which may
        // already have been rewritten above.
        if(valueIndicator != null && valueIndicator.getDate().getYear() == MRVSupport.getMRVInt()) {
            item.setRealYearForMRV(valueIndicator.getMrvRealYear());
        }

        if (getMinYear() == 0 || year < getMinYear() ) {
            setMinYear(year);
        }
        if (getMaxYear() == 0 || year > getMaxYear() ) {
            setMaxYear(year);
        }
    }

    public void setMrvYear(int mrvYear) {
        this.mrvYear = mrvYear;
    }

    public List<Intervalable> getIntervals() {
        return mIntervals;
    }

    private List<Double> fillUnicDataValues() {
        List<Double> res = new ArrayList<Double>();
        // Values are narrowed to float before the TreeSet sorts them and drops duplicates, so
        // doubles that are equal at float precision count once.
        SortedSet<Float> values = new TreeSet<Float>();
        for (MapDataItem item : mDataItems.values()) {
            for (Double value : item.getValues()) {
                values.add(value.floatValue());
            }
        }
        Iterator<Float> iterator = values.iterator();
        while (iterator.hasNext()) {
            Double dValue = (double) iterator.next().floatValue();
            res.add(dValue);
            Logg.e(Logg.Developer.ANDREY, " dValue " + dValue);
        }
        return res;
    }

    public void generateIntervals( int intervalNumberDigits ) {
        int[] colors = ColorScheme.FIVE_COLORS;

        List<Intervalable> res = new ArrayList<Intervalable>();
        List<Double> dataValues = fillUnicDataValues();

        // Five or fewer distinct values each get their own exact interval, in ascending order,
        // with one colour each.
        if ( dataValues.size() <= DEFAULT_INTERVALS_COUNT) {
            Logg.e(Logg.Developer.ANDREY, " EXACT INTERVALS ");
            int counter = 0;
            for ( Double dv : dataValues ) {
                res.add(new ExactInterval(dv, intervalNumberDigits, getColor(colors, counter++)));
            }
        } else {
            Logg.e(Logg.Developer.ANDREY, " USUAL INTERVALS ");

            // Example: 11 distinct values give a size of 10 / 5 = 2. The first interval ends at
            // index 2, the loop (i = 2 to 4) adds middle intervals between indices 2, 4, 6 and 8,
            // and the last interval starts at index 8, giving five intervals and colour indices 0
            // to 4.
            float intervarSize = (float) (dataValues.size() - 1) / DEFAULT_INTERVALS_COUNT;
            int firstPointIndex = Math.round(intervarSize);

            int counter = 0;

            // Boundaries are rounded to intervalNumberDigits, so neighbouring intervals share the
            // same rounded edge.
            double pointFirst = NumberUtil.roundDoubleValue(dataValues.get(firstPointIndex), intervalNumberDigits);
            res.add(new FirstInterval( pointFirst, intervalNumberDigits, getColor(colors, counter++)));

            double pointPrev = NumberUtil.roundDoubleValue(dataValues.get(firstPointIndex), intervalNumberDigits);
            double pointCurrent = 0;

            for (int i = 2; i < DEFAULT_INTERVALS_COUNT; i++ ) {
                pointCurrent = dataValues.get( Math.round(i*intervarSize));
                pointCurrent = NumberUtil.roundDoubleValue(pointCurrent, intervalNumberDigits);
                res.add(new MediumInterval(pointPrev, pointCurrent, intervalNumberDigits, getColor(colors, counter++)));
                pointPrev = pointCurrent;
            }
            res.add(new LastInterval(pointCurrent, intervalNumberDigits, getColor(colors, counter++)));
        }

        // The list is built locally and assigned in one step at the end.
        mIntervals = res;
    }

    private int getColor(int[] colors, int index) {
        // Forces full alpha onto the scheme colour.
        return 0xFF000000 | colors[index];
    }
}
