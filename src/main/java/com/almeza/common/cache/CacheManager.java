/*
 * Keeps in-memory lookup tables for countries, indicators, categories, topics, lendings and
 * indicator values, and sends data queries to two worker QueryThreads. Each setter builds new maps
 * or Storage buckets from a list and then assigns them to volatile fields. The getters read those
 * fields and expect the matching setter to have run first. Indicator values sit in nested
 * SparseArrays keyed by country id and then indicator id, each holding a TreeMap keyed by
 * DateRange, and all access to them goes through the instance monitor. Query methods wrap their
 * arguments in query objects and hand them to postQuery, which can answer from the cache at once
 * or queue the query on a worker chosen by Priority.
 */
package com.almeza.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.dravera.ui.table.Array2D;
import com.almeza.common.Utils;
import com.almeza.common.beans.Category;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.beans.Lending;
import com.almeza.common.beans.Topic;
import com.almeza.common.beans.Unit;
import com.almeza.common.database.DatabaseManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheManager {

    /**
     * Asset folder prefixes for flag images; getFlagUrl joins one of them with the ISO code and
     * ".png".
     */
    private static String DEFAULT_FLAG_FOLDER = "flags/";
    private static String XXHDPI_FLAG_FOLDER = "flags-xxhdpi/";
    private static String XHDPI_FLAG_FOLDER = "flags-xhdpi/";
    private static String HDPI_FLAG_FOLDER = "flags-hdpi/";

    /**
     * Raw densityDpi values matched in getFlagUrl next to DisplayMetrics.DENSITY_HIGH; any other
     * density uses the default folder.
     */
    private static final int DENSITY_XXHIGH = 480;
    private static final int DENSITY_EXTRA_HIGH = 320;

    public static final Locale DEFAULT_LOCALE = new Locale("en");

	/**
	 * Worker that receives every query posted with Priority.CACHING.
	 */
	private QueryThread thread = new QueryThread();

	/**
	 * Worker that receives every query posted with Priority.UI.
	 */
	private QueryThread uiThread = new QueryThread();

	private volatile boolean isInitialized = false;

	/**
	 * Decoded flags keyed by ISO2 code; a failed load stores null, which the next lookup treats as
	 * a miss and loads again.
	 */
	private Map<String, Bitmap> countryFlags = new HashMap<String, Bitmap>();

	private Locale locale = Locale.ENGLISH;

	/**
	 * Keyed by a region country's code; loadCountriesNotFromDB creates each key with an empty
	 * list, in input order.
	 */
	private volatile Map<String, List<Country>> regionGroup = null;

	private volatile Map<String, List<Country>> incomeGroup = null;

	private volatile Map<String, List<Country>> otherGroup = null;

	/**
	 * Countries by id, in the order of the list last given to setCountries.
	 */
	private volatile Map<Integer, Country> countries = null;

	private volatile Map<String, Country> countriesByCode = null;

	private volatile Map<String, Country> countriesByCodeIso2 = null;

	/**
	 * Indicators split into default and non-default buckets by isDefault(); get() searches all of
	 * them.
	 */
	private volatile Storage<Integer, Indicator> indicators = null;

    // Indicators by topic, index 0 is category-less indicators, i > 0 are indicators with category
    private volatile Array2D<List<Indicator>> indicatorsByTopicAndCategory = null;

	private volatile Map<String, Indicator> indicatorByCode = null;

	private volatile Map<String, Lending> lendingsByCode = null;

	private volatile Map<Integer, Unit> units = null;

	/**
	 * Topics keyed by code and bucketed by getType() through the int overload of Storage.put.
	 */
	private volatile Storage<String, Topic> topicByCode = null;

    private volatile List<Category> categories = null;

    /**
     * Category extends Indicator here, so categories share this lookup type, and
     * getIndicatorByCode falls back to this map.
     */
    private volatile Map<String, Indicator> categoryByCode = null;

	/**
	 * Count of cache jobs in progress, raised and lowered through onCacheData and read by
	 * isCaching.
	 */
	private AtomicInteger cacheThreadCounter = new AtomicInteger(0);

	/**
	 * Country id maps to indicator id, which maps to a TreeMap of values by DateRange; read and
	 * written only while holding this instance's lock.
	 */
	private SparseArray<SparseArray<Map<DateRange, IndicatorValue>>> values = new SparseArray<SparseArray<Map<DateRange, IndicatorValue>>>();

	/**
	 * Volatile, so the double-checked locking in get() publishes a fully built instance.
	 */
	private static volatile CacheManager cacheManager;
	
	private static Context applicationContext;
	
	private CacheManager() {		
	}
	
	/**
	 * Replaces any existing instance unconditionally, so every cached map and queued worker
	 * reference of the old one is dropped.
	 */
	public static void initialize() {
		cacheManager = new CacheManager();
	}
	
	public static boolean isCreated() {
		return cacheManager != null;
	}
	
	/**
	 * Reads the connectivity service from the context stored by initContext, so initContext must
	 * have been called first.
	 */
	public boolean isInternetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
			      applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED;
	}
	
	/**
	 * Locks on the context stored by initContext, so initContext must run before the first get()
	 * that finds no instance; the second null check stops two racing callers from both creating
	 * one.
	 */
	public static CacheManager get() {
		if (cacheManager == null) {
			synchronized(applicationContext) {
				if (cacheManager == null) {
					initialize();
				}
			}	
		}
		
		return cacheManager;
	}
	
	public static void initContext(Context context) {
		applicationContext = context;
	}

	/**
	 * Callers pair a true call with a later false call; an unmatched start leaves isCaching()
	 * returning true.
	 */
	public void onCacheData(boolean isCacheStart) {
		if (isCacheStart) {
			cacheThreadCounter.incrementAndGet();
		} else {
			cacheThreadCounter.decrementAndGet();
		}
	}

	/**
	 * Returns the cached bitmap, or opens the density-specific asset path, decodes it and caches
	 * the result; an IOException is swallowed, so the method returns and caches null.
	 */
	public Bitmap getCountryFlag(String code2iso, Context c) {
		Bitmap bitmap = countryFlags.get(code2iso);
		if (bitmap == null) {
			InputStream ims = null;
			try {
				ims = c.getAssets().open(getFlagUrl(code2iso, c));
				bitmap = BitmapFactory.decodeStream(ims);
				ims.close();
			} catch (IOException ex) {
			}
			countryFlags.put(code2iso, bitmap);
		}
		return bitmap;
	}

	/**
	 * Example: densityDpi 320 matches DENSITY_EXTRA_HIGH, so code "fr" gives "flags-xhdpi/fr.png";
	 * if that asset cannot be opened, the result becomes "flags/fr.png". A density of 400 matches
	 * no case and goes straight to the default folder.
	 */
	private String getFlagUrl(String code2iso, Context context) {
        String currentUrl;
        String defaultUrl = DEFAULT_FLAG_FOLDER + code2iso + ".png";
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                currentUrl = HDPI_FLAG_FOLDER + code2iso + ".png";
                break;
            case DENSITY_EXTRA_HIGH:
                currentUrl = XHDPI_FLAG_FOLDER + code2iso + ".png";
                break;
            case DENSITY_XXHIGH:
                currentUrl = XXHDPI_FLAG_FOLDER + code2iso + ".png";
                break;

            default:
                currentUrl = DEFAULT_FLAG_FOLDER + code2iso + ".png";
        }

        // Fall back to the default folder if the density-specific asset is missing
        InputStream ims = null;
        // Opening the stream only checks that the asset exists; the finally block closes it again
        // so getCountryFlag can reopen the path itself.
        try {
            ims = context.getAssets().open(currentUrl);
        } catch (IOException exception) {
            currentUrl = defaultUrl;
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException ignored) {
                }
            }
        }
        return currentUrl;
	}

	/**
	 * True while at least one onCacheData(true) has no matching onCacheData(false).
	 */
	public boolean isCaching() {
		return cacheThreadCounter.get() != 0;
	}

	/**
	 * Stores each value through setValue, which takes the lock once per element.
	 */
	private void setValues(List<IndicatorValue> collection) {
		for (IndicatorValue iv : collection) {
			setValue(iv);
		}
	}

	/**
	 * Returns null when nothing is stored for the country id, or for the indicator id under it.
	 */
	private Map<DateRange, IndicatorValue> getValues(Country country,
			Integer indicatorId) {
		synchronized (this) {
			SparseArray<Map<DateRange, IndicatorValue>> ccs = values
					.get(country.getId());
			Map<DateRange, IndicatorValue> cvs = null;
			if (ccs != null) {
				cvs = ccs.get(indicatorId);
			}
			return cvs;
		}
	}

	/**
	 * Callers must ensure values exist for the pair, because a null map from getValues is
	 * dereferenced here; the returned collection is the TreeMap's live view in DateRange order.
	 */
	public Collection<IndicatorValue> getValuesList(Country country,
			Integer indicatorId) {
		Map<DateRange, IndicatorValue> map = getValues(country, indicatorId);
		return map.values();
	}

	/**
	 * The nested synchronized call to getValues is re-entrant on the same monitor, so the lookup
	 * and the read form one locked step.
	 */
	IndicatorValue getValue(Country country, Integer indicatorId,
			DateRange dateRange) {
		synchronized (this) {
			Map<DateRange, IndicatorValue> vs = getValues(country, indicatorId);
			IndicatorValue res = null;
			if (vs != null) {
				res = vs.get(dateRange);
			}
			return res;
		}
	}

	/**
	 * Creates missing country and indicator levels on demand; a second value with an equal
	 * DateRange replaces the first, and a null value is ignored. The TreeMap orders keys by
	 * DateRange's natural ordering.
	 */
	void setValue(IndicatorValue value) {
		if (value != null) {
			synchronized (this) {
				SparseArray<Map<DateRange, IndicatorValue>> countryValue = values
						.get(value.getCountryId());
				if (countryValue == null) {
					countryValue = new SparseArray<Map<DateRange, IndicatorValue>>();
					values.put(value.getCountryId(), countryValue);
				}
				Map<DateRange, IndicatorValue> indicatorToValues = countryValue
						.get(value.getIndicatorId());
				if (indicatorToValues == null) {
					indicatorToValues = new TreeMap<DateRange, IndicatorValue>();
					countryValue.put(value.getIndicatorId(),
							indicatorToValues);
				}
				indicatorToValues.put(value.getDate(), value);
			}
		}
	}

	/**
	 * Builds the whole map before assigning it, so readers never see a half-filled map; a
	 * duplicate code keeps the last lending.
	 */
	public void setLendings(List<Lending> list) {
		Map<String, Lending> tempByCode = new LinkedHashMap<String, Lending>();

		for (Lending l : list) {
			tempByCode.put(l.getCode(), l);
		}
		lendingsByCode = tempByCode;
	}

	public Lending getLendingByCode(String code) {
		return lendingsByCode.get(code);
	}

	/**
	 * Builds three indexes over the same Country objects; for a duplicate id, code or ISO2 code,
	 * the last country wins in that index.
	 */
	public void setCountries(List<Country> countries) {
		Map<Integer, Country> temp = new LinkedHashMap<Integer, Country>();
		Map<String, Country> tempByCode = new LinkedHashMap<String, Country>();
		countriesByCodeIso2 = new LinkedHashMap<String, Country>();
		for (Country c : countries) {
			temp.put(c.getId(), c);
			tempByCode.put(c.getCode(), c);
            countriesByCodeIso2.put(c.getCode2iso(), c);
		}
		this.countries = temp;
		this.countriesByCode = tempByCode;
	}

	/**
	 * Rebuilds both indicator indexes from scratch; indicators absent from the new list are no
	 * longer found by id or code.
	 */
	public void setIndicators(List<Indicator> indicators) {
        this.indicators = new Storage<Integer, Indicator>();
        indicatorByCode = new LinkedHashMap<String, Indicator>();
        for (Indicator indicator : indicators) {
			this.indicators.put(indicator.getId(), indicator,
					indicator.isDefault());
			indicatorByCode.put(indicator.getCode(), indicator);
        }
	}

    /**
     * Live view of the default bucket, in the order the indicators were given to setIndicators.
     */
    public Collection<Indicator> getDefaultIndicators() {
        return indicators.defautlValues.values();
    }

    /**
     * The list reference is kept as well as indexed, and its order sets the order of category
     * blocks in getIndicatorWithCategories.
     */
    public void setCategories(List<Category> categories) {

        Map<String, Indicator> tempByCode = new LinkedHashMap<String, Indicator>();

        for (Category c : categories) {
            tempByCode.put(c.getCode(), c);
        }

        categoryByCode = tempByCode;

        this.categories = categories;
    }

	/**
	 * Type 1 goes to the default bucket, 0 to not-default and 2 to additional; any other type is
	 * reachable only through allValues.
	 */
	public void setTopics(List<Topic> topic) {
		topicByCode = new Storage<String, Topic>();
		for (Topic t : topic) {
			topicByCode.put(t.getCode(), t, t.getType());
		}
	}

	/**
	 * Indexes units by indicator id; a later unit for the same indicator replaces the earlier one.
	 */
	@SuppressWarnings("unused")
	private void setUnits(List<Unit> units) {
		Map<Integer, Unit> temp = new HashMap<Integer, Unit>();
		for (Unit u : units) {
			temp.put(u.getIndicatorId(), u);
		}
		this.units = temp;
	}

	/**
	 * Linear, case-insensitive scan that returns the first matching name, or null.
	 */
	public Country getCountryByName(String name) {
		for (Country c : countries.values()) {
			if (c.getName().equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns null both when countries are not loaded and when the id is absent.
	 */
	public Country getCountryById(int aType) {
		Country c = null;
		if (countries != null) {
			c = countries.get(aType);
		}
		if (c == null) {
			c = null;
		}
		return c;
	}

	/**
	 * Looks up by the same code index as getCountryByCodeLocale.
	 */
	public Country getFullCountryByCode(String code) {
		return countriesByCode.get(code);
	}

	public Country getCountryByCodeLocale(String code) {
		return countriesByCode.get(code);
	}

    public Country getCountryByCode2Iso(String code) {
        return countriesByCodeIso2.get(code);
    }

	/**
	 * -1 marks an unknown code, since valid ids are returned as they are.
	 */
	public int getCountryIdByCodeLocale(String code) {
		Country c = countriesByCode.get(code);
		return (c == null) ? -1 : c.getId();
	}

	/**
	 * A missing indicator map or unknown code falls through to the category map, which must have
	 * been set by setCategories before this point.
	 */
	public Indicator getIndicatorByCode(String code) {
		Indicator indicator = null;

		if (indicatorByCode == null) {
			indicator = null;
		} else {
			indicator = indicatorByCode.get(code);
		}

		if (indicator == null)
			indicator = categoryByCode.get(code);

		return indicator;
	}

	/**
	 * Fails fast with a RuntimeException rather than returning null when setIndicators has not
	 * run.
	 */
	public Indicator getIndicatorById(int indicatorId) {
		if (indicators == null) {
			throw new RuntimeException("Indicators have not been loaded yet");
		}

		return indicators.get(indicatorId);
	}

	/**
	 * With no filter, returns the live map view including ids of 0 or below; with a filter,
	 * matching is case-insensitive on the name and excludes those ids. Example: "ger" matches
	 * "Germany" because both sides are uppercased.
	 */
	public Collection<Country> getAllCountries(final String subName) {
		if (subName == null || subName.equals("")) {
			return countries.values();
		}
		List<Country> res = new ArrayList<Country>();
		for (Country c : countries.values()) {
			if (c.getName().toUpperCase().contains(subName.toUpperCase())
					&& c.getId() > 0) {
				res.add(c);
			}
		}

		return res;
	}

    /**
     * Returns one entry per region key, in key order; a key with no country in countriesByCode
     * yields a null entry.
     */
    public List<Country> getRegions() {
        List<Country> countries = new ArrayList<Country>(regionGroup.size());
        for (String region : regionGroup.keySet()) {
            countries.add(countriesByCode.get(region));
        }
        return countries;
    }

    public List<Country> getOther() {
        List<Country> countries = new ArrayList<Country>(otherGroup.size());
        for (String region : otherGroup.keySet()) {
            countries.add(countriesByCode.get(region));
        }
        return countries;
    }

    public List<Country> getIncomesCountries() {
        List<Country> countries = new ArrayList<Country>(incomeGroup.size());
        for (String region : incomeGroup.keySet()) {
            countries.add(countriesByCode.get(region));
        }
        return countries;
    }

    /**
     * Returns the list stored under the region's code, or null if that code is not a region key.
     */
    public List<Country> getCountryByRegion(Country region) {
        return regionGroup.get(region.getCode());
    }

    public List<Country> getCountryByOther(Country region) {
        return otherGroup.get(region.getCode());
    }

    public List<Country> getCountryByIncomeCountry(Country incomeCountry) {
        return incomeGroup.get(incomeCountry.getCode());
    }

    public Collection<Country> getAllCountries() {
        return getAllCountries(null);
    }

    /**
     * Copies all countries and keeps only those with a positive id, dropping entries such as
     * aggregates stored with ids of 0 or below.
     */
    public List<Country> getAllRealCountries() {

        List<Country> countries = null;

        countries = new ArrayList<Country>(getAllCountries(null));

        if (countries != null) {
            List<Country> result = new ArrayList<Country>();
            for (Country c : countries) {
                if (c.getId() > 0) {
                    result.add(c);
                }
            }
            countries = result;
        }

        return countries;
    }

	public List<Country> getNoRegions() {
		return getNoRegions(null);
	}

	/**
	 * Keeps positive-id countries that are neither regions nor of type OTHER, after the optional
	 * name filter.
	 */
	public List<Country> getNoRegions(String subName) {
		List<Country> countries = new ArrayList<Country>(getAllCountries(subName));
		List<Country> result = new ArrayList<Country>();
		for (Country c : countries) {
			if (c.getId() > 0 && !c.isRegion() && c.getCountryType() != Country.CountryTypes.OTHER) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Returns the given list itself when there is no filter, and null rather than an empty list
	 * when the filter matches nothing.
	 */
	public List<Topic> getFilteredTopics(List<Topic> allTopics,
			final String subName) {
		List<Topic> res;

		if (subName == null || subName.equals("")) {
			res = allTopics;
		} else {
			res = Utils.filter(allTopics,
					new Utils.IFilter<Topic>() {

						public boolean filter(Topic topic) {
							return topic.getComparableName().toUpperCase()
									.contains(subName.toUpperCase());
						}
					});
			if (res.size() <= 0) {
				res = null;
			}
		}

		return res;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Keeps countries of exactly the given type, preserving input order.
	 */
	private static List<Country> listCoutriesByType(List<Country> countries,
			final Country.CountryTypes type) {
		List<Country> _res = new ArrayList<Country>();
		for (Country coun : countries) {
			if (coun.getCountryType() == type) {
				_res.add(coun);
			}
		}
		return _res;
	}

	/**
	 * Resets all three group maps, so groups from earlier calls are discarded; keys come from the
	 * given list, not from the countries loaded by setCountries.
	 */
	public void loadCountriesNotFromDB(List<Country> su) {
		regionGroup = new LinkedHashMap<String, List<Country>>();
		for (Country u : listCoutriesByType(su, Country.CountryTypes.REGION)) {
			regionGroup.put(u.getCode(), new ArrayList<Country>());
		}

        incomeGroup = new LinkedHashMap<String, List<Country>>();
        for (Country u : listCoutriesByType(su, Country.CountryTypes.INCOME)) {
            incomeGroup.put(u.getCode(), new ArrayList<Country>());
        }

		otherGroup = new LinkedHashMap<String, List<Country>>();
		for (Country u : listCoutriesByType(su, Country.CountryTypes.OTHER)) {
			otherGroup.put(u.getCode(), new ArrayList<Country>());
		}


	}

	/**
	 * Shares getIndicatorById's exception when indicators are not loaded.
	 */
	public Unit getUnitByIndicatorId(int indicatorId) {
		return getIndicatorById(indicatorId).getUnit();
	}

    /**
     * Column 0 holds indicators without a category, and those come first; then, for each category
     * in list order that has indicators in this topic, the Category object is followed by its
     * indicators. Example: column 0 holds [A] and category C1 holds [B, C], which gives [A, C1, B,
     * C].
     */
    private List<Indicator> getIndicatorWithCategories(int topicId) {
        List<Indicator> result = new ArrayList<Indicator>();
        List<Indicator> indicators;

        indicators = indicatorsByTopicAndCategory.get(topicId, 0);

        if (indicators != null) {
            result.addAll(indicators);
        }

        for (Category category : categories) {
            indicators = indicatorsByTopicAndCategory.get(topicId, category.getCategoryId());
            if (indicators != null) {
                result.add(category);
                result.addAll(indicators);
            }
        }

        return result;
    }

	public List<Indicator> getAllIndicatorCategoriesByTopic(final int topicId,
			final String subName) {
		List<Indicator> allIndicatorByTopic = getIndicatorWithCategories(topicId);
		return getFilteredIndicators(allIndicatorByTopic, subName);
	}

	/**
	 * Filtering also drops entries with ids of 0 or below; an empty match returns null.
	 */
	public List<Indicator> getFilteredIndicators(List<Indicator> allIndicatorByTopic,
			final String subName) {
		List<Indicator> res;

		if (subName == null || subName.equals("")) {
			res = allIndicatorByTopic;
		} else {
			res = Utils.filter(allIndicatorByTopic,
					new Utils.IFilter<Indicator>() {

						public boolean filter(Indicator indicator) {
							return indicator.getName().toUpperCase()
									.contains(subName.toUpperCase())
									&& indicator.getId() > 0;
						}
					});

			if (res.size() <= 0) {
				res = null;
			}
		}

		return res;
	}

	/**
	 * Each topic getter sorts a Storage bucket by position and applies the optional prefix filter.
	 */
	public List<Topic> getDefaultTopics(String subName) {
		return getAllTopic(topicByCode.defautlValues.values(), subName);
	}

	public List<Topic> getAdditionalTopics(String subName) {
		return getAllTopic(topicByCode.additionalValues.values(), subName);
	}

	public List<Topic> getTopicsForByRegion(String subName) {
		return getAllTopic(topicByCode.defautlValues.values(), subName);
	}

	public List<Topic> getNotDefaultTopics(String subName) {
		return getAllTopic(topicByCode.notDefaultlValues.values(), subName);
	}

	public List<Topic> getAllTopics(String subName) {
		return getAllTopic(topicByCode.allValues.values(), subName);
	}
	
	public List<Topic> getAllTopicsUnsorted(String subName) {
		return getAllTopicUnsorted(topicByCode.allValues.values(), subName);
	}

	/**
	 * Collections.sort is stable, so topics with equal positions keep their bucket order. The
	 * filter is a case-insensitive prefix match on getValue(); for example, "ag" matches
	 * "Agriculture" through regionMatches over its first 2 characters.
	 */
	private List<Topic> getAllTopic(Collection<Topic> collection,
			final String subName) {
		List<Topic> allTopics = new ArrayList<Topic>(collection);
		Collections.sort(allTopics, new Comparator<Topic>() {
			public int compare(Topic object1, Topic object2) {
				if (object1.getPosition() < object2.getPosition()) {
					return -1;
				}
				return object1.getPosition() > object2.getPosition() ? 1 : 0;
			}
		});

		List<Topic> res;

		if (subName == null || subName.equals("")) {
			res = allTopics;
		} else {
			res = Utils.filter(allTopics,
					new Utils.IFilter<Topic>() {
						public boolean filter(Topic topic) {
							return topic.getValue().regionMatches(true, 0,
									subName, 0, subName.length());
						}
					});
			if (res.size() <= 0) {
				res = null;
			}
		}

		return res;
	}
	
	/**
	 * Same prefix filter as getAllTopic but keeps the Storage insertion order.
	 */
	private List<Topic> getAllTopicUnsorted(Collection<Topic> collection,
			final String subName) {
		List<Topic> allTopics = new ArrayList<Topic>(collection);

		List<Topic> res;

		if (subName == null || subName.equals("")) {
			res = allTopics;
		} else {
			res = Utils.filter(allTopics,
					new Utils.IFilter<Topic>() {
						public boolean filter(Topic topic) {
							return topic.getValue().regionMatches(true, 0,
									subName, 0, subName.length());
						}
					});
			if (res.size() <= 0) {
				res = null;
			}
		}

		return res;
	}

	public Topic getTopicByCode(String code) {
		return topicByCode.get(code);
	}

	/**
	 * MIXED lets postQuery try getFromCache at once, and the query is queued on the caching worker
	 * only when that load fails.
	 */
	public void queryIndicatorsByTopicCode(
			IResultDispatcher<Collection<Indicator>> dispatcher,
			final String topicCode) {
		IQuery<Collection<Indicator>> query = new Query<Collection<Indicator>>(
				dispatcher) {
			@Override
			public Collection<Indicator> getFromCache() {
				return getIndicatorWithCategories(getTopicByCode(topicCode).getId());
			}
		};

		postQuery(query, Priority.CACHING, QueryMode.MIXED);
	}

	/**
	 * BACKGROUND skips the immediate cache attempt, so this always queues on the caching worker
	 * with the combined range of the two dates.
	 */
	public void cacheServerData(CommonCountryCollection country,
			int indicatorId, DateRange nearest, DateRange furtherest, IResultDispatcher<Collection<IndicatorValue>> dispatcher) {
		CacheDatabaseQuery cacheDBQuery = new CacheDatabaseQuery(this, country,
				indicatorId, DateRange.getRange(nearest, furtherest), dispatcher, locale);
		postQuery(cacheDBQuery, Priority.CACHING, QueryMode.BACKGROUND);

	}

	/**
	 * Uses MIXED and the UI worker by default; the overloads below let the caller choose the mode.
	 */
	public void queryValues(CommonCountryCollection country, int indicatorId,
			List<DateRange> dateRanges,
			IResultDispatcher<Collection<IndicatorValue>> dispatcher) {
		IndicatorValueQuery valueQuery = new IndicatorValueQuery(this, country,
				indicatorId, dateRanges, dispatcher, locale);
		postQuery(valueQuery, Priority.UI, QueryMode.MIXED);
	}

	public void queryValues(CommonCountryCollection country, int indicatorId,
			List<DateRange> dateRanges,
			IResultDispatcher<Collection<IndicatorValue>> dispatcher,
			QueryMode mode) {
		IndicatorValueQuery valueQuery = new IndicatorValueQuery(this, country,
				indicatorId, dateRanges, dispatcher, locale);
		postQuery(valueQuery, Priority.UI, mode);
	}

	public void queryValues(CommonCountryCollection countries,
			List<Indicator> indicators, List<DateRange> dateRanges,
			IResultDispatcher<Collection<IndicatorValue>> dispatcher,
			QueryMode mode) {
		IndicatorValueQuery valueQuery = new IndicatorValueQuery(this,
				countries, indicators, dateRanges, dispatcher, locale);
		postQuery(valueQuery, Priority.UI, mode);
	}

	public void loadDBValues(CommonCountryCollection country, int indicatorId,
			List<DateRange> dateRanges,
			IResultDispatcher<Collection<IndicatorValue>> dispatcher) {
		LoadValuesFromDBQuery dbQuery = new LoadValuesFromDBQuery(this,
				country, indicatorId, dateRanges, dispatcher, locale);
		postQuery(dbQuery, Priority.CACHING, QueryMode.BACKGROUND);
	}

	public void queryMostRecentValues(CommonCountryCollection countryCodes,
			List<Indicator> indicators, List<DateRange> dateRanges,
			IResultDispatcher<Collection<IndicatorValue>> dispatcher,
			QueryMode mode) {
		MostRecentValueQuery valueQuery = new MostRecentValueQuery(this,
				countryCodes, indicators, dateRanges, dispatcher, locale);
		postQuery(valueQuery, Priority.UI, mode);
	}

	/**
	 * Deletes stored values only in the database; the in-memory values map is left as it is until
	 * clearValues runs.
	 */
	public void clear() {
		DatabaseManager.getDatabase().deleteIndicatorValues();
	}

	public long getDataBaseSize() {
		return DatabaseManager.getDatabase().getCurrentDataBaseSize();
	}

	/**
	 * Swaps in an empty structure under the lock, so a concurrent reader sees either the old or
	 * the new one.
	 */
	public void clearValues() {
		synchronized (this) {
			values = new SparseArray<SparseArray<Map<DateRange, IndicatorValue>>>();
		}
	}

	/**
	 * BACKGROUND always queues; UI and MIXED first try query.load, which receives true only for
	 * MIXED.
	 */
	public static enum QueryMode {
		UI, BACKGROUND, MIXED;
	}

	/**
	 * Chooses which worker receives a queued query.
	 */
	protected static enum Priority {
		CACHING, UI;
	}
		

	/**
	 * Returns true when the query was answered at once and false when it was queued.
	 */
	private <T> boolean postQuery(IQuery<T> query, Priority priority,
			QueryMode queryMode) {
		boolean res;
		if (!QueryMode.BACKGROUND.equals(queryMode) && query.load(QueryMode.MIXED.equals(queryMode))) {
			res = true;
		} else {
			// Queued queries carry their request time and priority for the worker.
			QueryInfo<T> queryInfo = new QueryInfo<T>(query);
			queryInfo.setRequestTime(new Date());
			queryInfo.setPriority(priority);
			if (Priority.CACHING.equals(priority)) {
				thread.postQuery(queryInfo);
			} else if (Priority.UI.equals(priority)) {
				uiThread.postQuery(queryInfo);
			}
			res = false;
		}
		
		return res;
	}

	/**
	 * Four LinkedHashMaps that keep insertion order; allValues gets every entry, and the other
	 * three hold subsets chosen by the put overload.
	 */
	private static class Storage<K, V> {
		private Map<K, V> allValues = new LinkedHashMap<K, V>();
		private Map<K, V> defautlValues = new LinkedHashMap<K, V>();
		private Map<K, V> notDefaultlValues = new LinkedHashMap<K, V>();
		private Map<K, V> additionalValues = new LinkedHashMap<K, V>();

		public void put(K k, V v, boolean isDefault) {
			allValues.put(k, v);
			if (isDefault) {
				defautlValues.put(k, v);
			} else {
				notDefaultlValues.put(k, v);
			}
		}

        /**
         * Type 1 is default, 0 not default and 2 additional; any other value is stored only in
         * allValues.
         */
        public void put(K k, V v, int isDefault) {
            allValues.put(k, v);
            if (isDefault == 1) {
                defautlValues.put(k, v);
            } else if (isDefault == 0) {
                notDefaultlValues.put(k, v);
            } else if (isDefault == 2) {
                additionalValues.put(k, v);
            }
        }

		/**
		 * Searches every entry, whatever bucket it also landed in.
		 */
		public V get(K k) {
			return allValues.get(k);
		}

	}

}
