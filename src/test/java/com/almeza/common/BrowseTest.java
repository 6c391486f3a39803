/*
 * Tests the By Country, By Topic and By Indicator screens end to end with the base class's
 * gestures: starting the app, clicking a home button, typing into search, tapping table cells and
 * following the activities they start. Data-table tests wait for rows that fill in from worker
 * threads. They compare DataApiServer's request count before and after, so that online loading
 * (count rises) can be told from offline reading (count unchanged). Two tests call the cache and
 * the parser directly once start-up is done.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.almeza.common.beans.Country;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.WBParser2;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.stubs.DataApiServer;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Browsing by country, topic and indicator from the home screen, and the data tables they open. */
public class BrowseTest extends AppTestBase {

	@Test
	public void byCountryListsCountriesWithFlagsAndOpensTheirTable() throws Exception {
		ByCountryActivity byCountry = open(ByCountryActivity.class, R.string.byCountryButton);
		TableView table = (TableView) byCountry.findViewById(R.id.tableview);
		// The header cell "Country" comes first, followed by the first four countries in
		// alphabetical order.
		assertEquals(Arrays.asList("Country", "Australia", "Brazil", "China", "Egypt, Arab Rep."), texts(table).subList(0, 5));
		assertNotNull(find(cell(table, "Brazil"), ImageView.class).getDrawable());

		type(byCountry, "fra");
		// After the filter "fra" the table shows France alone, without the header cell.
		assertEquals(Arrays.asList("France"), texts(table));
		tap(table, "France");
		CountryCompareActivity compare = next(byCountry, CountryCompareActivity.class);
		assertEquals("France", text(compare, R.id.title_textview1));

		// Back finishes the table screen; its result is then handed to byCountry by hand, without
		// the pause and resume that returnResult performs.
		compare.onBackPressed();
		ShadowActivity shadow = shadowOf(compare);
		shadowOf(byCountry).receiveResult(compare.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		// The returned result checks France's radio button in the list.
		assertTrue(find(cell(table, "France"), RadioButton.class).isChecked());
	}

	@Test
	public void byCountrySelectsTheCountryReturnedFromItsTableInTheFirstRow() throws Exception {
		ByCountryActivity byCountry = open(ByCountryActivity.class, R.string.byCountryButton);
		TableView table = (TableView) byCountry.findViewById(R.id.tableview);
		// With the filter "e", Egypt is the first row and Ethiopia is further down.
		type(byCountry, "e");
		assertEquals("Egypt, Arab Rep.", texts(table).get(0));
		tap(table, "Ethiopia");
		CountryCompareActivity compare = next(byCountry, CountryCompareActivity.class);
		// The left-nav button moves the open table from Ethiopia to Egypt, and back then returns
		// Egypt as the selection rather than the country that was tapped.
		compare.findViewById(R.id.leftNav_button).performClick();
		idle();
		assertEquals("Egypt, Arab Rep.", text(compare, R.id.title_textview1));

		compare.onBackPressed();
		returnResult(compare, byCountry);
		assertTrue(find(cell(table, "Egypt, Arab Rep."), RadioButton.class).isChecked());
		assertFalse(find(cell(table, "Ethiopia"), RadioButton.class).isChecked());
	}

	@Test
	public void byCountrySearchWithoutMatchShowsNoResult() throws Exception {
		ByCountryActivity byCountry = open(ByCountryActivity.class, R.string.byCountryButton);
		type(byCountry, "xyz");
		// A filter that matches nothing leaves exactly one cell, the no_result string.
		assertEquals(Arrays.asList(byCountry.getString(R.string.no_result)), texts(byCountry.findViewById(R.id.tableview)));
	}

	@Test
	public void byTopicOpensTheTopicsTableForTheDefaultCountry() throws Exception {
		ByTopicActivity byTopic = open(ByTopicActivity.class, R.string.byTopicButton);
		TableView table = (TableView) byTopic.findViewById(R.id.tableview);
		assertEquals(Arrays.asList("Economy", "Health", "Environment", "Education"), texts(table));
		type(byTopic, "hea");
		assertEquals(Arrays.asList("Health"), texts(table));
		tap(table, "Health");
		CountryCompareActivity compare = next(byTopic, CountryCompareActivity.class);
		// A topic opens its table for "World", the default country, since no country was chosen.
		assertEquals("World", text(compare, R.id.title_textview1));
		List<String> rows = texts(compare.getTableView());
		assertTrue(rows.toString(), rows.contains("Population, total") && rows.contains("Life expectancy at birth, total (years)"));
		// The Health table lists health indicators but not GDP, which belongs to Economy.
		assertFalse(rows.toString(), rows.contains("GDP (current US$)"));
	}

	@Test
	public void byIndicatorGoesFromTopicsToIndicatorsAndOpensTheirTable() throws Exception {
		ByIndicatorActivity byIndicator = open(ByIndicatorActivity.class, R.string.byIndicatorButton);
		TableView topics = (TableView) byIndicator.findViewById(R.id.tableviewOnByIndicatorTopic);
		TableView indicators = (TableView) byIndicator.findViewById(R.id.tableviewOnByIndicator);
		assertEquals(Arrays.asList("Economy", "Health", "Environment", "Education"), texts(topics));
		tap(topics, "Economy");
		assertEquals("Economy", text(byIndicator, R.id.titleByIndicator));
		assertEquals(Arrays.asList("National accounts", "GDP (current US$)", "GDP per capita (current US$)"), texts(indicators));
		type(byIndicator, "capita");
		assertEquals(Arrays.asList("GDP per capita (current US$)"), texts(indicators));
		tap(indicators, "GDP per capita (current US$)");
		IndicatorCompareActivity compare = next(byIndicator, IndicatorCompareActivity.class);
		assertEquals("GDP per capita (current US$)", text(compare, R.id.title_textview1));

		// Back while the indicator list is shown returns to the topic list within the same screen
		// instead of leaving it.
		byIndicator.onBackPressed();
		idle();
		assertEquals(View.VISIBLE, topics.getVisibility());
		assertEquals(View.GONE, indicators.getVisibility());
	}

	/**
	 * The 800x480 dp qualifier sets the screen size for the rows asserted below.
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void countryTableShowsValuesFromTheDataApiOnline() throws Exception {
		ByCountryActivity byCountry = open(ByCountryActivity.class, R.string.byCountryButton);
		// Snapshot taken before the tap, so the final check shows that opening the table made at
		// least one new request.
		int requests = DataApiServer.getRequestCount();
		tap((TableView) byCountry.findViewById(R.id.tableview), "France");
		CountryCompareActivity compare = next(byCountry, CountryCompareActivity.class);
		TableView table = compare.getTableView();
		// France's population 2010..2014 in millions (scale 6, one decimal), then the graph column
		assertEquals(Arrays.asList("Population, total", "65.0", "65.3", "65.6", "66.0", "66.3", ""),
				waitForRow(table, "Population, total", "66.3"));
		assertEquals(Arrays.asList("Indicators", "2010", "2011", "2012", "2013", "2014", ""), waitForRow(table, "Indicators", "2014"));
		TableModelInterface model = table.getModel();
		// In row 1 the last column holds a clickable cell, the one that opens the graph.
		assertTrue(model.getCell(1, model.getColumnCount() - 1) instanceof CellStringClickable);
		assertTrue(DataApiServer.getRequestCount() > requests);
	}

	@Test
	public void aDataApiReplyCutOffByTheNetworkIsAnErrorNotAShortPage() throws Exception {
		startApp();
		// A valid page header followed by a record that breaks off partway into the second one.
		String start = "[{\"page\":1,\"pages\":1,\"per_page\":50,\"total\":2},[{\"indicator\":{\"id\":\"SP.POP.TOTL\"},"
				+ "\"country\":{\"id\":\"FR\"},\"value\":\"65000000\",\"date\":\"2010\"},{\"indicator\"";
		// The second stream throws on its first read, so the parser receives the prefix and then a
		// connection error.
		InputStream cut = new SequenceInputStream(new ByteArrayInputStream(start.getBytes(StandardCharsets.UTF_8)), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		try {
			// The parse must pass the IOException on rather than return the one complete record as
			// if it were the whole page.
			WBParser2.parse(cut, new HashMap<String, Country>(), new HashMap<String, Indicator>());
			fail("a cut-off reply was read as a whole page");
		} catch (IOException expected) {
		}
	}

	@Test
	public void aCountryCodeOfNoCountryGivesNoId() throws Exception {
		startApp();
		// An unknown country code gives -1 instead of an id.
		assertEquals(-1, CacheManager.get().getCountryIdByCodeLocale("XXX"));
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void indicatorTableShowsValuesFromTheBinaryFileOffline() throws Exception {
		MainActivity main = startApp();
		// A null active network tells the app it is offline, so values must come from the bundled
		// binary file.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int requests = DataApiServer.getRequestCount();
		IndicatorCompareActivity compare = indicatorTable(main, "Environment", "CO2 emissions (metric tons per capita)");
		assertEquals("CO2 emissions (metric tons per capita)", text(compare, R.id.title_textview1));
		// Brazil 2010..2014, two decimals, 2014 missing
		assertEquals(Arrays.asList("Brazil", "2.57", "2.63", "2.63", "2.57", "..", ""),
				waitForRow(compare.getTableView(), "Brazil", "2.57"));
		// An unchanged count proves that no data-API request was made while offline.
		assertEquals(requests, DataApiServer.getRequestCount());
	}

	// --- the user's gestures and what the screens show

	private <T extends Activity> T open(Class<T> screen, int button) throws Exception {
		// Each call starts the app anew, then opens the screen behind the given home-screen
		// button.
		MainActivity main = startApp();
		click(main, button);
		return next(main, screen);
	}

	/** Waits until the table row with the label shows the value; the row's texts from left to right. */
	private List<String> waitForRow(final TableView table, final String label, final String value) throws Exception {
		// waitFor idles the main looper repeatedly until the row contains the value, failing after
		// 20 seconds. The row is then read once more so the whole row can be compared.
		waitFor(label + " " + value + " in the table", () -> row(table, label).contains(value));
		return row(table, label);
	}
}
