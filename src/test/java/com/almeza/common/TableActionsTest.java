/*
 * Drives the app's table screens and checks the cell texts each user action leaves behind: swiping
 * past the table's edges, the data-range menu, the country pickers, pivoting and display modes,
 * the navigation arrows, the help pop-up of row labels and the graph column. Each test opens its
 * screen through helpers inherited from AppTestBase, such as startApp, countryTable,
 * indicatorTable, choose and next. It then reads the visible cells of the TableView with id
 * tableview through texts(). shows() polls with waitFor instead of checking once, so a table that
 * is still filling has time to finish before a test fails.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CommonCustomQuery.CommonViewType.ViewTypeName;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Actions on the data tables: years, compare, pivot and display mode, arrows, help, graph column. */
public class TableActionsTest extends AppTestBase {

	@Test
	public void flingPastTheEdgesShiftsTheYears() throws Exception {
		CountryCompareActivity brazil = countryTable(startApp(), "Brazil");
		// The swipe from 40 toward 300 brings in earlier years, so 2007 to 2009 show and 2010 is
		// gone. The swipe back the other way restores 2010 to 2013 and drops 2009.
		swipe(table(brazil), 40, 300);
		shows(brazil, "2007", "2009", "191.6");
		assertFalse(texts(table(brazil)).contains("2010"));
		swipe(table(brazil), 300, 40);
		shows(brazil, "2010", "2013", "196.8");
		assertFalse(texts(table(brazil)).contains("2009"));
	}

	@Test
	public void dataRangeMenuReopensTheTable() throws Exception {
		IndicatorCompareActivity population = indicatorTable(startApp(), "Health", "Population, total");
		// 2005 goes where other tests pass a menu item id. Picking it finishes this activity and
		// starts a new one whose table runs from 2005 to 2007, instead of redrawing this one.
		choose(population, 2005);
		assertTrue(population.isFinishing());
		IndicatorCompareActivity earlier = next(population, IndicatorCompareActivity.class);
		assertEquals("Population, total", title(earlier));
		shows(earlier, "2005", "2007", "Brazil", "188.2", "191.6");
		assertFalse(texts(table(earlier)).contains("2010"));
	}

	@Test
	public void compareWithAnotherCountry() throws Exception {
		CountryCompareActivity brazil = countryTable(startApp(), "Brazil");
		choose(brazil, R.id.menu_compare);
		SingleSelectCompareActivity picker = next(brazil, SingleSelectCompareActivity.class);
		assertEquals("Select countries to compare", text(picker, R.id.title_textview));
		// Typing a fragment filters the list: "chi" leaves China as its only entry.
		type(picker, "chi");
		assertEquals(Arrays.asList("China"), texts(table(picker)));
		tap(table(picker), "China");
		CountryCompareActivity both = next(picker, CountryCompareActivity.class);
		// With two countries the title reads "Brazil/China", and the table adds a "Most recent
		// value" column.
		assertEquals("Brazil/China", title(both));
		shows(both, "Brazil", "China", "Most recent value", "204.0", "1,364.0");
	}

	@Test
	public void countryPickerRefusesNoMatchAndTheShownCountry() throws Exception {
		CountryCompareActivity brazil = countryTable(startApp(), "Brazil");
		choose(brazil, R.id.menu_country);
		SingleSelectCompareActivity picker = next(brazil, SingleSelectCompareActivity.class);
		assertEquals("Select a country", text(picker, R.id.title_textview));
		// Text matching no country leaves a single "No results" row, not an empty table.
		type(picker, "zzz");
		assertEquals(Arrays.asList("No results"), texts(table(picker)));
		// The shown country is never offered: searching it alone lists all the others.
		type(picker, "Brazil");
		assertTrue(texts(table(picker)).containsAll(Arrays.asList("Australia", "China")));
		assertFalse(texts(table(picker)).contains("Brazil"));
		// A new search replaces the previous one, so "ind" filters the whole list again and not
		// the Brazil results.
		type(picker, "ind");
		tap(table(picker), "India");
		CountryCompareActivity india = next(picker, CountryCompareActivity.class);
		assertEquals("India", title(india));
		shows(india, "2010", "1,224.9");
	}

	@Test
	public void pivotAndDisplayMode() throws Exception {
		CountryCompareAdvancedActivity gdp = viewQuery(startApp(), "GDP and population", CountryCompareAdvancedActivity.class);
		shows(gdp, "GDP (current US$)", "Population, total", "2,048.0");
		// The table display-mode item is hidden while the screen already shows a table.
		assertFalse(menuShows(gdp, R.id.menu_displaymode_table));
		choose(gdp, R.id.menu_pivot);
		// Pivoting turns the countries-by-indicator table into indicator screens, opening on the
		// first indicator.
		IndicatorCompareAdvancedActivity pivoted = next(gdp, IndicatorCompareAdvancedActivity.class);
		assertEquals("GDP (current US$)", title(pivoted));
		shows(pivoted, "Brazil", "United States", "2,048.0", "14,870.0");
		// The arrows of the pivoted table step through its indicators.
		pivoted.findViewById(R.id.rightNav_button).performClick();
		assertEquals("Population, total", title(pivoted));
		shows(pivoted, "196.8", "309.0");
		// Each display-mode item is checked from the pivoted screen and from the original one.
		// Each call takes its own started intent, in order.
		started(pivoted, R.id.menu_displaymode_chartbars, GraphicsActivity.class, ViewTypeName.CHARTBARS);
		started(pivoted, R.id.menu_displaymode_map, MapActivity.class, ViewTypeName.MAP);
		started(gdp, R.id.menu_displaymode_chartlines, GraphicsActivity.class, ViewTypeName.CHARTLINES);
	}

	@Test
	public void arrowsStepThroughCountries() throws Exception {
		CountryCompareActivity brazil = countryTable(startApp(), "Brazil");
		// The arrows step through the countries in order: right goes from Brazil to China, and
		// left twice goes back past Brazil to Australia.
		brazil.findViewById(R.id.rightNav_button).performClick();
		assertEquals("China", title(brazil));
		shows(brazil, "1,337.1");
		brazil.findViewById(R.id.leftNav_button).performClick();
		brazil.findViewById(R.id.leftNav_button).performClick();
		assertEquals("Australia", title(brazil));
		shows(brazil, "22.1");
	}

	@Test
	public void rowLabelsShowHelpAndBackClosesIt() throws Exception {
		CountryCompareActivity brazil = countryTable(startApp(), "Brazil");
		// Tapping an indicator's row label opens its definition and source; a country's row label
		// shows its capital, region, income group and lending category.
		tap(table(brazil), "Population, total");
		help(brazil, "Population, total", "Definition: All residents regardless of legal status or citizenship",
				"Source: United Nations Population Division");

		// The app is started again for the second case, which opens the indicator table instead of
		// the country table.
		IndicatorCompareActivity population = indicatorTable(startApp(), "Health", "Population, total");
		tap(table(population), "Brazil");
		help(population, "Brazil", "Capital: Brasilia", "Region: Latin America & Caribbean",
				"Income group: Upper middle income", "Lending category: IBRD");
	}

	@Test
	public void graphColumnOpensTheLineChart() throws Exception {
		// lineChart taps the graph column of the named row. The chart keeps the indicator as its
		// title and the country as its current country.
		GraphicsActivity chart = lineChart(countryTable(startApp(), "Brazil"), "Population, total");
		assertEquals(ViewTypeName.CHARTLINES, chart.getQuery().getCurrentViewType().getViewTypeName());
		assertEquals("Population, total", text(chart, R.id.title_textview));
		assertEquals("Brazil", chart.getQuery().getCountries().getCurrentCountry().getName());
	}

	private static String title(Activity a) {
		// Joins the two title text views, so assertions compare one string however the title is
		// split between them.
		return text(a, R.id.title_textview1) + text(a, R.id.title_textview2);
	}

	/** The pop-up shows the title and texts; back closes it and leaves the table open. */
	private static void help(Activity a, String title, String... lines) {
		View window = a.findViewById(R.id.help_view_window);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(title, text(a, R.id.hw_title));
		String text = text(a, R.id.text_in_scroll);
		for (String line : lines) {
			assertTrue(line + " not in " + text, text.contains(line));
		}
		a.onBackPressed();
		// The check is for INVISIBLE exactly; a window hidden with GONE would fail it.
		assertEquals(View.INVISIBLE, window.getVisibility());
		assertFalse(a.isFinishing());
	}

	/** Waits until the table's visible cells show all the texts. */
	private void shows(final Activity a, final String... wanted) throws Exception {
		try {
			waitFor("values", new Callable<Boolean>() {
				public Boolean call() {
					return texts(table(a)).containsAll(Arrays.asList(wanted));
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError(Arrays.toString(wanted) + " not all in " + texts(table(a)));
		}
	}

	/** The display-mode item starts the screen of that type; the screen it leaves keeps its own. */
	private void started(Activity a, int item, Class<?> screen, ViewTypeName type) {
		ViewTypeName shown = ((BasicDataDisplayActivity) a).getQuery().getCurrentViewType().getViewTypeName();
		choose(a, item);
		// Robolectric removes the intent it returns from its queue and returns null if nothing was
		// started, which would fail on the next line.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started screen receives its query as a serializable extra, and its view type must be
		// the one the menu item stands for.
		assertEquals(type, ((CommonCustomQuery) intent.getSerializableExtra(ActivityParam.CUSTOM_QUERY)).getCurrentViewType().getViewTypeName());
		assertEquals(shown, ((BasicDataDisplayActivity) a).getQuery().getCurrentViewType().getViewTypeName());
	}

	private static TableView table(Activity a) {
		// findViewById returns null when the activity has no view with this id.
		return (TableView) a.findViewById(R.id.tableview);
	}
}
