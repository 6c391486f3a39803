/*
 * Routes indicator values between a file-backed store and the SQLite store by asking the file
 * store whether it holds the indicator. Reads and writes for one indicator go to exactly one
 * store. Per-country reads merge both stores, and deletion touches only SQLite.
 */
package com.almeza.common.database;

import android.database.sqlite.SQLiteDatabase;

import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.database.filedb.IndicatorValueFBPeer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FullIndicatorValuePeer extends IndicatorValuePeer{
    
    private IndicatorValueFBPeer fbData;
    private IndicatorValueDBPeer dbData;
    
    public FullIndicatorValuePeer(IndicatorValueFBPeer fbData, IndicatorValueDBPeer dbData) {
        this.fbData = fbData;
        this.dbData = dbData;
    }

    @Override
    public void addValues(Database database, Collection<IndicatorValue> values) {
        // Each value lands in exactly one list, and both stores are called even when their list is
        // empty.
        List<IndicatorValue> valuesDBB = new ArrayList<IndicatorValue>(values.size());
        List<IndicatorValue> valuesFB = new ArrayList<IndicatorValue>(values.size());
        
        
        for (IndicatorValue v : values){
            if(this.fbData.isContainIndicator(v.getIndicatorId()) == true){
                valuesFB.add(v);
            }else{
                valuesDBB.add(v);
            }
        }
        
        this.dbData.addValues(database, valuesDBB);
        this.fbData.addValues(database, valuesFB);
    }

    @Override
    public List<IndicatorValue> getValues(Database database, int countryId, int indicatorId, int minDate, int maxDate) {
        if(this.fbData.isContainIndicator(indicatorId) == true){
            return this.fbData.getValues(database, countryId, indicatorId, minDate, maxDate);
        }else{
            return this.dbData.getValues(database, countryId, indicatorId, minDate, maxDate);
        }
    }
    
    @Override
    public List<IndicatorValue> getValuesForAllCountries(Database database, int indicatorId, int minDate, int maxDate) {
        if(this.fbData.isContainIndicator(indicatorId) == true){
            return this.fbData.getValuesForAllCountries(database, indicatorId, minDate, maxDate);
        }else{
            return this.dbData.getValuesForAllCountries(database, indicatorId, minDate, maxDate);
        }
    }

    @Override
    public List<IndicatorValue> getValues(Database database, int countryId) {
        // File-backed results come first. SQLite rows are appended to the list the file store
        // returns, so that list must accept additions.
        List<IndicatorValue> res = this.fbData.getValues(database, countryId);
        res.addAll(this.dbData.getValues(database, countryId));
        return res;
    }

    @Override
    public IndicatorValue getValue(Database database, int countryId, int indicatorId, DateRange dateRange) {
        if(this.fbData.isContainIndicator(indicatorId) == true){
            return this.fbData.getValue(database, countryId, indicatorId, dateRange);
        }else{
            return this.dbData.getValue(database, countryId, indicatorId, dateRange);
        }
    }

    /**
     * Only SQLite rows are removed; values served from the file store remain.
     */
    @Override
    public void deleteValues(SQLiteDatabase db) {
        this.dbData.deleteValues(db);
    }

}
