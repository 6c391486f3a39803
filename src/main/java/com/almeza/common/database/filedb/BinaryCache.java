/*
 * Maps a (date, country, indicator) triple to a slot in a flat file of 4-byte floats, and reads
 * and writes values at that slot. init must run first: until then getId returns 0, reads return
 * null and writes do nothing. Float.MAX_VALUE marks a missing value on disk. The constructor
 * registers the instance in the global Config.
 */
package com.almeza.common.database.filedb;

import com.almeza.common.WBInitException;
import com.almeza.common.config.Config;
import com.almeza.common.util.Logg;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BinaryCache {
	
	private static int FLOAT_SIZE = 4;
	private int maxDate;
	private int minDate;
	private int maxCountryId;
	private int maxIndicatorId;
	private int dateMult;
	private boolean initialized = false;
	private double nullValue = Float.MAX_VALUE;
	
	
	
	public BinaryCache() {
		Config.get().setBinaryCashe(this);
	}
	
	public void init(int minDate, int maxDate, int maxCountryId,int maxIndicatorId) {
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.maxCountryId = maxCountryId;
		this.maxIndicatorId = maxIndicatorId;
		// Counts years inclusively, so 1960..2019 gives 60 slots per indicator run.
		this.dateMult = (maxDate - minDate) + 1;
		this.initialized = true;
	}
	
	public int getId(int date,int country,int indicator) {
		if (!initialized) return 0;
		if (date < minDate || date > maxDate || country > maxCountryId || indicator > maxIndicatorId) {
			throw new IllegalArgumentException();
		}
		
		// The layout is country first, then indicator, then date, with country and indicator ids
		// starting at 1. For example, with minDate 1960, dateMult 60 and maxIndicatorId 10, the
		// triple (1962, 2, 3) gives 1*600 + 2*60 + 2 = 722, which is byte 2888.
		return (country - 1) * (maxIndicatorId * dateMult) + (indicator - 1) * (dateMult) + (date - minDate);
	}
	
	public void chechFileSize(RandomAccessFile in) throws WBInitException {
        try {
			long filesize = in.length(); 
			// A valid file holds exactly one float for every slot. A mismatch is logged and raised
			// as WBInitException, while an IOException is only printed and the method returns
			// normally.
			long expected = maxIndicatorId * maxCountryId * (maxDate - minDate + 1) * FLOAT_SIZE;
			if (filesize != expected) {
				Logg.w(Logg.Developer.ANDREY, " Cache size = " +  filesize + " expected = " + expected );
				Logg.w(Logg.Developer.ANDREY, " maxIndicatorId = " + maxIndicatorId + " maxCountryId " + maxCountryId);
				Logg.w(Logg.Developer.ANDREY, " minDate = " + minDate + " maxDate " + maxDate);
				throw new WBInitException(WBInitException.WereWasError.BINARY_CACHE_CHECK);
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public double getNullValue() {
		return nullValue;
	}

	private int getPosition(int id) {
		return FLOAT_SIZE * id;
	}
	
	public Float readValue(RandomAccessFile in,int id) {
		Float v = null;
		if (initialized) {
			try {
				in.seek(getPosition(id));
				v = in.readFloat();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			// The marker is compared as a float because that is how writeValue stored it.
			if (v == (float) nullValue) {
				v = null;
			}
		}
		return v;
	}
	
	public void writeValue(RandomAccessFile out,int id,Number val) {
		if (initialized) {
			try {
				out.seek(getPosition(id));
				// A null value is written as the missing-value marker, so readValue turns it back
				// into null.
				out.writeFloat(val == null ? (float) nullValue : val.floatValue());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public boolean isContainsIndicator(int indicatorId) {
		return indicatorId <= maxIndicatorId;
	}
	
}
