/*
 * A single process-wide instance keeps every saved query in a Storage keyed by id in insertion
 * order and persists it to an app-private file with Java serialization. initialize must supply a
 * Context before load or save is called. load replaces the whole storage with the private file's
 * contents, or with a bundled asset when that file does not exist. Other methods build queries,
 * add them or merge them into stored ones by id, delete them by name with optional filters, and
 * list subsets such as default, favorite, advanced or recently accessed queries.
 */
package com.almeza.datafinder.database;

import android.content.Context;
import android.util.Log;

import com.almeza.common.Utils;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.datafinder.beans.DatePeriod;
import com.almeza.datafinder.cache.CountryCollection;
import com.almeza.datafinder.cache.IndicatorCollection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryManager
{
	private static String TAG = "worldbank";
	private static QueryManager manager = new QueryManager();
	public static QueryManager get()
	{
		return manager;
	}
	protected QueryManager(){}
	
	/**
	 * load and save both dereference this, so they fail with a wrapped exception if initialize was
	 * never called.
	 */
	private transient Context context;
	private static final String FILE_NAME = "Queries";
	
	/**
	 * The serialized root object. LinkedHashMap keeps insertion order, and putting an id that
	 * already exists replaces the value without moving its position.
	 */
	public static class Storage implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private Map<String, CustomQuery> data = new LinkedHashMap<String, CustomQuery>();

		public void add(CustomQuery query)
		{
			data.put(query.getId(), query);
		}
		
		/**
		 * Returns the map's live values view, so removing an entry from the map during iteration
		 * breaks the loop that is iterating over it.
		 */
		public Collection<CustomQuery> getQueries()
		{
			return data.values();
		}
		
	}
	
	public void initialize(Context context)
	{
		this.context = context;
	}
	
	private Storage storage = new Storage();
	
	/**
	 * Any failure is logged and rethrown as RuntimeException; if reading fails, the previous
	 * storage stays in place.
	 */
	public void load()
	{
		try
		{
			InputStream fis;
			try
			{
				fis = context.openFileInput(FILE_NAME);
			}
			catch (FileNotFoundException e)
			{
				// A first run has no private file yet, so the bundled default queries are loaded
				// instead.
				fis = context.getAssets().open("data/defaultQueries");
			}
			// The stream is closed once read.
			try
			{
				ObjectInputStream oin = new ObjectInputStream(fis);
				storage = (Storage) oin.readObject();
			}
			finally
			{
				fis.close();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Writes to a temp file first and then renames it over the real file, so an interrupted write
	 * never leaves a half-written Queries file.
	 */
	public void save()
	{
		try
		{
			String tempFile = FILE_NAME + "_temp";

			FileOutputStream fos = context.openFileOutput(tempFile, Context.MODE_PRIVATE);
			try
			{
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(storage);
				oos.flush();
				oos.close();
			}
			finally
			{
				fos.close();
			}
			File temp = context.getFileStreamPath(tempFile);
			File file = context.getFileStreamPath(FILE_NAME);
			// A failed rename leaves the previous file in place and makes save throw.
			boolean res = temp.renameTo(file);
			if (!res)
			{
				Log.e(TAG, "Can't copy temp file");
				throw new IOException("Can't copy temp file");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
			throw new RuntimeException(e);
		}
		
	}
	
	private CustomQuery createQueryInternal(String name, CountryCollection countries, List<Indicator> indicators, DatePeriod dates)
	{
		return createQueryInternal(name, countries, new IndicatorCollection(indicators), dates);
	}

	/**
	 * Null countries become the empty collection. All setters run before any setDefault call, so
	 * the lock cannot fire here.
	 */
	private CustomQuery createQueryInternal(String name, CountryCollection countries, IndicatorCollection indicators, DatePeriod dates)
	{
		CustomQuery query = new CustomQuery(name, null);
		query.setCountries(countries == null ? CountryCollection.getEmpty() : countries);
		query.setIndicators(indicators);
		query.setPeriod(dates);
		return query;
	}

	/**
	 * Copies countries and indicators through makeClone, plus period, compare mode, both view
	 * types and the advanced flag. Name, id, favorite, default and timestamps are not copied. If
	 * queryTo is a default query, the first setter throws.
	 */
	public static void cloneFromTo(CustomQuery queryFrom, CustomQuery queryTo)
	{
		queryTo.setCountries(queryFrom.getCountries().makeClone());
		queryTo.setIndicators(queryFrom.getIndicatorCollection().makeClone());
		queryTo.setPeriod(queryFrom.getPeriod());
		queryTo.setCompareMode(queryFrom.getCompareMode());
		queryTo.setDeffaultViewType(queryFrom.getDefaultViewType());
		queryTo.setCurrentViewType(queryFrom.getCurrentViewType());
		queryTo.setAdvanced(queryFrom.isAdvanced());
	}
	
	/**
	 * Keeps the same id, so the copy equals the original and addOrUpdateQuery merges it back into
	 * the stored instance. Only the name for the current locale is carried over, stored under the
	 * default locale.
	 */
	public CustomQuery clone(CustomQuery query)
	{
		CustomQuery newQuery = new CustomQuery(query.getName(), query.getId());
		cloneFromTo(query, newQuery);
		return newQuery;
	}
	
	public CustomQuery createQuery(String name)
	{
		return new CustomQuery(name, null);
	}

    public CustomQuery createDefaultQuery(String name, CountryCollection countries, List<Indicator> indicators, DatePeriod dates, CustomQuery.ViewType viewType)
    {
        CustomQuery query = createQueryInternal(name, countries, indicators, dates);
        // Must come before setDefault(true), because setDeffaultViewType would throw after that.
        query.setDeffaultViewType(viewType);
        query.setDefault(true);
        return query;
    }

	public CustomQuery createQuery(String name, CountryCollection countries, List<Indicator> indicators, DatePeriod dates)
	{
		return createQueryInternal(name, countries, indicators, dates);
	}
	
	public CustomQuery createQuery(String name, CountryCollection countries, String topicCode, DatePeriod dates)
	{
		CacheManager.get().getTopicByCode(topicCode);
		List<Indicator> indicators = new ArrayList<Indicator>();
		return createQueryInternal(name, countries, indicators, dates);
	}
	
	/**
	 * A new id stores the given object. A known id copies content into the stored instance, so the
	 * argument itself is not kept, and its name and favorite flag are not taken over.
	 */
	public void addOrUpdateQuery(CustomQuery query)
	{
		CustomQuery existed = getById(query.getId());
		if (existed == null)
		{
			storage.add(query);
		}
		else
		{
			cloneFromTo(query, existed);
		}
	}
	
	/**
	 * Removes by id; an unknown id does nothing.
	 */
	public void deleteQuery(CustomQuery query)
	{
		if (query.isDefault())
		{
			throw new IllegalArgumentException("Can not delete default query!!!");
		}
		storage.data.remove(query.getId());
	}
	
	public void deleteQuery(String name)
	{
		for (CustomQuery customQuery : storage.getQueries()) {
			if(customQuery.getName().equals(name)){
				deleteQuery(customQuery);
				// Stops right after the removal, because continuing over the live values view
				// would throw ConcurrentModificationException; only the first match in insertion
				// order is deleted.
				break;
			}
		}
	}

	public void deleteFavoriteQuery(String name)
	{
		for (CustomQuery customQuery : storage.getQueries()) {
			if(customQuery.getName().equals(name) && customQuery.isFavorite()){
				deleteQuery(customQuery);
				break;
			}
		}
	}

    public void deleteAdvancedQuery(String name)
    {
        for (CustomQuery customQuery : storage.getQueries()) {
            if(customQuery.getName().equals(name) && customQuery.isAdvanced()){
                deleteQuery(customQuery);
                break;
            }
        }
    }

	public void deleteNoFavoriteQuery(String name)
	{
		for (CustomQuery customQuery : storage.getQueries()) {
			if(customQuery.getName().equals(name) && !customQuery.isFavorite()){
				deleteQuery(customQuery);
				break;
			}
		}
	}


	public Collection<CustomQuery> getQueries()
	{
		return storage.getQueries();
	}
	
	public boolean isDefaultQuery(String name){
		boolean result = false;
		for( CustomQuery query : getQueries() ){
			if( name.equals( query.getName() ) && query.isDefault() ){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public Collection<CustomQuery> getDefaultQueries()
	{
		return Utils.filter(getQueries(), new Utils.IFilter<CustomQuery>()
		{
			@Override
			public boolean filter(CustomQuery query)
			{
				return query.isDefault();
			}
		});
	}

    public Collection<CustomQuery> getAdvancedQueries()
    {
        return Utils.filter(getQueries(), new Utils.IFilter<CustomQuery>()
        {
            @Override
            public boolean filter(CustomQuery query)
            {
                return query.isAdvanced();
            }
        });
    }

	public Collection<CustomQuery> getFavoriteQueries()
	{
		return Utils.filter(getQueries(), new Utils.IFilter<CustomQuery>()
		{
			@Override
			public boolean filter(CustomQuery query)
			{
				return query.isFavorite();
			}
		});
	}
	
	/**
	 * Scans values in insertion order. id must be non-null because equals is called on it.
	 */
	public CustomQuery getById(String id)
	{
		for (CustomQuery query : getQueries())
		{
			if (id.equals(query.getId()))
			{
				return query;
			}
		}
		return null;
	}

	public boolean containsQueryFavoriteByName(String name)
	{
		for (CustomQuery customQueries : getFavoriteQueries()) {
			if(customQueries.getName().equals(name)){
				return true;
			}
		}
		return false;
	}

	public boolean containsQueryCustomByName(String name)
	{
		for( CustomQuery customQueries : getCustomQueries() ){
			if( customQueries.getName().equals( name ) ){
				return true;
			}
		}
		return false;
	}

	public boolean containsQueryByName(String name)
	{
		for( CustomQuery customQueries : getQueries() ){
			if( customQueries.getName().equals( name ) ){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * The first match in insertion order wins, by the content rules of compareByContent.
	 */
	public boolean containsQuery(CustomQuery query)
	{
		for (CustomQuery q : getQueries())
		{
			if (q.compareByContent(query))
				return true;
		}
		return false;
	}
	
	public CustomQuery getQueryByContent(CustomQuery query)
	{
		for (CustomQuery q : getQueries())
		{
			if (q.compareByContent(query))
				return q;
		}
		return null;
	}

	/**
	 * Custom queries are those that are neither default nor favorite.
	 */
	public Collection<CustomQuery> getCustomQueries()
	{
		return Utils.filter(getQueries(), new Utils.IFilter<CustomQuery>()
		{
			@Override
			public boolean filter(CustomQuery query)
			{
				return !query.isDefault() && !query.isFavorite();
			}
		});
	}
	
	public List<CustomQuery> getRecentQueries()
	{
		// Copies the values into a new list so sorting leaves the storage order unchanged.
		List<CustomQuery> result = new ArrayList<CustomQuery>(getQueries());
		Collections.sort(result, new Comparator<CustomQuery>()
		{
			@Override
			public int compare(CustomQuery lhs, CustomQuery rhs)
			{
				// A null access time counts as 0, so queries never opened sort last; for example,
				// times 9000, null and 5000 sort as 9000, 5000, null. Comparing with branches
				// instead of subtracting avoids overflow when a long difference is cast to int,
				// and the stable sort keeps ties in insertion order.
				long t1 = lhs.getAccessTime() == null ? 0 : lhs.getAccessTime().getTime();
				long t2 = rhs.getAccessTime() == null ? 0 : rhs.getAccessTime().getTime();
				// most recently accessed first
				return t2 > t1 ? 1 : (t2 < t1 ? -1 : 0);
			}
		});
		return result;
	}

	/**
	 * Names come from getName for the current locale, so an entry is null when a query has no
	 * matching name.
	 */
	public List<String> getNamesList(Collection<CustomQuery> listQueries)
	{
		List<String> names = new ArrayList<String>();
		for(CustomQuery query : listQueries){
			names.add(query.getName());
		}
		return names;
	}
}
