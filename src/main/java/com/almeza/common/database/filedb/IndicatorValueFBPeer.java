/*
 * Stores indicator values in the binary file through BinaryCache ids. The constructor opens the
 * file read-write, shares it through Config and creates the BinaryCache. Each public query builds
 * arrays of country and indicator ids and passes them to the private getValues. That method reads
 * year by year and, for MRV requests, adds one more value per pair, taken from the MRV slot and
 * tagged with the latest year that has data. Until the BinaryCache is initialised, reads give null
 * values and writes are skipped.
 */
package com.almeza.common.database.filedb;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.almeza.common.MRVSupport;
import com.almeza.common.WBInitException;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.Config;
import com.almeza.common.database.Database;
import com.almeza.common.database.IndicatorValuePeer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndicatorValueFBPeer extends IndicatorValuePeer {
	
	
	private RandomAccessFile file;
	private BinaryCache binaryCache;
	
	
	public IndicatorValueFBPeer(String binaryFileName) throws WBInitException {
		try {
			 this.binaryCache = new BinaryCache();
			 file = new RandomAccessFile(binaryFileName, "rw");
			 Config.get().setBinaryFile(file);
	    } catch (IOException e) {
	    	Log.e("TableView", "can not load file db: " + binaryFileName);
			throw new WBInitException(WBInitException.WereWasError.BINARY_IO);
	    }
	}
	
	public boolean isContainIndicator(int indicatorId) {
		return binaryCache.isContainsIndicator(indicatorId);
	}

	@Override
	public void addValues(Database sqluce, Collection<IndicatorValue> values) {
		for (IndicatorValue v : values) {
			// A null value is passed on as null, and setValue stores it as the missing-value
			// marker. The year of the value's date picks the date slot.
			Float f = v.getValues() == null ? null : Float.valueOf(v.getValues());
			setValue(v.getCountryId(), v.getIndicatorId(), v.getDate().getYear(), f);
		} 
	}

	private List<IndicatorValue> getValues(Database database,int[] countries,int[] indicators,int minDate,int maxDate) {
		List<IndicatorValue> values = new ArrayList<IndicatorValue>();
		
		boolean isMrv = false;
		// A request counts as MRV when maxDate equals the MRV sentinel year, not a real year.
		if (maxDate == MRVSupport.getMRVInt()) {
			isMrv = true;
		}

		List<Integer> timeRange = new ArrayList<Integer>();
		// The loop ends at maxDate, or at the last display year if that is earlier or maxDate is MRV.
		int lastDate = isMrv ? Config.getGlobalCfg().getLastDisplayYear() : Math.min(maxDate, Config.getGlobalCfg().getLastDisplayYear());
		// For MRV requests the scan starts at the first year in the database, so the latest
		// reported year is found even before minDate.
		for (int date = isMrv ? Config.getGlobalCfg().getFirstYearInDB() : minDate; date <= lastDate; date++) {
			timeRange.add(date);
		}
		
		for (int indicatorId : indicators) {
			for (int countryId : countries) {
				int yearOfMRV = 0;
				for (Integer integer : timeRange) {
					IndicatorValue value = this.getValue(countryId, indicatorId, integer.intValue());
					if (isMrv) {
						// A year counts as reported only when its text is neither null, empty nor
						// "null".
						if (value.getValues() != null && !value.getValues().equals("") && !value.getValues().equals("null")) {
							if (value.getDate().getYear() > yearOfMRV) {
								yearOfMRV = value.getDate().getYear();
							}
						}
					}
					// Years before minDate are read only to track the MRV year and are not
					// returned. The MRV slot itself is kept out of the yearly list.
					if (integer.intValue() >= minDate && integer.intValue() != MRVSupport.getMRVInt()) {
						values.add(value);
					}
				}
				if (isMrv) {
					// The MRV slot is tagged with yearOfMRV. If data exists only in 2001 and 2003,
					// the tag is 2003; if no year has data, it is 0.
					IndicatorValue value = this.getValue(countryId, indicatorId,MRVSupport.getMRVInt());
					value.setMrvRealYear(yearOfMRV);
					values.add(value);
				}
			}
		}	
		return values;
	}
	
	
	private IndicatorValue getValue(int countryId,int indicatorId,int date) {
		int id = binaryCache.getId(date, countryId, indicatorId);
		Number n = binaryCache.readValue(file,id);
		IndicatorValue value = new IndicatorValue(DateRange.getByYear(date), n == null ? null : n.toString(),indicatorId, countryId);
		return value;
	}
	
	private void setValue(int countryId,int indicatorId,int date,Number value) {
		int id = binaryCache.getId(date, countryId, indicatorId);
		binaryCache.writeValue(file, id, value);
	}
	

	
	@Override
	public List<IndicatorValue> getValues(Database database, int countryId, int indicatorId, int minDate, int maxDate) {
		return getValues(database, new int[]{countryId}, new int[]{indicatorId}, minDate, maxDate);
	}

	@Override
	public List<IndicatorValue> getValuesForAllCountries(Database database,int indicatorId, int minDate, int maxDate) {
		CommonCountryCollection countries = CommonCountryCollection.getAll();
		// Ids are filled in the collection's iteration order, and the array is sized by getSize.
		int[] ids = new int[countries.getSize()];
		int i = 0;
		for (Country c : countries.getCountries()) {
			ids[i++] = c.getId();
		}
		return getValues(database, ids, new int[]{indicatorId}, minDate, maxDate);
	}

	@Override
	public List<IndicatorValue> getValues(Database database, int countryId) {
		Collection<Indicator> indicators = CacheManager.get().getDefaultIndicators();
		int[] ids = new int[indicators.size()];
		int i = 0;
		for (Indicator ind : indicators) {
			ids[i++] = ind.getId();
		}
		// Covers every default indicator from the first year in the database, with an MRV entry
		// added per indicator.
		return getValues(database, new int[]{countryId}, ids, Config.getGlobalCfg().getFirstYearInDB(), MRVSupport.getMRVInt());
	}

	@Override
	public IndicatorValue getValue(Database database, int countryId,int indicatorId, DateRange dateRange) {
		return this.getValue(countryId, indicatorId, dateRange.getYear());
	}

	@Override
	public void deleteValues(SQLiteDatabase db) {
		// Deletion is not supported by the file store, so this call always throws.
		throw new RuntimeException("Unsupported opperation");
	}
	
	
}
