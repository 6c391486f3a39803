/*
 * Groups public static string constants that name request parameters, such as page, per_page,
 * date, source, frequency and countries.
 */
package com.almeza.common.cache;

public class WBParam
{
    public static String DATE = "date";
    public static String PAGE = "page";
    public static String PER_PAGE = "per_page";
    public static String SOURCE = "source";
    public static String GAPFILL = "Gapfill";
    public static String FREQUENCY = "frequency";
    public static String FLAG_AGGREGATES = "Aggregates";
    public static String COUNTRY = "countries";
}
