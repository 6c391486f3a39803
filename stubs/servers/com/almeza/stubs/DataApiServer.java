// Stands in for the World Bank-style data API (/{lang}/countries/{codes}/indicators/{codes}), answering from api-data.csv.
package com.almeza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loopback HTTP server. Each line of the data file is "codeA2,indicator,year,value" (empty value =
 * missing); a reply holds one row per matching line, in file order, paged by per_page and page.
 */
public class DataApiServer {

	public static final String DEFAULT_DATA_FILE = "stubs/servers/api-data.csv";

	private static final AtomicInteger requestCount = new AtomicInteger();

	private final HttpServer server;
	private final List<String[]> rows = new ArrayList<String[]>();

	private DataApiServer(String dataFile) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			if (line.length() > 0) {
				rows.add(line.split(",", -1));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on a free loopback port, reading the data file relative to the working directory. */
	public static DataApiServer start() throws IOException {
		return start(DEFAULT_DATA_FILE);
	}

	public static DataApiServer start(String dataFile) throws IOException {
		return new DataApiServer(dataFile);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for WBDataQuery.BASE_URL, e.g. http://127.0.0.1:41234/en/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/en/";
	}

	/** Requests answered by every instance since the class was loaded. */
	public static int getRequestCount() {
		return requestCount.get();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		requestCount.incrementAndGet();
		// path: /{lang}/countries/{codes}/indicators/{codes}
		String[] path = exchange.getRequestURI().getRawPath().split("/");
		int status = 200;
		String body;
		if (path.length == 6 && path[2].equalsIgnoreCase("countries") && path[4].equalsIgnoreCase("indicators")) {
			body = answer(path[3], path[5], params(exchange.getRequestURI().getRawQuery()));
		} else {
			status = 404;
			body = "[{\"message\":[{\"id\":\"120\",\"key\":\"Invalid value\",\"value\":\"The provided parameter value is not valid\"}]}]";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// Always answers JSON, whatever the format parameter says, where the World Bank API
		// answers XML unless format=json is asked for.
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> res = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					res.put(pair.substring(0, eq).toLowerCase(), pair.substring(eq + 1));
				}
			}
		}
		return res;
	}

	private String answer(String countryCodes, String indicatorCodes, Map<String, String> params) {
		List<String> countries = codes(countryCodes);
		List<String> indicators = codes(indicatorCodes);
		int minYear = Integer.MIN_VALUE;
		int maxYear = Integer.MAX_VALUE;
		String date = params.get("date");
		if (date != null) {
			String[] range = date.split(":");
			minYear = Integer.parseInt(range[0]);
			maxYear = Integer.parseInt(range[range.length - 1]);
		}
		// MRNEV=n: the n latest non-empty values of each country and indicator
		int mrnev = params.containsKey("mrnev") ? Integer.parseInt(params.get("mrnev")) : 0;
		int perPage = params.containsKey("per_page") ? Integer.parseInt(params.get("per_page")) : 50;
		int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;

		List<String[]> selected = new ArrayList<String[]>();
		Map<String, Integer> taken = new HashMap<String, Integer>();
		for (String[] row : rows) {
			// Matches only the two-letter codes in the file, where the World Bank API also takes
			// three-letter country codes.
			if (!(countries == null || countries.contains(row[0].toUpperCase()))
					|| !(indicators == null || indicators.contains(row[1].toUpperCase()))) {
				continue;
			}
			if (mrnev > 0) {
				String series = row[0] + "," + row[1];
				int n = taken.containsKey(series) ? taken.get(series) : 0;
				if (row[3].length() == 0 || n >= mrnev) {
					continue;
				}
				taken.put(series, n + 1);
			} else {
				int year = Integer.parseInt(row[2]);
				if (year < minYear || year > maxYear) {
					continue;
				}
			}
			selected.add(row);
		}
		// rows of one series are kept latest year first, as the file lists them
		int total = selected.size();
		int pages = (total + perPage - 1) / perPage;
		StringBuilder sb = new StringBuilder();
		sb.append("[{\"page\":").append(page).append(",\"pages\":").append(pages)
				.append(",\"per_page\":\"").append(perPage).append("\",\"total\":").append(total).append("},[");
		int from = Math.min(total, (page - 1) * perPage);
		int to = Math.min(total, from + perPage);
		for (int i = from; i < to; i++) {
			String[] row = selected.get(i);
			if (i > from) {
				sb.append(',');
			}
			// Both id and value repeat the code, where the World Bank API puts the indicator's and
			// the country's names in value.
			sb.append("{\"indicator\":{\"id\":\"").append(row[1]).append("\",\"value\":\"").append(row[1])
					.append("\"},\"country\":{\"id\":\"").append(row[0]).append("\",\"value\":\"").append(row[0])
					.append("\"},\"value\":").append(row[3].length() == 0 ? "null" : "\"" + row[3] + "\"")
					.append(",\"decimal\":\"0\",\"date\":\"").append(row[2]).append("\"}");
		}
		sb.append("]]");
		return sb.toString();
	}

	/** Codes split by ';', upper-cased; null stands for ALL. */
	private static List<String> codes(String segment) {
		if (segment.equalsIgnoreCase("all")) {
			return null;
		}
		return Arrays.asList(segment.toUpperCase().split(";"));
	}
}
