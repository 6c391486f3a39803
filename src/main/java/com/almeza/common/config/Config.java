/*
 * Holds the app's configuration in one lazily created instance that an XML parse fills and the
 * rest of the app queries. loadFromXML runs a single SAX handler, given this instance, over the
 * numbered indicator asset files and then the main config file; the package-private add methods
 * collect the parsed topics, categories, lendings, indicators and countries. After parsing, the
 * lists go to CacheManager, countries get their region and income links resolved by code, and a
 * country list with group headers is built. Static state (context, section, topic, global
 * settings) is shared by all callers, and initContext must run before getSection or setSection
 * touch preferences. Orderings, stored under upper-case section names, decide how indicators,
 * countries and topics are ordered for the current locale language.
 */
package com.almeza.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.almeza.common.BasicActivity;
import com.almeza.common.MRVSupport;
import com.almeza.common.Utils;
import com.almeza.common.WBInitException;
import com.almeza.common.WorldbankApplication;
import com.almeza.common.beans.Category;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.Lending;
import com.almeza.common.beans.Source;
import com.almeza.common.beans.Topic;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.database.filedb.BinaryCache;
import com.almeza.common.util.Logg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.InvalidParameterException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class Config {
	
	private static Context context;
	private static GlobalCfg globalCfg;
	private CustomQueryManager.CommonStorage storage;
	private Source source;
	private static volatile Config instance;
	private static String topic;
	private TimeCfg timeCfg;
	private BinaryCache binaryCache;
	private RandomAccessFile binaryfile;
	private TwitterKey twitterKey;
	private String facebookApiKey;
	private QueriesSorting queriesSorting;
	/**
	 * Highest country id seen by addCountry; it starts at 0, so ids of 0 or below never raise it,
	 * and initBinaryCashe uses it to size the binary cache.
	 */
	private int maxCountryID;
	/**
	 * Highest id among default indicators only; other indicators are stored but never raise this
	 * bound.
	 */
	private int maxIndicatorID;
	
	public static String DEFAULT_INTERVAL = "TABLE";
	public static String DEFAULT_INTERVAL_CHART = "CHART";
	public static String DEFAULT_INTERVAL_CHART_TOPIC = "CHART_TOPIC";
	public static String AQ_COUNTRIES_ORDERING_NAME = "AQCOUNTRIES";
	public static String ALL_COUNTRIES_CODE = "ALLCOUNTRIES";	
	public static String REGIONAL_GROUPS_SECTION = "REGIONALGROUPS";
	public static String INCOME_GROUPS_SECTION = "INCOMEGROUPS";
	
	/**
	 * Orderings keyed by section name, always upper-cased by addOrdering.
	 */
	private Map<String, Ordering> map;
	
	private List<Lending> lendings;
	private List<Topic> topics;
	private List<Category> categories;
	private List<Indicator> indicators;
	private List<Country> countries;
	
	private static WorldbankApplication.Section section;
	private static final String SECTION = "SECTION";
	
	private static String CONFIG_XML = "config.xml";
	/**
	 * The % is replaced by the file number, so file 1 is read as "indicators1.xml".
	 */
	private static String INDICATORS_XML = "indicators%.xml";
	
	private Config(){
		map = new HashMap<String, Ordering>();
		lendings = new ArrayList<Lending>();
		topics = new ArrayList<Topic>();
		categories = new ArrayList<Category>();
		indicators = new ArrayList<Indicator>();
		countries = new ArrayList<Country>();
		
		queriesSorting = new QueriesSorting();
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Config get() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}
	
	/**
	 * Every parse, encoding and I/O error is printed and swallowed, so the caller cannot tell a
	 * failed load from a good one, and whatever was parsed before the failure stays in the lists.
	 */
	public void loadFromXML(AssetManager am){
		
		try {		
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			// One handler is reused for every file, so items from all indicator files and the
			// config file accumulate in the same lists.
			ConfigHandler handler = new ConfigHandler(this);	
			
			{
				InputStream inputStream;
				// indicator files are numbered from 1, at most 9 of them are read
				int i = 1;
				// Example: if indicators1 to indicators3 exist, i reaches 4, opening that file
				// throws FileNotFoundException and the loop ends after three files.
				do {
					try {
						String file = INDICATORS_XML.replace("%", Integer.toString(i));
						inputStream = am.open(file);	
						try {
							Logg.d(Logg.Developer.ANDREY, "Parse indicators config file=" + file);
							saxParser.parse(inputStream, handler);
						} finally {
							inputStream.close();
						}
						i++;
					} catch (FileNotFoundException e) {
						break;
					}
					
				} while (i <= 9) ;					
			}			

			
			// A missing config file throws an IOException that is caught below, which skips every
			// CacheManager step that follows.
			InputStream inputStream = am.open(CONFIG_XML);
			try {

			saxParser.parse(inputStream, handler);
			
			
			} finally {
				inputStream.close();
			}
			
			CacheManager.get().setTopics(topics);
			CacheManager.get().setLendings(lendings);
			CacheManager.get().setCategories(categories);
			CacheManager.get().setIndicators(indicators);
			
			// Region and income links are resolved only after all files are parsed, because the
			// lookup searches the complete countries list by code.
			applyRegionsToCountries();
			applyIncomesToCoutries();			
			// The header list goes to the cache for display, while the plain list without headers
			// is handed over on the next line.
			CacheManager.get().setCountries(genCountriesListWithHeader());
			CacheManager.get().loadCountriesNotFromDB(countries);
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}	
	
	
	/**
	 * A code that matches no country sets the income to null; the match is case-sensitive, unlike
	 * getCountry.
	 */
	private void applyIncomesToCoutries(){
		for (Country country : countries){				
			if ((country.getImcomeStr()!=null)&&(!country.getImcomeStr().equals(""))){
				country.setIncome(getCountryByCode(country.getImcomeStr()));
			}				
		}
	}
	
	/**
	 * Same resolution as for incomes: an empty or null code is skipped, and an unmatched code
	 * gives a null region.
	 */
	private void applyRegionsToCountries(){		
		for (Country country : countries){					
			if ((country.getRegionStr()!=null)&&(!country.getRegionStr().equals(""))){
				country.setRegion(getCountryByCode(country.getRegionStr()));
			}				
		}
	}
	
	
	private Country getCountryByCode(String code){		
		for (Country country : countries){
			if (country.getCode().equals(code))
				return country;			
		}
		return null;		
	}
		
	
	/**
	 * Example: two countries, one region, no income aggregates and no others give COUNTRY header,
	 * two countries, REGIONAL header, the region, INCOME header; the INCOME header is added even
	 * when its group is empty, but OTHER only when it has members.
	 */
	private List<Country> genCountriesListWithHeader(){
		List<Country> res = new ArrayList<Country>();		
		
		// Header rows are synthetic Country objects with ids -1 to -4 and a null third argument.
		res.add(new Country(-1, "COUNTRY", null, getCountryHeaderTitle()));
		res.addAll(listCoutriesByType(Country.CountryTypes.COUNTRY));
		
		res.add(new Country(-2, "REGIONAL", null, getRegionHeaderTitle()));
		res.addAll(listCoutriesByType(Country.CountryTypes.REGION));
		
		res.add(new Country(-3, "INCOME", null, getIncomeHeaderTitle()));
		res.addAll(listCoutriesByType(Country.CountryTypes.INCOME));
		
		List<Country> otherCountries =  listCoutriesByType(Country.CountryTypes.OTHER);
		if ((otherCountries!=null)&&(otherCountries.size()>0)){
			res.add(new Country(-4, "OTHER", null, getOtheHeaderTitle()));
			res.addAll(listCoutriesByType(Country.CountryTypes.OTHER));
		}		
				
		return res;
	}
	
	/**
	 * The title is chosen by the locale language, and any language other than en, fr or es gets
	 * the last string.
	 */
	private String getCountryHeaderTitle(){		
		return BasicActivity.locale.getLanguage().equalsIgnoreCase("en") ? "Country"
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("fr") ? "Pays"
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("es") ? "Pa\u00c3\u00ads"
				: "\u00e5\u203a\u00bd\u00e5\u00ae\u00b6";
	}
	
	private String getRegionHeaderTitle(){		
		return BasicActivity.locale.getLanguage().equalsIgnoreCase("en") ? "Regional Aggregates"
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("fr") ? "Agr\u00c3\u00a9gats r\u00c3\u00a9gionaux"
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("es") ? "Agregados regionales"
				: "\u00e5\u0152\u00ba\u00e5\u0178\u0178\u00e6\u20ac\u00bb\u00e5\u2019\u0152";		
	}

	private String getIncomeHeaderTitle(){		
		return BasicActivity.locale.getLanguage().equalsIgnoreCase("en") ? "Income Aggregates "
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("fr") ? "Agr\u00c3\u00a9gats de revenu"
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("es") ? "Agregados del ingreso"
				: "\u00e6\u0152\u2030\u00e6\u201d\u00b6\u00e5\u2026\u00a5\u00e5\u02c6\u2020\u00e7\u00b1\u00bb\u00e6\u20ac\u00bb\u00e5\u2019\u0152";
	}

	private String getOtheHeaderTitle(){		
		return BasicActivity.locale.getLanguage().equalsIgnoreCase("en") ? "Other Aggregates "
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("fr") ? "Autres agr\u00c3\u00a9gats"
				: BasicActivity.locale.getLanguage().equalsIgnoreCase("es") ? "Otros agregados"
				: "\u00e5\u2026\u00b6\u00e4\u00bb\u2013\u00e5\u02c6\u2020\u00e7\u00b1\u00bb\u00e6\u20ac\u00bb\u00e5\u2019\u0152";
	}

	/**
	 * Keeps input order and matches the enum by identity; an unmatched type gives an empty list,
	 * never null.
	 */
	public List<Country> listCoutriesByType(Country.CountryTypes  type){
		List<Country> res = new ArrayList<Country>();
		for (Country country : countries){
			if (country.getCountryType() ==  type)
				res.add(country);
		}
		return res;
	}


	void addTopic(Topic t) {
		topics.add(t);
	}

	void addCategory(Category cat) {
		categories.add(cat);
	}

	void addLending(Lending lending) {
		lendings.add(lending);
	}

	/**
	 * Every indicator is added, whether or not it raised the bound.
	 */
	void addIndicator(Indicator indicator) {
		if (indicator.isDefault() && (indicator.getId()>maxIndicatorID))
			maxIndicatorID = indicator.getId();
		indicators.add(indicator);
	}

	void addCountry(Country country) {
		if (country.getId()>maxCountryID)
			maxCountryID = country.getId();
		countries.add(country);
	}

	/**
	 * Case-insensitive search that returns the first match, or null when none matches.
	 */
	Indicator getIndicator(String code) {
		for (Indicator indicator : indicators) {
			if (indicator.getCode().equalsIgnoreCase(code))
				return indicator;
		}
		return null;
	}
	
	
	Country getCountry(String code) {
		for (Country country : countries) {
			if (country.getCode().equalsIgnoreCase(code))
				return country;
		}
		return null;
	}
	
	/**
	 * An empty list makes get(0) throw, which is swallowed, so the result is null.
	 */
	Country getFirstCountry(){
		Country res = null;
		try{
			res = countries.get(0);
		} catch (Exception e) {
		}
		
		return res;
	}	
	
	
	/**
	 * A null or empty filter returns the live topics list itself; otherwise a copy is filtered
	 * with a case-insensitive prefix test, so "edu" keeps a topic valued "Education".
	 */
	List<Topic> getFilteredTopic(final String subName) {		
		return (subName == null) || (subName.equals(""))
				? topics
				: Utils.filter(new ArrayList<Topic>(topics), new Utils.IFilter<Topic>(){
					public boolean filter(Topic topic) {
						return topic.getValue().regionMatches(true, 0, subName, 0, subName.length());
					}
				});
	}
		
	public static GlobalCfg getGlobalCfg(){		
		return globalCfg;
	}
	
	public static void setGlobalCfg(GlobalCfg inGlobalCfg){
		globalCfg = inGlobalCfg;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public TimeCfg getTimeCfg() {
		return timeCfg;
	}

	public void setTimeCfg(TimeCfg timeCfg) {	
		this.timeCfg = timeCfg;
	}
	
	/**
	 * Takes the last interval of the time settings with this id and builds a period from its first
	 * and last years; timeCfg must already be set.
	 */
	public CommonDatePeriod getDefaultDatePeriod(String id){		
		TimeInterval times = timeCfg.getById(id);		
		Interval interval = times.getLastInterval(); 
		return new CommonDatePeriod(DateRange.get(interval.getMinYear()), DateRange.get(interval.getMaxYear()));		
	}
	
	public CustomQueryManager.CommonStorage getDefaultQueries(){
		return storage;
	}

	public void setStorage(CustomQueryManager.CommonStorage storage) {	
		this.storage = storage;
	}
	
	
	public void setBinaryCashe(BinaryCache binaryCache) {	
		this.binaryCache = binaryCache;
	}
	
	public void setBinaryFile(RandomAccessFile binaryfile) {	
		this.binaryfile = binaryfile;
	}
	
	/**
	 * Needs globalCfg, binaryCache and binaryfile set and all config files parsed first, since the
	 * id bounds are gathered during parsing.
	 */
	public void initBinaryCashe() throws WBInitException {
		Logg.d(Logg.Developer.ANDREY, "INIT CACHE: maxCountryID="+maxCountryID + "  maxIndicatorID="+maxIndicatorID);
		binaryCache.init(globalCfg.getFirstYearInDB(), MRVSupport.getMRVInt(), maxCountryID, maxIndicatorID);
		binaryCache.chechFileSize(binaryfile);
	}


	public void setTwitterKeys(TwitterKey twitterKey) {
		this.twitterKey = twitterKey;		
	} 
	
	public TwitterKey getTwitterKeys() {
		return twitterKey;		
	}

	public void setFacebookApiKey(String facebookApiKey) {	
		this.facebookApiKey = facebookApiKey;
	}
	
	
	public String getFacebookApiKey(){
		return facebookApiKey;
	}
	
	public QueriesSorting getQueriesSorting() {	
		return queriesSorting;
	}

	/**
	 * Upper-casing the key makes "bytopic" and "BYTOPIC" store under the same entry.
	 */
	public void addOrdering(String id, Ordering ordering) {
		id=id.toUpperCase();	
		map.put(id, ordering);
	}
	
	
    /**
     * Orders by the ordering of the current section and the current static topic.
     */
    public List<Indicator> orderIndicators(List<Indicator> listIndicator){    
    	TypedOrderer<Indicator> orderer = new TypedOrderer<Indicator>(map);
    	return orderer.orderHavingCode(detectConstAccordingSection(), listIndicator, getTopic());
    }
	
    /**
     * When no AQ ordering was loaded, the input list is returned unchanged.
     */
    public List<Country> orderAQCountries(List<Country> countries){
    	return haveSection(AQ_COUNTRIES_ORDERING_NAME) ? orderCountries(countries, AQ_COUNTRIES_ORDERING_NAME, null) : countries;  	
    }

	
    public List<Country> orderCountries(List<Country> countries, String necassarySection, String necassaryTopic){  // User TypedOrderer
		TypedOrderer<Country> orderer = new TypedOrderer<Country>(map);
		return  orderer.orderHavingCode(necassarySection, countries, necassaryTopic);
    }
    
 
    public List<Country> orderCountries(List<Country> countries, String necassarySection){
    	return new TypedOrderer<Country>(map).orderHavingCode(necassarySection, countries, null);
    }
 
    /**
     * Throws InvalidParameterException for an unknown section; only TOPIC items are kept, each
     * turned into a country through CacheManager by code.
     */
    public List<Country> getCountriesTopics(String necassarySection){    
		Ordering ordering = map.get(necassarySection.toUpperCase());
		if (ordering==null) 
			throw new InvalidParameterException();
		
		OrderForLocale orderForLocale = ordering.getOrderForLocale(BasicActivity.locale.getLanguage());
    	List<Country> res = new ArrayList<Country>();
    	List<Item> items = orderForLocale.getList(null);
    	for (Item item : items){
    		if (item.getType()==Item.ItemType.TOPIC)
    			res.add(CacheManager.get().getCountryByCodeLocale(item.getCode()));
    	}
		
    	return res;
    }
       
  
	/**
	 * The lookup is exact, so only upper-case names can match keys stored by addOrdering.
	 */
	public boolean haveSection(String necassarySection){
		return map.containsKey(necassarySection);
	}
	
    public List<Topic> createSortedTopicsList(String searchText){
    	return createSortedTopicsList(searchText, detectConstAccordingSection());
    }
    
  
    
    
    public List<Topic> orderTopics(List<Topic> listTopic, String necassarySection){
    	return new TypedOrderer<Topic>(map).orderHavingCode(necassarySection, listTopic, null);
    }
    

    /**
     * Orders the full topics list for the section first, then lets CacheManager filter it by the
     * search text.
     */
    public List<Topic> createSortedTopicsList(String searchText, String necassarySection){
    	CacheManager cm = CacheManager.get();
    	List<Topic> topicsOrdered = orderTopics(topics, necassarySection);
    	return  cm.getFilteredTopics(topicsOrdered, searchText);

    }
    
    
	public List<Indicator> createCategoriesAndIndicatorListByCurrentTopic(String searchText){
		return createCategoriesAndIndicatorListByCurrentTopic(searchText, detectConstAccordingSection());
	}

	
    /**
     * Lists the items of the current topic for the locale language; codes that CacheManager does
     * not know are dropped before filtering by the search text.
     */
    public List<Indicator> createCategoriesAndIndicatorListByCurrentTopic(String searchText, String necassarySection){
       	Ordering ordering = map.get(necassarySection.toUpperCase());
    	if (ordering==null) 
    		throw new InvalidParameterException();    	

    	CacheManager cm = CacheManager.get();	

    	OrderForLocale orderForLocale = ordering.getOrderForLocale(BasicActivity.locale.getLanguage());
    	
    	List<Item> catIndicators = orderForLocale.getList(getTopic());    	
    	List<Indicator> res = new ArrayList<Indicator>();
    	for (Item item : catIndicators){
    		Indicator indicator = cm.getIndicatorByCode(item.getCode());
    		if (indicator!=null)
    			res.add(indicator);
    	}    	
    	return cm.getFilteredIndicators(res, searchText);    		
			
    }
    
    /**
     * Maps the saved section to its ordering key; any other section falls back to "INDICATORS".
     */
    public static String detectConstAccordingSection(){
		switch (Config.getSection()) {
		case BY_TOPIC:
			return "BYTOPIC";
		case BY_COUNTRY:
			return "BYCOUNTRY";
		case INDICATORS:
			return "INDICATORS";		
		case AQ:
			return "AQ";
		default:break;
		}
		
		return "INDICATORS";
    }
    
	/**
	 * Read once from preferences and then cached; any value valueOf rejects, or any failure
	 * reading preferences, gives BY_COUNTRY.
	 */
	public static WorldbankApplication.Section getSection() {
		if (section == null) {
			try {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				String tmp = settings.getString(SECTION, "BYCOUNTRY");
				section = WorldbankApplication.Section.valueOf(tmp);
			} catch (Exception e) {
				// in case of error use the default section
				section = WorldbankApplication.Section.BY_COUNTRY;
			}
		}
		return section;
	}

	/**
	 * Updates the cached value and persists its toString with commit, which writes before
	 * returning, so getSection agrees with the stored value.
	 */
	public static void setSection(final WorldbankApplication.Section section) {
		Config.section = section;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SECTION, section.toString());
		editor.commit();
	}

	public static String getTopic() {
		return topic;
	}

	public static void setTopic(final String t) {
		topic = t;
	}
	
	static public void initContext(Context inContext){
		context = inContext;
	}
	
	public List<Item> getOrderingItemsForCurrentLocale(final String necassarySection){
		Ordering ordering = map.get(necassarySection.toUpperCase());
    	if (ordering==null) 
    		throw new InvalidParameterException();
    	
    	OrderForLocale orderForLocale = ordering.getOrderForLocale(BasicActivity.locale.getLanguage());
    	return orderForLocale.getFullList();
   	
	}
	
	/**
	 * For each of four locale codes it marks every indicator code unseen, then marks each code
	 * listed by any ordering for that locale as seen. Codes still unseen are logged and collected
	 * once across locales, then joined with semicolons and logged. Item codes that are not
	 * indicators are marked seen too, so they are never reported.
	 */
	public void testIndicatorsOrdering(){
		
		String[] locales = {"EN","ES", "FR","ZH"};
		
		List<String> res = new ArrayList<String>();
		
		
		Logg.w(Logg.Developer.ANDREY, " !!!!!!!!!!!!!!!  Testing ordering ");
		
		for (int i=0; i<locales.length; i++){
			
			Map<String, Boolean> mapIndicators = new HashMap<String, Boolean>();
			for (Indicator indicator : indicators){
				mapIndicators.put(indicator.getCode(), false);						
			}						
			
			for (Map.Entry<String, Ordering> entry : map.entrySet()){
				OrderForLocale orderForLocale = entry.getValue().getOrderForLocale(locales[i]);
				if (orderForLocale!=null){
					Logg.w(Logg.Developer.ANDREY, " testing ordering: " + entry.getKey() + " with locale = " + locales[i]);
					List<Item> items = orderForLocale.getList(null);					
					for (Item item : items){
						mapIndicators.put(item.getCode(), true);
					}
					
				} else {
					Logg.w(Logg.Developer.ANDREY, " ordering: " + entry.getKey() + " for locale = " + locales[i] + " NULL !!!");
				}
				
			}
			
			for (Map.Entry<String, Boolean> resEntry : mapIndicators.entrySet()){				
				if ((!resEntry.getValue())){
					Logg.w(Logg.Developer.ANDREY, " LOST INDICATORS " + resEntry.getKey() + " in locale " + locales[i]);
					if (!res.contains(resEntry.getKey()))
						res.add(resEntry.getKey());					
				}
			}			
		}						
		
		StringBuffer resStr = new StringBuffer();
		for (String str : res){
			resStr.append(str+ ";");
		}		
		Log.e("DEV", resStr.toString());
		
		Logg.w(Logg.Developer.ANDREY, " !!!!!!!!!!!!!!! END Testing ordering ");
	}
	

	/**
	 * Writes a file named "indicators-" plus the language into the app's external files directory,
	 * holding one Locale element with a List of topic items, each followed by its indicator items,
	 * all sorted by the locale's collator.
	 */
	public void saveAQIndicators(Context  context ) 	
	{
		WorldbankApplication.Section saveSection = getSection();
		// Switching to AQ makes the indicator lookup below, which reads the current section, use
		// the AQ ordering.
		Config.setSection(WorldbankApplication.Section.AQ);
		
		try {
			File file = new File(context.getExternalFilesDir(null),"indicators-"+ BasicActivity.locale.getLanguage());
			FileOutputStream fos = new FileOutputStream(file);
			Writer out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
			final PrintWriter printWriter = new PrintWriter(out);
			try {
			
			printWriter.println("\t<Locale name=\"" + BasicActivity.locale.getLanguage() + "\" type=\"LIST\" >");
			printWriter.println("\t\t<List>");
			
			// Topics come in AQ ordering with no search filter.
			List<Topic> topics = createSortedTopicsList(null, "AQ");
			
			
			
			final Collator collator = Collator.getInstance(BasicActivity.locale);
			
			
			// The comparator treats any pair with a null name as equal, so such topics are not
			// moved relative to the others.
			Collections.sort(topics, 
                    new Comparator<Topic>() {
                        @Override
                        public int compare(Topic lt, Topic rt) {
                        	if ((lt.getComparableName()==null) || (rt.getComparableName()==null))
                        		return 0;
                        	
                        	return collator.compare(lt.getComparableName(), rt.getComparableName()); 
                        }
                    });
			
			
			for (Topic topic : topics){
				// Each topic group after the first is preceded by two blank lines.
				if (topics.indexOf(topic)!=0){
					printWriter.println("");
					printWriter.println("");
				}	
				printWriter.println("\t\t\t<Item type=\"topic\">"+topic.getCode()+"</Item>");

								
				// Setting the static topic is what selects this topic's indicators in the next
				// call.
				Config.setTopic(topic.getCode());
				List<Indicator> indicators = createCategoriesAndIndicatorListByCurrentTopic("");
				
				
				// The indicators are then re-sorted by name with the same collator, replacing the
				// order the AQ ordering gave them.
				Collections.sort(indicators, 
                        new Comparator<Indicator>() {
                            @Override
                            public int compare(Indicator lt, Indicator rt) {
                            	if ((lt.getComparableName()==null) || (rt.getComparableName()==null))
                            		return 0;
                            	
                            	return collator.compare(lt.getComparableName(), rt.getComparableName()); 
                            }
                        });				
				
				if ((indicators!=null) && (indicators.size()>0)){
					for (Indicator i : indicators)
						printWriter.println("\t\t\t\t<Item>"+ i.getCode()+"</Item>");
				}
			}
			
			
			
			printWriter.println("\t\t</List>");
			printWriter.println("\t</Locale>");			
			} finally {
				// Closing the PrintWriter also closes the buffered writer and file stream beneath
				// it.
				printWriter.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// Restores the section the user had before the export; it runs in finally, so any
			// exception still reaches it.
			Config.setSection(saveSection);
		}
		
	}
	
}
