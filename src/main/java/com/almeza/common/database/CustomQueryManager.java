/*
 * Keeps the app's list of saved queries in memory and persists it in a private JSON file,
 * combining built-in default queries from Config with the user's own. load() replaces the storage
 * with the configured defaults and then adds the user queries. These come either from a one-time
 * conversion of an older serialized file or from queries.json. save() writes back only non-default
 * queries, so the defaults are always rebuilt from Config. All state lives in one CommonStorage
 * held by the shared instance from get(). initialize(context) must run before load() or save(),
 * because both open files through that context; the other methods create, copy, update, delete and
 * filter queries in memory, and changes reach disk only when save() is called.
 */
package com.almeza.common.database;

import android.content.Context;
import android.util.Log;

import com.almeza.common.Utils;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cache.CommonIndicatorCollection;
import com.almeza.common.config.Config;
import com.almeza.common.config.Interval;
import com.almeza.common.database.CommonCustomQuery.CommonViewType;
import com.almeza.datafinder.cache.CountryCollection;
import com.almeza.datafinder.cache.IndicatorCollection;
import com.almeza.datafinder.database.CustomQuery;
import com.almeza.datafinder.database.QueryManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for managing saved and recently accessed queries
 * for a user. It allows for adding new queries to the saved queries as well
 * as retrieving saved and recent queries.
 * 
 * <p>
 * This class implements the Singleton pattern, thus access to the class is
 * provided by the get() method.
 * </p>
 * <p>
 * This class persists the queries between application runs.
 * </p>
 */
public class CustomQueryManager {
    /**
     * Written under the "version" key at the top of every saved document; load() does not read it
     * back.
     */
    private static final String VERSION_CODE = "1";

    private static final String VERSION = "version";

    private static final String DATA = "data";

    /**
     * Keys used for each query object inside the "data" array of queries.json; load() and save()
     * must use the same names or saved queries stop round-tripping.
     */
    private static final String COUNTRIES = "countries";
    private static final String INDICATORS = "indicators";
    private static final String PERIOD = "period";
    private static final String COMPARE_MODE = "compareMode";
    private static final String DEFAULT_VIEW_TYPE = "defaultViewType";
    private static final String CURRENT_VIEW_TYPE = "currentViewType";
    private static final String IS_FAVORITE = "isFavorite";
    private static final String IS_ADVANCED = "isAdvanced";
    private static final String NAME = "name";

    /**
     * Shared by the nested countries and indicators objects: "codes" holds the item codes and
     * "current" holds the selected code.
     */
    private static final String CODES = "codes";
    private static final String IS_ALL = "isAll";
    private static final String CURRENT = "current";

    private static final String CSTART = "start";
    private static final String CEND = "end";

    /**
     * Stands in for a null access or update time on disk; parseTimeStamp turns it back into null.
     */
    private static final String ZERO = "0";
    private static final String ACCESS_TIME = "accessTime";
    private static final String UPDATE_TIME = "updateTime";

    /**
     * The two map keys are always written by viewTypeToJSON but are optional on read, so view
     * types saved without them still load.
     */
    private static final String MAP_LOCATION = "maplocation";

    private static final String MAP_YEAR = "mapyear";

    private static final String ID = "id";

    /**
     * Protected so callers go through get() and share the single instance.
     */
    protected CustomQueryManager() {
    }

    /**
     * Set only by initialize(); load() and save() use it to open, write and delete the private
     * files, so it must be set before either is called.
     */
    private transient Context context;

    /**
     * Sets the application specific context to the object.
     */
    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Created eagerly when the class loads, so get() never returns null; its storage stays empty
     * until load() runs.
     */
    private static CustomQueryManager manager = new CustomQueryManager();

    public static CustomQueryManager get() {
        return manager;
    }

    /**
     * Inner class to hold {@link CommonCustomQuery} objects keyed by their
     * ids.
     */
    public static class CommonStorage {

        /**
         * LinkedHashMap keeps insertion order, so defaults come first and loaded user queries
         * follow. Putting an id that already exists replaces the value but keeps the entry's
         * original position.
         */
        private Map<String, CommonCustomQuery> data = new LinkedHashMap<String, CommonCustomQuery>();

        /**
         * Adds a {@link CommonCustomQuery} to the collection of stored queries.
         * 
         * @param query
         *            the query to add
         */
        public void add(CommonCustomQuery query) {
            // A query whose id is already stored overwrites the earlier one; a null id is stored
            // as a single null key.
            data.put(query.getId(), query);
        }

        /**
         * Returns the map's live values view, not a copy, so removing through it also removes from
         * storage.
         */
        public Collection<CommonCustomQuery> getQueries() {
            return data.values();
        }

    }

    private static final String FILE_NAME = "Queries";
    private static final String FILE_NAME_JSON = "queries.json";
    /**
     * Starts empty and is replaced wholesale by load(), which drops anything added before it.
     */
    private CommonStorage storage = new CommonStorage();

    /**
     * Rebuilds storage from scratch in two stages: the Config defaults first, then the user
     * queries from disk. Calling it again discards unsaved in-memory changes.
     */
    public void load() {
        storage = Config.get().getDefaultQueries();
        
        QueryManager.Storage oldStorage = null;
        
        InputStream fis = null;
        // Any exception while opening or reading the old serialized file leaves oldStorage null,
        // so the JSON file is used instead.
        try {
            ObjectInputStream oin;
            try {
                fis = context.openFileInput(FILE_NAME);
            } catch(FileNotFoundException e) {
                // there is no old storage
            }
            oin = new ObjectInputStream(fis);
            oldStorage = (QueryManager.Storage) oin.readObject();
            fis.close();
        } catch(Exception e) {
            oldStorage = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        
        // A readable old-format file takes priority over the JSON file. Its queries are merged
        // into the defaults, written to queries.json and the file is deleted, so the conversion
        // runs only once.
        if (oldStorage != null) {
            // The merge keeps the defaults just loaded and adds the converted user queries. save()
            // then writes them before the old file is deleted, so a failed save (which throws)
            // leaves the old file in place for the next run.
            convertOldToNew(storage, oldStorage);
            save();
            context.deleteFile(FILE_NAME); 
        } else {
            // Lines are joined without separators. That is enough because save() writes the whole
            // document with JSONObject.toString, which yields a single line.
            StringBuilder total = new StringBuilder();
            try {
                fis = context.openFileInput(FILE_NAME_JSON);
                BufferedReader r = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = r.readLine()) != null ) {
                    total.append(line);
                }
                
            } catch (IOException e) {
                // no saved queries yet
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }
             
            // A JSONException in any query stops the loop. Queries added before it stay in
            // storage, and the rest are skipped.
            try {
                if (total.length() != 0) {
                    JSONObject jObj = new JSONObject(total.toString());
                    JSONArray dataQueries = jObj.getJSONArray(DATA);

                    for (int i = 0; i < dataQueries.length(); i++) {
                        JSONObject jQuery = (JSONObject) dataQueries.get(i);
                      
                        // The saved id is reused. A user query whose id matches a default replaces
                        // that default in the map (see storage.add).
                        CommonCustomQuery query = new CommonCustomQuery(jQuery.getString(NAME), jQuery.getString(ID));
                        query.setAccessTime(parseTimeStamp(jQuery.getString(ACCESS_TIME)));
                        query.setUpdateTime(parseTimeStamp(jQuery.getString(UPDATE_TIME)));
                        
                        query.setCurrentViewType(viewTypeFromJSON(jQuery.getJSONObject(CURRENT_VIEW_TYPE)));
                        query.setDeffaultViewType(viewTypeFromJSON(jQuery.getJSONObject(DEFAULT_VIEW_TYPE)));
                        
                        // The compare mode is stored as its enum name, as written by save(), and
                        // restored with valueOf.
                        query.setCompareMode(CommonCustomQuery.CompareMode.valueOf(jQuery.getString(COMPARE_MODE)));
                        
                        query.setFavorite(jQuery.getBoolean(IS_FAVORITE));
                        query.setAdvanced(jQuery.getBoolean(IS_ADVANCED));
                        
                        // Countries and indicators are resolved against CacheManager, so codes
                        // that are no longer known are silently dropped.
                        query.setPeriod(periodFromJSON(jQuery.getJSONObject(PERIOD)));
                        
                        query.setCountries(countriesFromJSON(jQuery.getJSONObject(COUNTRIES)));
                        query.setIndicators(indicatorsFromJSON(jQuery.getJSONObject(INDICATORS)));
                        
                                
                        storage.add(query);
                    }
                    
                }
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }
        
    }

    /**
     * Skips queries flagged as default in the old file, because defaults come from Config. A query
     * that throws during conversion is printed and skipped, so one bad entry does not stop the
     * rest; a null result means the query was rejected.
     */
    private void convertOldToNew(CommonStorage newStorage, QueryManager.Storage oldStorage) {
        
        for (CustomQuery oldQuery : oldStorage.getQueries()) {
            
            if (!oldQuery.isDefault()) {
                try {
                    CommonCustomQuery newQuery = convertQuery(oldQuery);
                    if (newQuery != null) {
                        newStorage.add(newQuery);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

    /**
     * Maps one old-format query to the new type by copying flags and times and translating enums
     * by name. It returns null when the country selection is neither "all" nor non-empty, or when
     * its current country code is not found in CacheManager.
     */
    private CommonCustomQuery convertQuery(CustomQuery old) {
        
        CommonCustomQuery tmp = new CommonCustomQuery(old.getName(), old.getId());
        tmp.setFavorite(old.isFavorite());
        tmp.setCompareMode(CommonCustomQuery.CompareMode.valueOf(old.getCompareMode().toString()));
        tmp.setAdvanced(old.isAdvanced());
        
        tmp.setAccessTime(old.getAccessTime());
        tmp.setUpdateTime(old.getUpdateTime());
        
        // Old and new view-type enums are matched by their names, so every old name must exist in
        // CommonViewType.ViewTypeName or valueOf throws and convertOldToNew skips the query.
        CommonCustomQuery.CommonViewType defvt = CommonCustomQuery.CommonViewType.get(CommonViewType.ViewTypeName.valueOf(old.getDefaultViewType().getViewTypeName().toString()),
                old.getDefaultViewType().isRotate());
        tmp.setDeffaultViewType(defvt );
        CommonCustomQuery.CommonViewType curvt = CommonCustomQuery.CommonViewType.get(CommonViewType.ViewTypeName.valueOf(old.getCurrentViewType().getViewTypeName().toString()),
                old.getCurrentViewType().isRotate());
        tmp.setCurrentViewType(curvt);
        
        CountryCollection oldCC = old.getCountries();
        CommonCountryCollection newCC;
        // An "all countries" selection maps to the shared all-collection; otherwise the concrete
        // country list is carried over.
        if (oldCC.isAllCountries()) {
            newCC = CommonCountryCollection.getAll();
        } else {
            newCC = CommonCountryCollection.get(oldCC.getCountries());
        }
        
        if (newCC.isAllCountries() || newCC.getCountries().size() > 0) {
            
            // A query whose selected country is unknown in the current cache is dropped rather
            // than converted with a dangling selection.
            if (CacheManager.get().getCountryByCodeLocale(oldCC.getCurrentCodeCountry()) == null) {
                tmp = null;
            } else {
            
                newCC.setCurrentCodeCountry(oldCC.getCurrentCodeCountry());
                tmp.setCountries(newCC);
                
                IndicatorCollection oldIC = old.getIndicatorCollection();
                CommonIndicatorCollection newIC = CommonIndicatorCollection.get(oldIC.getIndicators());
                newIC.setCurrentCodeIndicators(old.getCurrentCodeIndicators());
                tmp.setIndicators(newIC);
                
                // Only the years survive conversion; any finer date detail in the old period is
                // lost.
                int start = old.getPeriod().getStart().getYear();
                int end = old.getPeriod().getEnd().getYear();
                
                // Favorite queries that open as a table get their period recomputed from the
                // "TABLE" time config, starting from the old start year with a shift of 1. The
                // resulting interval's min and max years replace both ends of the period.
                if (old.isFavorite() && defvt.getViewTypeName() == CommonViewType.ViewTypeName.TABLE) {
                    Interval interval = Config.get().getTimeCfg().getById("TABLE").shiftIntervalFromYear(start, 1);
                    start = Integer.parseInt(interval.getMinYear());
                    end = Integer.parseInt(interval.getMaxYear());
                }
                
                CommonDatePeriod period = new CommonDatePeriod(start, end);
                tmp.setPeriod(period);
            }
        } else {
            tmp = null;
        }
        
        return tmp;
    }

  
    /**
     * Builds an indicator collection from the "codes" array, keeping only codes that CacheManager
     * resolves, and then restores the selected code. For example, codes ["A","B"] where only "A"
     * is known yield a one-element collection whose current code is still the saved "current"
     * value.
     */
    private CommonIndicatorCollection indicatorsFromJSON(JSONObject jsonObject) throws JSONException {
        JSONArray codesArray = jsonObject.getJSONArray(CODES);
        
        List<Indicator> indicators = new ArrayList<Indicator>();
        
        for (int i = 0; i < codesArray.length(); i++) {
            Indicator indicator = CacheManager.get().getIndicatorByCode(codesArray.getString(i));
            if( indicator != null) {
                indicators.add(indicator);
            }
        }
        
        CommonIndicatorCollection indCollection = CommonIndicatorCollection.get(indicators);
        indCollection.setCurrentCodeIndicators(jsonObject.getString(CURRENT));
        return indCollection;
    }

    /**
     * With "isAll" true, the all-countries collection is returned and the saved "codes" and
     * "current" are ignored. Otherwise, unknown country codes are dropped and the saved current
     * code is set as is.
     */
    private CommonCountryCollection countriesFromJSON(JSONObject jsonObject) throws JSONException {
        CommonCountryCollection res;
        
        if (!jsonObject.getBoolean(IS_ALL)) {
            JSONArray codesArray = jsonObject.getJSONArray(CODES);
            
            List<Country> countries = new ArrayList<Country>();
            for(int i = 0; i < codesArray.length(); i++) {
                Country country = CacheManager.get().getCountryByCodeLocale(codesArray.getString(i));
                if( country != null) {
                    countries.add(country);
                }
            }

            res = CommonCountryCollection.get(countries);
            res.setCurrentCodeCountry(jsonObject.getString(CURRENT));            
        } else {
            res = CommonCountryCollection.getAll();
        }
        
        return res;
    }

    /**
     * Years are read as text and parsed. For example, {"start":2000,"end":2010} becomes a period
     * from 2000 to 2010; only years are kept, matching periodToJSON.
     */
    private CommonDatePeriod periodFromJSON(JSONObject jsonObject) throws JSONException {
        int start = Integer.parseInt(jsonObject.getString(CSTART));
        int end = Integer.parseInt(jsonObject.getString(CEND));
        return new CommonDatePeriod(start, end);
    }

    /**
     * Rebuilds a view type from its name and four rotate flags. The suffixes T, L, B and M stand
     * for TABLE, CHARTLINES, CHARTBARS and MAP, the same mapping viewTypeToJSON writes.
     */
    private CommonViewType viewTypeFromJSON(JSONObject jsonObject) throws JSONException {

        boolean rotateT = jsonObject.getBoolean("rotateT");
        boolean rotateL = jsonObject.getBoolean("rotateL");
        boolean rotateB = jsonObject.getBoolean("rotateB");
        boolean rotateM = jsonObject.getBoolean("rotateM");
        
        
        CommonViewType.ViewTypeName name = CommonViewType.ViewTypeName.valueOf(jsonObject.getString(NAME));
        
        CommonViewType vt = CommonViewType.get(name , rotateT, rotateL, rotateB, rotateM);
        
        // If "maplocation" is missing, neither map value is set. If only "mapyear" is missing, the
        // location is set and the year keeps its default.
        try {
            vt.setMapLocation(jsonObject.getInt(MAP_LOCATION));
            vt.setMapYear(jsonObject.getInt(MAP_YEAR));
        }  catch(JSONException e) {
            // map settings are optional
        }
        
        return vt;
    }

    private Timestamp parseTimeStamp(String string) {
        // Non-"0" strings must be in the yyyy-mm-dd hh:mm:ss[.f...] form that Timestamp.toString
        // produces in save(), so times round-trip exactly.
        return string.equals(ZERO) ? null : Timestamp.valueOf(string);
    }

    /**
     * Serializes every non-default query into {"version":"1","data":[...]} and overwrites
     * queries.json in private mode. Default queries are skipped because load() recreates them from
     * Config. Any failure is logged and rethrown as a RuntimeException, so callers see a failed
     * write.
     */
    public void save() {
        try {
            JSONObject JsonDoc = new JSONObject();
            JSONArray array = new JSONArray();

            for (CommonCustomQuery query : storage.getQueries()) {
                
                if (!query.isDefault()) {
                
                    JSONObject json = new JSONObject();
                    
                    json.put(ID, query.getId());
                    // Null times are written as "0" so that the key is always present for load(),
                    // which reads it with getString.
                    json.put(ACCESS_TIME, query.getAccessTime() == null ? ZERO : query.getAccessTime().toString());
                    json.put(UPDATE_TIME, query.getUpdateTime() == null ? ZERO : query.getUpdateTime().toString());
                    
                    json.put(DEFAULT_VIEW_TYPE, viewTypeToJSON(query.getDefaultViewType()));
                    json.put(CURRENT_VIEW_TYPE, viewTypeToJSON(query.getCurrentViewType()));
                    
                    json.put(COMPARE_MODE, query.getCompareMode().toString());
                    
                    json.put(IS_FAVORITE, query.isFavorite());
                    json.put(IS_ADVANCED, query.isAdvanced());
                    
                    json.put(NAME, query.getName());
                    json.put(PERIOD, periodToJSON(query.getPeriod()));
                    
                    json.put(COUNTRIES, countriesToJSON(query.getCountries()));
                    json.put(INDICATORS, indicatorsToJSON(query.getIndicatorCollection()));
                    
                    array.put(json);
                }
            }
            
            JsonDoc.put(VERSION, VERSION_CODE);
            JsonDoc.put(DATA, array);
            
            // openFileOutput with MODE_PRIVATE truncates the file, so the previous contents are
            // replaced rather than appended to.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(FILE_NAME_JSON, Context.MODE_PRIVATE)));
            
            try {
                writer.append(JsonDoc.toString());
            } finally {
                writer.close();
            }
            
        } catch (Exception e) {
            Log.e("TableView", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        }
    }

   
    /**
     * Writes the selected code and the list of indicator codes in collection order, the shape
     * indicatorsFromJSON reads.
     */
    private JSONObject indicatorsToJSON(CommonIndicatorCollection indicators) throws JSONException {
        JSONObject res = new JSONObject();
        res.put(CURRENT, indicators.getCurrentCodeIndicators());
        
        JSONArray codesArray = new JSONArray();
        for(Indicator indicator : indicators.getIndicators()) {
            codesArray.put(indicator.getCode());
        }        
        res.put(CODES, codesArray);
        
        return res;
    }

    /**
     * Writes "isAll", "current" and the codes of non-null countries; the codes are written even
     * for "all", although countriesFromJSON ignores them in that case.
     */
    private JSONObject countriesToJSON(CommonCountryCollection countries) throws JSONException{
        JSONObject res = new JSONObject (); 
        res.put(IS_ALL, countries.isAllCountries());
        res.put(CURRENT, countries.getCurrentCodeCountry());
        
        JSONArray codesArray = new JSONArray();
        for(Country country : countries.getCountries()) {
            if (country != null) {
                codesArray.put(country.getCode());
            }
        }
        res.put(CODES, codesArray);
        return res;
    }

    /**
     * Only the start and end years are saved, as numbers; periodFromJSON parses them back.
     */
    private JSONObject periodToJSON(CommonDatePeriod period) throws JSONException {
        JSONObject res = new JSONObject ();
        
        res.put(CSTART, period.getStart().getYear());
        res.put(CEND, period.getEnd().getYear());
        
        return res;
    }
    
    /**
     * Rotation is stored separately for each of the four view names, so one view type keeps a
     * rotate state for every kind of view, not just its own.
     */
    private JSONObject viewTypeToJSON(CommonViewType viewType) throws JSONException {
        JSONObject res = new JSONObject ();
    
        res.put(NAME, viewType.getViewTypeName().toString());
        
        
        res.put("rotateT", viewType.isRotate(CommonViewType.ViewTypeName.TABLE));
        res.put("rotateL", viewType.isRotate(CommonViewType.ViewTypeName.CHARTLINES));
        res.put("rotateB", viewType.isRotate(CommonViewType.ViewTypeName.CHARTBARS));
        res.put("rotateM", viewType.isRotate(CommonViewType.ViewTypeName.MAP));
        
        res.put(MAP_LOCATION, viewType.getMapLocation());
        res.put(MAP_YEAR, viewType.getMapYear());
        
        return res;
    }

    private CommonCustomQuery createQueryInternal(String name, CommonCountryCollection countries, List<Indicator> indicators, CommonDatePeriod dates) {
        // Wraps the list in a new collection built directly with its constructor; this differs
        // from the CommonIndicatorCollection.get factory used when loading.
        return createQueryInternal(name, countries, new CommonIndicatorCollection(indicators), dates);
    }

    /**
     * Builds an unsaved query with a null id. A null country collection becomes the empty
     * collection so later code can read countries without a null check.
     */
    private CommonCustomQuery createQueryInternal(String name, CommonCountryCollection countries, CommonIndicatorCollection indicators, CommonDatePeriod dates) {
        CommonCustomQuery query = new CommonCustomQuery(name, null);
        query.setCountries(countries == null ? CommonCountryCollection.getEmpty() : countries);
        query.setIndicators(indicators);
        query.setPeriod(dates);
        
        return query;
    }

    /**
     * Copies the content fields only. Name, id, favorite, default and timestamps of queryTo are
     * left untouched. Countries and indicators are cloned with makeClone, while period and both
     * view types are assigned by reference and stay shared with queryFrom.
     */
    public static void cloneFromTo(CommonCustomQuery queryFrom, CommonCustomQuery queryTo) {
        queryTo.setCountries(queryFrom.getCountries().makeClone());
        queryTo.setIndicators(queryFrom.getIndicatorCollection().makeClone());
        queryTo.setPeriod(queryFrom.getPeriod());
        queryTo.setCompareMode(queryFrom.getCompareMode());
        queryTo.setDeffaultViewType(queryFrom.getDefaultViewType());
        queryTo.setCurrentViewType(queryFrom.getCurrentViewType());
        queryTo.setAdvanced(queryFrom.isAdvanced());
    }

    /**
     * The copy keeps name and id and takes content via cloneFromTo. Flags such as favorite and
     * default and the timestamps are not copied, so they hold whatever the constructor sets.
     */
    public CommonCustomQuery clone(CommonCustomQuery query) {
        CommonCustomQuery newQuery = new CommonCustomQuery(query.getName(), query.getId());
        cloneFromTo(query, newQuery);
        return newQuery;
    }

    /**
     * Returns an empty query with a null id; it is not added to storage.
     */
    public CommonCustomQuery createQuery(String name) {
        return new CommonCustomQuery(name, null);
    }
    
    /**
     * Marks the new query as default, so save() never writes it and deleteQuery refuses to remove
     * it.
     */
    public CommonCustomQuery createDefaultQuery(String name,CommonCountryCollection countries, List<Indicator> indicators, CommonDatePeriod dates,CommonViewType viewType) {
        CommonCustomQuery query = createQueryInternal(name, countries, indicators, dates);
        query.setDeffaultViewType(viewType);
        query.setDefault(true);
        
        return query;
    }

    public CommonCustomQuery createQuery(String name, CommonCountryCollection countries, List<Indicator> indicators, CommonDatePeriod dates) {
        return createQueryInternal(name, countries, indicators, dates);
    }

    /**
     * Sets the global topic in Config as a side effect before building the indicator list for that
     * topic, so later calls that depend on the current topic see the change.
     */
    public CommonCustomQuery createQuery(String name, CommonCountryCollection countries, String topicCode, CommonDatePeriod dates) {
        Config.setTopic(topicCode);
        List<Indicator> indicators = Config.get().createCategoriesAndIndicatorListByCurrentTopic(null);

        return createQueryInternal(name, countries, indicators, dates);
    }

    /**
     * Matches on id. A new id adds the query itself; an existing id copies the content into the
     * stored instance, which keeps that instance's name, flags and times. Changes are not written
     * to disk until save() is called.
     */
    public void addOrUpdateQuery(CommonCustomQuery query) {
        CommonCustomQuery existed = getById(query.getId());
        if (existed == null) {
            storage.add(query);
        } else {
            cloneFromTo(query, existed);
        }
    }

    /**
     * Default queries cannot be removed, so they always reappear after load(); others are removed
     * by id from the map.
     */
    public void deleteQuery(CommonCustomQuery query) {
        if (query.isDefault()) {
            throw new IllegalArgumentException("Can not delete default query!!!");
        } else {
            storage.data.remove(query.getId());
        }
    }

    /**
     * Removes the first query with that name in insertion order. The break is needed because
     * removing from the map while iterating its values view would fail on the next step. If that
     * first match is a default query, deleteQuery throws.
     */
    public void deleteQuery(String name) {
        for(CommonCustomQuery customQuery:storage.getQueries()){
        if(customQuery.getName().equals(name)){
            deleteQuery(customQuery);
            break;
        }
        }     
    }  
    
    /**
     * Like deleteQuery(name) but matches only favorite queries; the break avoids continuing an
     * iteration over a map just modified.
     */
    public void deleteFavoriteQuery(String name){
        for (CommonCustomQuery query : storage.getQueries()) {
            if (query.getName().equals(name) && query.isFavorite()) {
                deleteQuery(query);
                break;
            }
        }  
    }
     
    /**
     * Same pattern as deleteFavoriteQuery, matching the first advanced query with the given name.
     */
    public void deleteAdvancedQuery(String name){
        for (CommonCustomQuery query : storage.getQueries()) {
            if (query.getName().equals(name) && query.isAdvanced()) {
                deleteQuery(query);
                break;
            }
        }  
    }
    
    /**
     * Same pattern, matching the first non-favorite query with the name; a default non-favorite
     * match makes deleteQuery throw.
     */
    public void deleteNoFavoriteQuery(String name){
        for (CommonCustomQuery query : storage.getQueries()) {
            if (query.getName().equals(name) && !query.isFavorite()) {
                deleteQuery(query);
                break;
            }
        }  
    }
   
    /**
     * Get all the queries in the collection.
     * 
     * @return collection of all queries in storage
     */
    public Collection<CommonCustomQuery> getQueries() {
        return storage.getQueries();
    }
    
    /**
     * Checks by name alone, so it is true if any default query has that name, even if a user query
     * shares it.
     */
    public boolean isDefaultQuery(String name){
        boolean result = false;
         
        for (CommonCustomQuery query:getQueries()) {
            if (name.equals(query.getName()) && query.isDefault()) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    
    /**
     * Filtering is done by Utils.filter over the live collection, keeping only queries flagged
     * default.
     */
    public Collection<CommonCustomQuery> getDefaultQueries() {
        return Utils.filter(getQueries(), new Utils.IFilter<CommonCustomQuery>() {

            @Override
            public boolean filter(CommonCustomQuery query) {
                return query.isDefault();
            }

        });
    } 
    
    public Collection<CommonCustomQuery> getAdvancedQueries(){
        return Utils.filter(getQueries(), new Utils.IFilter<CommonCustomQuery>() {

            @Override
            public boolean filter(CommonCustomQuery query) {
                return query.isAdvanced();
            }

        });
    }

    public Collection<CommonCustomQuery> getFavoriteQueries() {
        return Utils.filter(getQueries(), new Utils.IFilter<CommonCustomQuery>() {

            @Override
            public boolean filter(CommonCustomQuery query) {
                return query.isFavorite();
            }

        });
    }

    /**
     * Linear scan in insertion order. The first query whose id equals the argument is returned, or
     * null if none matches.
     */
    public CommonCustomQuery getById(String id) {
        
        CommonCustomQuery res = null;
        
        for(CommonCustomQuery query :getQueries()) {
            if(id.equals(query.getId())) {
                res = query;
                break;
            }
        }
        
        return res;
    }
    
    
    /**
     * Check if a favorite query with the given name exists or not.
     * 
     * @param name
     *            the query name
     * @return <b>true</b> if a query's name is "name", <b>false</b> otherwise
     */
    public boolean containsQueryFavoriteByName(String name) {
        // Searches only favorite queries, so a non-favorite query with the same name does not
        // count.
        boolean found = false;
        Collection<CommonCustomQuery> listCustomQuery = getFavoriteQueries();
        for (CommonCustomQuery customQueries : listCustomQuery) {
            if (customQueries.getName().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Check if a Custom query with the given name exists or not.
     * @param name the query name
     * @return <b>true</b> if a query's name is "name", <b>false</b> otherwise
     */
    public boolean containsQueryCustomByName(String name) {
        // Searches only queries that are neither default nor favorite, as selected by
        // getCustomQueries.
        boolean found = false;
        Collection<CommonCustomQuery> listCustomQuery = getCustomQueries();
        for (CommonCustomQuery customQueries : listCustomQuery) {
            if (customQueries.getName().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Check if a query with the given name exists or not.
     * 
     * @param name
     *            the query name
     * @return <b>true</b> if a query's name is "name", <b>false</b> otherwise
     */
    public boolean containsQueryByName(String name) {
        // Searches every stored query, defaults included.
        boolean found = false;
        Collection<CommonCustomQuery> listCustomQuery = getQueries();
        for (CommonCustomQuery customQueries : listCustomQuery) {
            if (customQueries.getName().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Checks if a query is identical to the one provided.
     * 
     * @param query
     *            the query to compare
     * @return <b>true</b> if the query provided is identical at least one of
     *         queries in storage, <b>false</b> otherwise
     */
    public boolean containsQuery(CommonCustomQuery query) {
        // Equality is decided by compareByContent on each stored query, not by id or name.
        boolean result = false;
        for (CommonCustomQuery q : getQueries()) {
            if (q.compareByContent(query)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the query instance identical to the given query instance.
     * 
     * @return The instance or null if the query is not found
     */
    public CommonCustomQuery getQueryByContent(CommonCustomQuery query) {
        // Returns the first stored instance that matches by content, so callers get the managed
        // object rather than their own copy.
        CommonCustomQuery result = null;

        for (CommonCustomQuery q : getQueries()) {
            if (q.compareByContent(query)) {
                result = q;
                break;
            }
        }

        return result;
    }

    /**
     * Return non specific queries 
     * 
     * @return queries that are neither default nor favorite
     */
    public Collection<CommonCustomQuery> getCustomQueries() {
        return Utils.filter(getQueries(), new Utils.IFilter<CommonCustomQuery>() {

            @Override
            public boolean filter(CommonCustomQuery query) {
                return !query.isDefault() && !query.isFavorite();
            }

        });
    }
    
    /**
     * Returns all queries ordered by access time, most recently accessed
     * first. Queries never accessed come last.
     * 
     * @return the queries sorted by recent access
     */
    public List<CommonCustomQuery> getRecentQueries() {


        // Copies into a new list, so sorting does not reorder storage.
        List<CommonCustomQuery> result = new ArrayList<CommonCustomQuery>(getQueries());

        Collections.sort(result, new Comparator<CommonCustomQuery>() {
            @Override
            public int compare(CommonCustomQuery lhs, CommonCustomQuery rhs) {
                // Arguments are swapped for descending order, and a null access time counts as 0
                // so it sorts last. For example, times 9000, null and 5000 give 9000, 5000, null;
                // the sort is stable, so ties keep insertion order.
                return Long.compare(rhs.getAccessTime() == null ? 0 : rhs.getAccessTime().getTime(), lhs.getAccessTime() == null ? 0 : lhs.getAccessTime().getTime());
            }

        });

        return result;
    }
    
    /**
     * Get a list of the names of the {@link CommonCustomQuery} objects
     * provided.
     * 
     * @return the list of names of the queries provided
     */
    public List<String> getNamesList(Collection<CommonCustomQuery> listQueries) {
        // Names come out in the iteration order of the given collection, and duplicates are kept.
        List<String> names = new ArrayList<String>();
        for (CommonCustomQuery query : listQueries) {
            names.add(query.getName());
        }

        return names;
    }
    
   
    
}
