package com.almeza.common.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.almeza.common.WBInitException;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.database.filedb.IndicatorValueFBPeer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class that will provide interface to use all required method connected with
 * database
 */
public class Database {
	private DBHelper dbhelper;
	private SQLiteDatabase db;
	private IndicatorValuePeer indicatorValuePeer = null;

	private volatile int connectionCount;
	
	public static boolean DATABASE_WAS_UPDATED = false;
	
	public Database(Context context) throws WBInitException {
		// The number 32 is the schema version; changing it makes DBHelper delete and rebuild the
		// database on the next start.
		dbhelper = new DBHelper(context, "worldbank.db", null, 32);
		// Without a copied full database the peer stays null, and every value method below then
		// throws NullPointerException.
		if (DBHelper.isFullDBCopied(context) == true){
			indicatorValuePeer = new FullIndicatorValuePeer(new IndicatorValueFBPeer(dbhelper.getFDBPath()), new IndicatorValueDBPeer());
		}
		db = dbhelper.getcurDataBase();
		// The counter starts at MAX_VALUE, so close() never reaches 0 and open() never reopens
		// during normal use; the handle stays open.
		connectionCount = Integer.MAX_VALUE;
	}
	
	SQLiteDatabase getSQLiteDB() {
		return db;
	}
	
	/**
	 * Size is page size times page count; for example 4096 bytes by 250 pages gives 1,024,000
	 * bytes.
	 */
	public synchronized long getDbSize() {
		boolean needToClose = false;
    	if(db == null){
    		open();
    		needToClose = true;
    	}
		long dbSize = getSQLiteDB().getPageSize() * DatabaseUtils.longForQuery(db, "PRAGMA  page_count;", null);
		if(needToClose) {
			close();
		}
		return dbSize;
	}

	protected void close() {
		synchronized (this) {
			--connectionCount;
			// Closes the database only when the last holder releases it.
			if (connectionCount == 0 && db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}

	protected void open() throws SQLiteException {
		synchronized (this) {
			if (connectionCount == 0) {
				db = dbhelper.getcurDataBase();
			}
			connectionCount++;
		}
	}

	private IndicatorValuePeer getIndicatorValuePeer() {
		return indicatorValuePeer;
	}

	/**
	 * Get all the IndicatorValue for a Country
	 * 
	 * @param countryId
	 * @return List of IndicatorValue
	 */
	public List<IndicatorValue> getIndicatorValues(int countryId) {
		return getIndicatorValuePeer().getValues(this, countryId);
	}

	/**
	 * Get all the IndicatorValue for a Country, Indicator and a Range of dates
	 * 
	 * @param countryId
	 * @param indicatorId
	 * @param minDate
	 * @param maxDate
	 * @return List of IndicatorValue
	 */
	public List<IndicatorValue> getIndicatorValues(int countryId, int indicatorId, int minDate, int maxDate) {
		return getIndicatorValuePeer().getValues(this, countryId, indicatorId, minDate, maxDate);
	}

	/**
	 * Get all the IndicatorValue for a Indicator and a Range of dates for all counties
	 * 
	 * @param indicatorId
	 * @param minDate
	 * @param maxDate
	 * @return List of IndicatorValue
	 */
	public List<IndicatorValue> getIndicatorValuesForAllCountries(int indicatorId, int minDate, int maxDate) {
		return getIndicatorValuePeer().getValuesForAllCountries(this, indicatorId, minDate, maxDate);
    }
 
  	/**
	 * Get all the IndicatorValue for a Country, an Indicator list and a Range of dates 
	 * 
	 * @param countryId
	 * @param indicatorsIds
	 * @param minDate
	 * @param maxDate
	 * @return List of IndicatorValue
	 */
	public List<IndicatorValue> getIndicatorValues(int countryId, List<Indicator> indicatorsIds, int minDate, int maxDate) {
		List<IndicatorValue> res = new ArrayList<IndicatorValue>();
		for (Indicator indId : indicatorsIds) {
			res.addAll(getIndicatorValuePeer().getValues(this, countryId, indId.getId(), minDate, maxDate));
		}
		return res;
	}
	
	/**
	 * Get IndicatorValue for a Country, Indicator and a Date
	 * 
	 * @param countryId
	 * @param indicatorId
	 * @param dateRange
	 * @return IndicatorValue
	 */
	public IndicatorValue getIndicatorValue(int countryId, int indicatorId, DateRange dateRange) {
		return getIndicatorValuePeer().getValue(this, countryId, indicatorId, dateRange);
        }
	/**
	 * Find the most recent value for country and indicator, searching the date ranges
	 * from the last one backwards
	 * 
	 * @param countryId
	 * @param indicatorId
	 * @param dateRanges
	 * @return IndicatorValue, or null if there is no row for a date range
	 */
	public IndicatorValue getMostRecentIndicatorValue(int countryId,
			int indicatorId, List<DateRange> dateRanges) {
		IndicatorValue ivalue =null; 
		// Walks from the newest range back; an absent row stops the search, while a row with a
		// null value moves on to the previous range.
		for (int i=dateRanges.size()-1; i >=0 ; --i){
			DateRange dR = dateRanges.get(i);
			ivalue = getIndicatorValue(countryId,indicatorId, dR);
			if (ivalue == null) {
			     return null;//Country have no data for indicator
			}else if (ivalue.getValues() != null) {
			     return ivalue;//we found e value
			}
		}
		// Every range had a row with a null value, so an empty value for the newest range is
		// returned; an empty range list throws here.
		ivalue =  new IndicatorValue(dateRanges.get(dateRanges.size()-1),null,indicatorId,countryId);
		return ivalue;
	}

	/**
	 * Add the given IndicatorValues
	 * 
	 * @param indvalues
	 */
	public void addIndicatorValues(Collection<IndicatorValue> indvalues) {
		getIndicatorValuePeer().addValues(this, indvalues);
        }

	/**
	 * Delete all the IndicatorValue
	 */
	public void deleteIndicatorValues() {
		getIndicatorValuePeer().deleteValues(dbhelper.getcurDataBase());
    }

	public long getCurrentDataBaseSize() {
		long length = 0;
		try {
			File file = new File(dbhelper.getcurDataBase().getPath());
			length = file.length();
		} catch (Exception e) {// size stays 0 if the database is unavailable
		}
		return length;
	}

	
	
}
