/*
 * Stores IndicatorValue rows in SQLite. The Constants enum supplies the table and column names,
 * and Query assembles the SQL from them. addValues writes rows in batches through AutoQuery. Every
 * read goes through the private getValues, which runs a CursorQuery and maps each row to an
 * IndicatorValue.
 */
package com.almeza.common.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.almeza.common.WorldbankApplication;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.util.Logg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class IndicatorValueDBPeer extends IndicatorValuePeer{
    
    /**
     * The constant names are the SQL identifiers, so renaming one changes a column name in every
     * query and in the schema.
     */
    enum Constants {
    	TABLE_NAME{
			public String toString(){
				return "IndicatorValue";
			}
    	}, 
    	INDICATORVALUE_ID, 
    	COUNTRY_ID, 
    	INDICATOR_ID, 
    	DATE, 
    	VALUE
    }
    
    static class Query {
    	/**
    	 * There is no VALUES clause: addValues appends "SELECT ?,?,?,?,? UNION ALL SELECT ..." to
    	 * form a multi-row insert. Bind order is id, indicator, country, date, value. OR REPLACE
    	 * makes a row with the same generated id overwrite the old one.
    	 */
    	public static final String INSERT_VALUES = String
    			.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) ",
    					IndicatorValueDBPeer.Constants.TABLE_NAME,
    					IndicatorValueDBPeer.Constants.INDICATORVALUE_ID,
    					IndicatorValueDBPeer.Constants.INDICATOR_ID,
    					IndicatorValueDBPeer.Constants.COUNTRY_ID,
    					IndicatorValueDBPeer.Constants.DATE,
    					IndicatorValueDBPeer.Constants.VALUE);
    	/**
    	 * Both date bounds are inclusive.
    	 */
    	public static final String SELECT_VALUES_BY_ALLCOUNTRY_INDICATOR = String
    			.format("SELECT * FROM %s WHERE %s=? and %s >= ? and %s <= ?",
    					IndicatorValueDBPeer.Constants.TABLE_NAME,
    					IndicatorValueDBPeer.Constants.INDICATOR_ID,
    					IndicatorValueDBPeer.Constants.DATE,
    					IndicatorValueDBPeer.Constants.DATE);
    	public static final String SELECT_VALUES_BY_COUNTRY_INDICATOR = String
    			.format("SELECT * FROM %s WHERE %s=? AND %s=? AND %s>=? AND %s<=?",
    					IndicatorValueDBPeer.Constants.TABLE_NAME,
    					IndicatorValueDBPeer.Constants.COUNTRY_ID,
    					IndicatorValueDBPeer.Constants.INDICATOR_ID,
    					IndicatorValueDBPeer.Constants.DATE,
    					IndicatorValueDBPeer.Constants.DATE);
    	public static final String SELECT_VALUES_BY_COUNTRY = String.format(
    			"SELECT * FROM %s WHERE %s=?",
    			IndicatorValueDBPeer.Constants.TABLE_NAME,
    			IndicatorValueDBPeer.Constants.COUNTRY_ID);
    	public static final String SELECT_VALUES_BY_COUNTRY_INDICATOR_DATE = String
    			.format("SELECT * FROM %s WHERE %s=? AND %s=? AND %s=?",
    					IndicatorValueDBPeer.Constants.TABLE_NAME,
    					IndicatorValueDBPeer.Constants.COUNTRY_ID,
    					IndicatorValueDBPeer.Constants.INDICATOR_ID,
    					IndicatorValueDBPeer.Constants.DATE);
    
    	private static final String CREATE_TABLES = String
    			.format("CREATE TABLE %s ( %s INTEGER not null PRIMARY KEY, %s INTEGER not null, %s INTEGER not null, %s INTEGER not null,"
    					+ "%s NUMERIC) ",
    					IndicatorValueDBPeer.Constants.TABLE_NAME,
    					IndicatorValueDBPeer.Constants.INDICATORVALUE_ID,
    					IndicatorValueDBPeer.Constants.COUNTRY_ID,
    					IndicatorValueDBPeer.Constants.INDICATOR_ID,
    					IndicatorValueDBPeer.Constants.DATE,
    					IndicatorValueDBPeer.Constants.VALUE);
    	
    	private static final String DROP_TABLES = "DROP TABLE IF EXISTS "
    			+ IndicatorValueDBPeer.Constants.TABLE_NAME;
    	private static final String DELETE_TABLES = "DELETE FROM "
    			+ IndicatorValueDBPeer.Constants.TABLE_NAME;
    	private static final String COUNT_VALUES_BY_INDICATOR_COUNTRY_DATE = String
    			.format("SELECT count(*) as indicatorValues FROM %s WHERE %s=? and %s=? and %s=?",
    					IndicatorValueDBPeer.Constants.TABLE_NAME,
    					IndicatorValueDBPeer.Constants.COUNTRY_ID,
    					IndicatorValueDBPeer.Constants.INDICATOR_ID,
    					IndicatorValueDBPeer.Constants.DATE);
    }
    
    @Override
    public void addValues(Database database, Collection<IndicatorValue> values) {
        StringBuffer sql = null;
        List<Object> args = null;
        final String selectStatemt = "SELECT ";
        final String unionAll = "UNION ALL SELECT ";

        // Each statement carries at most 100 rows (500 bind arguments). For 250 values, batches
        // run at q = 99, 199 and 249, holding 100, 100 and 50 rows.
        final int INSERT_LIMIT = 100; // inserting not more the INSERT_LIMIT
        // records in one sql statement
        int q = 0; // loop counter

        for (IndicatorValue allIndValue : values) {
                // Every multiple of 100 starts a fresh buffer and argument list, so a batch
                // already handed to AutoQuery is never appended to.
                if ((q % INSERT_LIMIT) == 0) {

                        sql = new StringBuffer(Query.INSERT_VALUES); // starting a new sql string
                        sql.append(selectStatemt);
                        args = new ArrayList<Object>();
                } else {
                        sql.append(unionAll);
                }
                sql.append("?,?,?,?,?");
                args.add(allIndValue.generateUniqueId());
                args.add(allIndValue.getIndicatorId());
                args.add(allIndValue.getCountryId());
                // The date is stored as the DateRange's text form, the same form getValue matches
                // against.
                args.add(allIndValue.getDate().toString());
                // String.valueOf(null) gives "null"; that text and an empty string are both bound
                // as SQL NULL.
                String rowValue = String.valueOf(allIndValue.getValues());
                if ("null".equals(rowValue) || rowValue.length() == 0) {
                        rowValue = null;
                }
                args.add(rowValue);
                sql.append(" ");
                // Flushes when the batch is full or on the last element; an empty collection
                // executes nothing.
                if (((q + 1) % INSERT_LIMIT) == 0
                                || q == (values.size() - 1)) {

                        final StringBuffer result = sql;
                        final Object[] bindArgs = args.toArray();
                        new AutoQuery<Boolean>(database) {

                                @Override
                                public Boolean doQuery(AutoCursor autoCursor) {
                                	try {
                                		// A disk I/O error shows the storage-full dialog and drops
                                		// only this batch, and later batches still run. Other
                                		// exceptions propagate to the caller.
                                		getDatabase().getSQLiteDB().execSQL(result.toString(), bindArgs);
                                	} catch (SQLiteDiskIOException e) {
                                		WorldbankApplication.showStorageIsFullDialog();
                                		e.printStackTrace();
                                	}
                                        return null;
                                }
                        }.begin();
                }
                q++;
        }
    }

    @Override
    public List<IndicatorValue> getValues(Database database, int countryId, int indicatorId, int minDate, int maxDate) {
        // Parameters are bound as text in query order: country, indicator, minDate, maxDate.
        List<IndicatorValue> indVal = getValues(database,
                        Query.SELECT_VALUES_BY_COUNTRY_INDICATOR, new String[] {
                                        String.valueOf(countryId),
                                        String.valueOf(indicatorId),
                                        String.valueOf(minDate),
                                        String.valueOf(maxDate) });
        return indVal;
    }
    @Override
    public List<IndicatorValue> getValuesForAllCountries(Database database, int indicatorId, int minDate, int maxDate) {
        List<IndicatorValue> indVal = getValues(database,
                        Query.SELECT_VALUES_BY_ALLCOUNTRY_INDICATOR, new String[] {
                                        String.valueOf(indicatorId),
                                        String.valueOf(minDate),
                                        String.valueOf(maxDate) });
        return indVal;
    }

    @Override
    public List<IndicatorValue> getValues(Database database, int countryId) {
        List<IndicatorValue> indVal = getValues(database,
                        Query.SELECT_VALUES_BY_COUNTRY, new String[] { String
                                        .valueOf(countryId) });
        return indVal;
    }

    /**
     * Returns the first row matching the exact date, or null when none exists;
     * Database.getMostRecentIndicatorValue treats null as "no data".
     */
    @Override
    public IndicatorValue getValue(Database database, int countryId, int indicatorId, DateRange dateRange) {
        List<IndicatorValue> values = getValues(database,
                        Query.SELECT_VALUES_BY_COUNTRY_INDICATOR_DATE, new String[] {
                                        String.valueOf(countryId),
                                        String.valueOf(indicatorId),
                                        dateRange.toString() });
        return (!values.isEmpty()) ? values.get(0) : null;
    }

    /**
     * DELETE empties the table and VACUUM shrinks the file; an SQLException is only logged.
     */
    @Override
    public void deleteValues(SQLiteDatabase db) {
        try {
            db.execSQL(Query.DELETE_TABLES);
            db.execSQL("VACUUM");
        } catch (SQLException e) {
            Logg.e(" Some exception on reset cache ");
        }

    }
    
    /**
     * The column array fixes the getIdx positions: 0 DATE, 1 VALUE, 2 INDICATOR_ID, 3 COUNTRY_ID.
     * Each processCursor call appends one IndicatorValue to the shared list.
     */
    private List<IndicatorValue> getValues(Database database, String query, String[] params) {
        final List<IndicatorValue> values = new ArrayList<IndicatorValue>();
        // column indexes follow the order of the columns array below
        CursorQuery fetchMenuCursor = new CursorQuery(database, query, params,
                        new Object[] { Constants.DATE, Constants.VALUE,
                                        Constants.INDICATOR_ID, Constants.COUNTRY_ID }) {
                @Override
                public void processCursor(Cursor cursor) {
                        DateRange date = DateRange.getByYear(cursor.getInt(getIdx(0)));
                        double val = cursor.getDouble(getIdx(1));
                        String value = null;
                        // A NULL cell stays null instead of becoming the number getDouble returns;
                        // a stored 12.5 becomes "12.5".
                        if(!cursor.isNull(getIdx(1))){
                        	value = String.valueOf(val);
                        }
                        int indicatorId = cursor.getInt(getIdx(2));
                        if (value == null || "null".equals(value) || value.length() == 0)
                        	value = null;
                        IndicatorValue indValue = new IndicatorValue(date, value, indicatorId, 
                        		cursor.getInt(getIdx(3)));
                                values.add(indValue);
                }
        };
        fetchMenuCursor.begin();
        return values;
    }

}
