/*
 * Builds a World Bank API request URL from country codes, indicator codes and query parameters,
 * with format=json set by default. Countries and indicators are joined with ";" and parameters
 * with "&", so countries [A, B] and indicator [X] give a path ending
 * countries/A;B/indicators/X?format=json.
 */
package com.almeza.common.cache;

import com.almeza.common.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WBDataQuery {
	private List<String> indicators;
	private List<String> countries;
	private Map<String, String> params;
	public static String BASE_URL = "http://api.worldbank.org/en/";
	
	public WBDataQuery(List<String> countries, List<String> indicators) {
		this.indicators = indicators;
		this.countries = countries;
		params = new HashMap<String, String>();
		params.put("format", "json");
	}
	
	public void addRequestParametr(String key, String value) {
		params.put(key, value);
	}
	
	public String getQueryURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(BASE_URL + "countries/");
		sb.append(join(countries));
		sb.append("/indicators/");
		sb.append(join(indicators));
		sb.append("?");
		// Parameters come from a HashMap, so their order in the URL is not fixed; keys and values
		// are not encoded.
		sb.append(join(getParamsAsList(), "&"));
		Logg.w(Logg.Developer.ANDREY, sb.toString());
		return sb.toString();
	}
	
	private List<String> getParamsAsList() {
		List<String> res = new ArrayList<String>();
		
		for (Map.Entry<String, String> entry : params.entrySet()) {
			res.add(entry.getKey() + "=" + entry.getValue());
		}
		return res;
	}
	
	public String join(List<String> strList) {
		String joined = "";
		int noOfItems = 0;
		for (String item : strList) {
			// The separator goes only between items: [A, B, C] gives A;B;C, and an empty list
			// gives an empty string.
			joined += item;
			if (++noOfItems < strList.size())
				joined += ";";
		}
		return joined;
	}
	
	public String join(List<String> strList, String delimiter) {
		String joined = "";
		int noOfItems = 0;
		for (String item : strList) {
			joined += item;
			if (++noOfItems < strList.size())
				joined += delimiter;
		}
		return joined;
	}
	
}
