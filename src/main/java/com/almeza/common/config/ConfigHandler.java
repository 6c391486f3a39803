/*
 * Fills a Config from a configuration XML parsed with SAX, reading attributes in startElement and
 * leaf text in endElement. Element order matters, because later elements read state left by
 * earlier ones. Source comes before its Indicators, Countries and Indicators come before the
 * Queries that refer to them, Ordering comes before its Locale and Item children, and TimeCfg and
 * GlobalCfg open before their children close. Localised attributes are picked by the device
 * language. Parsed parts go into the Config instance, into static holders (Config global settings,
 * ShareKeyStore, MRVSupport), or into a query storage that is handed over when PredefinedQueries
 * closes.
 */
package com.almeza.common.config;

import com.lib.prognoz.keystore.FacebookKey;
import com.lib.prognoz.keystore.ShareKeyStore;
import com.almeza.common.BasicActivity;
import com.almeza.common.MRVSupport;
import com.almeza.common.beans.Category;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Country.CountryTypes;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.Lending;
import com.almeza.common.beans.Source;
import com.almeza.common.beans.Topic;
import com.almeza.common.beans.Unit;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.QueriesSorting.SortingType;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CommonCustomQuery.CommonViewType;
import com.almeza.common.database.CommonCustomQuery.CommonViewType.ViewTypeName;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.util.Logg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a Config from the configuration XML.
 */
public class ConfigHandler extends DefaultHandler {
    /**
     * Type and bold flag taken from an Item start tag, kept until the matching end tag supplies
     * the item code as text.
     */
    private String currentItemType;
    private boolean currentItemBold;
    private GlobalCfg globalCfg;
    private Source source;
    private Config config;
    private TimeCfg timeCfg;
    private TimeInterval timeInt;
    private Ordering currentOrdering;
    private OrderForLocale currentOrderForLocale;
    /**
     * Collects text between tags; it is cleared at every start tag, so endElement only sees the
     * text of leaf elements.
     */
    private StringBuilder xmlChars;
    private String currentLang;
    private String nameLoc;
    private String noteLoc;
    private String orgLoc;
    private String capitalLoc;
    private String suffixLoc;
    /**
     * Sequential ids for categories and topics, starting at 1 and counted in document order for
     * this handler instance.
     */
    private int categoryCounter=1;
private int topicCounter=1;
    /**
     * Created at PredefinedQueries start; each closing Query is added to it, so Query elements
     * must sit inside PredefinedQueries.
     */
    private CustomQueryManager.CommonStorage storage;
    private String queryName;
    private CommonViewType queryType;

    /**
     * Attributes of the open Query element, held until its end tag, where the query is built once
     * the country and indicator lists are known.
     */
    private DateRange queryYearStart;
    private DateRange queryYearEnd;
    private String queryEn;
    private String queryFr;
    private String queryEs;
    private String queryZh;
    private List<String> queryCountries;
    private List<String> queryIndicators;

    /**
     * Attribute names follow the current locale language, so for "fr" the names are read from
     * "name_fr", notes from "note_fr" and so on.
     */
    public ConfigHandler(Config config) {
        super();
        this.config = config;
        xmlChars =new StringBuilder(1024);
        currentLang = BasicActivity.locale.getLanguage();
        nameLoc = "name_" + currentLang;
        noteLoc = "note_" + currentLang;
        orgLoc = "org_" + currentLang;
        capitalLoc = "capital_" + currentLang;
        suffixLoc = "suffix_" + currentLang;
    }

    public void startElement(String uri, String localName, String qName, Attributes attr)
            throws SAXException {

        xmlChars.setLength(0);
        if (qName.equalsIgnoreCase("Source")) {
            // Kept in a field as well because every later Indicator is linked to the most recent
            // Source; an Indicator before any Source gets null.
            source = new Source(attr.getValue("code"), attr.getValue(currentLang));
            config.setSource(source);
        }
        if (qName.equalsIgnoreCase("TimeCfg")) {
            timeCfg = new TimeCfg();
            config.setTimeCfg(timeCfg);
        }
        if (qName.equalsIgnoreCase("TimeInterval")) {
            // Filled by Interval end tags and added to the TimeCfg when the TimeInterval closes.
            timeInt = new TimeInterval(attr.getValue("id"));
        }
        if (qName.equalsIgnoreCase("Twitter")) {
            ShareKeyStore.setTwitterKey(new com.lib.prognoz.keystore.TwitterKey(attr.getValue("key"),
                    attr.getValue("secret"), attr.getValue("twitpic")));
        }
        if (qName.equalsIgnoreCase("Facebook")) {
            ShareKeyStore.setFaceBookKey(new FacebookKey(attr.getValue("key")));
        }

        if (qName.equalsIgnoreCase("Lending")) {

            // Only the code and the localised name are read; the first argument is passed as null.
            config.addLending(new Lending(null, attr.getValue("code"), attr.getValue(nameLoc)));
        }
        if (qName.equalsIgnoreCase("Indicator")) {
            // The id must be numeric; Integer.valueOf throws NumberFormatException otherwise.
            Indicator ind = new Indicator(Integer.valueOf(attr.getValue("id")),
                    attr.getValue("code"), attr.getValue(nameLoc));
            ind.setNote(attr.getValue(noteLoc));
            ind.setOrganization(attr.getValue(orgLoc));
            ind.setSource(source);
            // A missing or unrecognised "default" counts as true and a missing "bold" as false.
            ind.setDefault(parseYesNoWithDefault(attr.getValue("default"), true));
            ind.setBold(parseYesNoWithDefault(attr.getValue("bold"), false));

            // A unit is created only when both scale and decimal are present; otherwise the
            // indicator keeps no unit and a debug line is logged.
            if (attr.getValue("scale") != null && attr.getValue("decimal") != null) {
                ind.setUnit(new Unit(ind.getId(), Integer.valueOf(attr.getValue("scale")),
                        Integer.valueOf(attr.getValue("decimal")), Unit.UnitType.NUMBER));
            } else {
                Logg.d(Logg.Developer.ANDREY, "Config parsing. Not found scale and decimal for indicator " + attr.getValue("code"));
            }
            config.addIndicator(ind);
        }
        if (qName.equalsIgnoreCase("Country")) {
            // The id must be numeric. Capital and suffix are read from the attributes for the
            // current language.
            Country country = new Country(Integer.valueOf(attr.getValue("id")),
                    attr.getValue("code"), attr.getValue("codeA2"), attr.getValue(nameLoc));
            country.setCapitalCity(attr.getValue(capitalLoc));
            country.setLendingCode(attr.getValue("lending"));
            country.setImcomeStr(attr.getValue("income"));

            country.setSuffix(attr.getValue(suffixLoc));
            // A missing type means COUNTRY. Any other type marks the entry as a region through the
            // boolean flag.
            CountryTypes type = parseCountryType(attr.getValue("type"));
            boolean notCountry =  (type != CountryTypes.COUNTRY);
            country.setCountryType(type);
            country.setRegion(notCountry);
            country.setLongitude(attr.getValue("Long"));
            country.setLaitude(attr.getValue("Lat"));
            country.setRegion(attr.getValue("region"));
            config.addCountry(country);
        }
        
        // Category and Topic take their display name from the attribute named by the bare language
        // code, for example "en".
        if (qName.equalsIgnoreCase("Category")) {
            config.addCategory(new Category(categoryCounter++, attr.getValue("code"), attr
                    .getValue(currentLang)));
        }
        if (qName.equalsIgnoreCase("Topic")) {
            config.addTopic(new Topic(topicCounter++, attr
                    .getValue("code"), attr
                            .getValue(currentLang)));
        }
        if (qName.equalsIgnoreCase("OrderingList")) {

        }
        // Registered right away under its id; the following Locale elements add their orders to
        // this same object.
        if (qName.equalsIgnoreCase("Ordering")) {
            currentOrdering = new Ordering(attr.getValue("id"));
            config.addOrdering(currentOrdering.getId(), currentOrdering);
        }
        if (qName.equalsIgnoreCase("Item")) {
            currentItemType = attr.getValue("type");
            currentItemBold = parseYesNo(attr.getValue("bold"));

        }

        // The name attribute may list several locales separated by ";", and all of them share one
        // OrderForLocale. For "en;fr", both keys map to the same object, so its items are filled
        // once.
        if (qName.equalsIgnoreCase("Locale")) {
            currentOrderForLocale = new OrderForLocale(attr.getValue("type"));
            List<String> locales = parseMultipleToList(attr.getValue("name"));
            for (String strLoc : locales) {
                strLoc.equalsIgnoreCase(currentLang);
                currentOrdering.addOrderForLocale(strLoc, currentOrderForLocale);
            }
        }

        if (qName.equalsIgnoreCase("GlobalCfg")) {
            globalCfg = new GlobalCfg();
        }
        if (qName.equalsIgnoreCase("Queries")) {

            // A missing sorting attribute gives a null sorting type; "last" is a comma-separated
            // list and is empty when absent.
            QueriesSorting qsort = config.getQueriesSorting();
            qsort.setSortingType(parseSortingType(attr.getValue("sorting")));
            qsort.setLast(parseMultipleToList(attr.getValue("last"), ","));
        }

        if (qName.equalsIgnoreCase("PredefinedQueries")) {
            storage = new CustomQueryManager.CommonStorage();
        }
        // viewtype must match a ViewTypeName constant exactly, because valueOf is case-sensitive.
        // A single "rotate" flag takes priority over the four-part form.
        if (qName.equalsIgnoreCase("Query")) {
            queryName = attr.getValue("name");
            if (attr.getValue("rotate") != null) {
                queryType = CommonViewType.get(ViewTypeName.valueOf(attr.getValue("viewtype")), parseYesNo(attr.getValue("rotate")));
            } else {
                // rotateTLBM holds four comma-separated flags in the order table, chart lines,
                // chart bars, map. For example "yes,no,no,yes" rotates the table and the map only.
                // Fewer than four parts throws IndexOutOfBoundsException.
                List<String> rotates = parseMultipleToList(attr.getValue("rotateTLBM"), ",");
                boolean rotateTable = parseYesNo(rotates.get(0));
                boolean rotateChartLines = parseYesNo(rotates.get(1));
                boolean rotateChartBars = parseYesNo(rotates.get(2));
                boolean rotateMap = parseYesNo(rotates.get(3));
                queryType = CommonViewType.get(ViewTypeName.valueOf(attr.getValue("viewtype")), rotateTable, rotateChartLines,
                        rotateChartBars, rotateMap);
            }
               // The optional currentYear sets the map year on the view type chosen above; it must
               // parse as an int.
               String mapYear = attr.getValue("currentYear");
            if (mapYear != null) {
                queryType.setMapYear(Integer.parseInt(mapYear));
            }
            queryYearStart = DateRange.get(attr.getValue("startYear"));
            queryYearEnd = DateRange.get(attr.getValue("endYear"));
            queryEn = attr.getValue("en");
            queryFr = attr.getValue("fr");
            queryEs = attr.getValue("es");
            queryZh = attr.getValue("zh");
        }
        super.startElement(uri, localName, qName, attr);
    }

    /**
     * Null stays null; any other value must equal a SortingType constant exactly.
     */
    private SortingType parseSortingType(String value) {
        return value == null ? null : SortingType.valueOf(value);
    }

    /**
     * Null means COUNTRY; other values must equal a CountryTypes constant exactly.
     */
    private CountryTypes parseCountryType(String value) {
        return value == null ? CountryTypes.COUNTRY : CountryTypes.valueOf(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // The element text, trimmed, becomes the item code and is added to the Locale opened most
        // recently.
        if (qName.equalsIgnoreCase("Item")) {
            currentOrderForLocale.addItem(new Item(xmlChars.toString().trim(), currentItemType,
                    currentItemBold));
        }
        // Runs after all GlobalCfg children have closed, so validate sees the application name and
        // both years; it throws if any of them is missing.
        if (qName.equalsIgnoreCase("GlobalCfg")) {
            globalCfg.validate();
            Config.setGlobalCfg(globalCfg);
        }
        if (qName.equalsIgnoreCase("Application")) {
            // The text is not trimmed, so surrounding whitespace makes the enum lookup fail.
            globalCfg.setApplicationName(xmlChars.toString());
        }
        if (qName.equalsIgnoreCase("MRVInControls")) {
            globalCfg.setMrvInControls(parseYesNo(xmlChars.toString()));
        }
        if (qName.equalsIgnoreCase("FirstYearInDB")) {
            globalCfg.setFirstYearInDB(Integer.parseInt(xmlChars.toString()));
        }
        if (qName.equalsIgnoreCase("LastDisplayYear")) {
            // The most recent value is set to one year past the last displayed year, for example
            // 2015 gives 2016.
            int last = Integer.parseInt(xmlChars.toString());
            globalCfg.setLastDisplayYear(last);
            MRVSupport.setMRV(last +1);

        }
        if (qName.equalsIgnoreCase("AQYearsBack")) {
            // "MRV" entries are turned into numbers at this moment from MRVSupport, so they
            // reflect whatever value it holds when AQYearsBack closes.
            globalCfg.setAqYearsBack(parseMultipleToList(xmlChars.toString(), ","));
        }
        if (qName.equalsIgnoreCase("Interval")) {
            // Comma-separated years, for example "1990,2000" gives a two-year interval added to
            // the open TimeInterval.
            Interval interval = new Interval(parseMultipleToList(xmlChars.toString(), ","));
            timeInt.addInterval(interval);
        }
        if (qName.equalsIgnoreCase("TimeInterval")) {
            timeCfg.addInterval(timeInt);
        }
        // QueryCountries and QueryIndicators are read from fields that are cleared after each
        // query, so a query with no lists of its own does not reuse those of the previous query.
        if (qName.equalsIgnoreCase("Query")) {
            // Country and indicator codes are resolved against what Config already holds, so
            // Country and Indicator elements must come earlier in the document.
            CommonCustomQuery query = new CommonCustomQuery(queryName, null);
            List<Country> countries = new ArrayList<>();
            List<Indicator> indicators = new ArrayList<>();
            if (queryCountries != null) {
                for (String code : queryCountries) {
                    Country c = config.getCountry(code);
                    if (c != null) {
                        countries.add(c);
                    } else {
                         	 Logg.d(Logg.Developer.ANDREY, "No country with code "+code);
		            }
		}
            } else {
                // A query without a country list falls back to the first country in Config.
                countries.add(config.getFirstCountry());
            }
            // Unknown indicator codes are logged and skipped, so the query keeps only the codes
            // that resolved.
            for (String code : queryIndicators) {
                Indicator ind = config.getIndicator(code);
                if (ind != null) {
                    indicators.add(ind);
                } else {
                            Logg.d(Logg.Developer.ANDREY, "No indicator with code "+code);
		    }
		}
              
              
            query.setCountries(CommonCountryCollection.get(countries));
            query.setIndicators(indicators);
            query.setDeffaultViewType(queryType);
            CommonDatePeriod period = new CommonDatePeriod(queryYearStart, queryYearEnd);
            query.setPeriod(period);
            query.setDefault(true);
            query.setName(queryEn, new Locale("en"));
            query.setName(queryFr, new Locale("fr"));
            query.setName(queryEs, new Locale("es"));
            query.setName(queryZh, new Locale("zh"));
            // Queries built from parsed config are marked as default. The English, French, Spanish
            // and Chinese names are set even when an attribute is absent.
            storage.add(query);
            queryCountries = null;
            queryIndicators = null;
        }
        if (qName.equalsIgnoreCase("QueryCountries")) {
            queryCountries = parseMultipleToList(xmlChars.toString(), ",");
        }
        if (qName.equalsIgnoreCase("QueryIndicators")) {
            queryIndicators = parseMultipleToList(xmlChars.toString(), ",");
        }

        // Hands the collected queries to Config only when the whole block has closed.
        if (qName.equalsIgnoreCase("PredefinedQueries")) {
            config.setStorage(storage);
        }
        super.endElement(uri, localName, qName);
    }

    /**
     * Only "yes" or "true" in any case give true; null and every other value give false.
     */
    private boolean parseYesNo(String value) {
        return value == null ? false : value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
    }

    /**
     * Recognised words override the default, and anything else keeps it. For example "maybe" with
     * default true returns true, and "No" returns false.
     */
    private boolean parseYesNoWithDefault(String value, boolean def) {
        if (value != null) {
            boolean res = def ? true : false;
            res = value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") ? true : res;
            res = value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false") ? false : res;
            return res;
        }
        return def;
    }

    /**
     * SAX may deliver one element's text in several chunks, so they are appended rather than
     * assigned.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        xmlChars.append(ch, start, length);
        super.characters(ch, start, length);
    }


    /**
     * Splits on ";" and returns an empty list for null.
     */
    private List<String> parseMultipleToList(String inStr) {
        ArrayList<String> res = new ArrayList<>();
        if (inStr != null) {
            String[] results = inStr.split(";");
            for (int i = 0; i < results.length; i++) {
                res.add(results[i]);
            }
        }
        return res;
    }

    /**
     * The separator is used as a regex by split, and trailing empty parts are dropped, so "a,b,"
     * gives [a, b]. Null or empty input gives an empty list.
     */
    private List<String> parseMultipleToList(String inStr, String separator) {
        ArrayList<String> res = new ArrayList<>();
        if (inStr == null || inStr.equals("")) {
            return res;
        }
        String[] results = inStr.split(separator);
        for (int i = 0; i < results.length; i++) {
            res.add(results[i]);
        }
        return res;
    }

}
