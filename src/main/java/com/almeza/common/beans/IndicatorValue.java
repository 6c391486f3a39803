/*
 * Holds one data value for an indicator, country and DateRange, stored as text. The text "null" is
 * read back as null. generateUniqueId packs year, country and indicator into one int. mrvRealYear
 * stays 0 until it is set, and both of its accessors log a warning when it is 0.
 */
package com.almeza.common.beans;

import com.almeza.common.util.Logg;

public class IndicatorValue {
    private int indicatorId = -1;
    private int countryId = -1;
    private DateRange date;
    private String values;
    private int mrvRealYear;

    private final static int START_YEAR = 1900;
    private static final int MAX_INDICATOR_ID = 5000;
    private static final int MAX_COUNTRY_ID = 300;
    private static final String STRING_NULL = "null";

    public IndicatorValue(DateRange date, String values, int indicatorId, int countryId) {
        this.date = date;
        this.values = values;
        this.indicatorId = indicatorId;
        this.countryId = countryId;
    }

    public DateRange getDate() {
        return date;
    }

    public int generateUniqueId() {
        // Year 2010, country 12 and indicator 345 give 110 * 1,500,000 + 12 * 5000 + 345 =
        // 165,060,345. Ids are distinct only while the indicator is below 5000 and the country
        // below 300.
        return (getDate().getYear() - 1900) * MAX_INDICATOR_ID * MAX_COUNTRY_ID
                + getCountryId() * MAX_INDICATOR_ID + getIndicatorId();
    }

    public String getValues() {
        // The literal text "null" maps to Java null; any other string is returned as is.
        return STRING_NULL.equals(values) ? null : values;
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public int getCountryId() {
        return countryId;
    }

    public String toString() {
        return "IndId " + indicatorId + " CountryId " + countryId + " DR " + date + " val " + values;
    }

    public int getMrvRealYear() {
        // Logs a warning but still returns 0 when no year was set.
        if (mrvRealYear == 0) Logg.w(Logg.Developer.ANDREY, "setMrvRealYear = 0 countryId=" + this.countryId + " year=" + date.getYear());
        return mrvRealYear;
    }

    public void setMrvRealYear(int mrvRealYear) {
        this.mrvRealYear = mrvRealYear;
        if (mrvRealYear == 0) Logg.w(Logg.Developer.ANDREY, "setMrvRealYear = 0 countryId=" + this.countryId + " year=" + date.getYear());
    }
}
