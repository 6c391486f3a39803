package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.database.CommonCustomQuery.CommonViewType.ViewTypeName;
import com.android.internal.view.menu.MenuBuilder;
import com.dravera.ui.table.builder.cellview.CellTextButtonView;
import com.dravera.ui.table.builder.cellview.CellView;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Actions on the data tables: years, compare, pivot and display mode, arrows, help, graph column. */
public class TableActionsTest extends AppTestBase {

	static {
		// As on a device, a spinner reports a selection only when it changes (the query editor
		// re-selects its years).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Test
	public void flingPastTheEdgesShiftsTheYears() throws Exception {
		CountryCompareActivity brazil = countryTable("Brazil");
		swipe(brazil, 40, 300);
		shows(brazil, "2007", "2009", "191.6");
		assertFalse(texts(table(brazil)).contains("2010"));
		swipe(brazil, 300, 40);
		shows(brazil, "2010", "2013", "196.8");
		assertFalse(texts(table(brazil)).contains("2009"));
	}

	@Test
	public void dataRangeMenuReopensTheTable() throws Exception {
		IndicatorCompareActivity population = indicatorTable("Health", "Population, total");
		choose(population, R.id.menu_datarange, 2005);
		assertTrue(population.isFinishing());
		IndicatorCompareActivity earlier = next(population, IndicatorCompareActivity.class);
		assertEquals("Population, total", title(earlier));
		shows(earlier, "2005", "2007", "Brazil", "188.2", "191.6");
		assertFalse(texts(table(earlier)).contains("2010"));
	}

	@Test
	public void compareWithAnotherCountry() throws Exception {
		CountryCompareActivity brazil = countryTable("Brazil");
		choose(brazil, R.id.menu_compare);
		SingleSelectCompareActivity picker = next(brazil, SingleSelectCompareActivity.class);
		assertEquals("Select countries to compare", ((TextView) picker.findViewById(R.id.title_textview)).getText().toString());
		search(picker, "chi");
		assertEquals(Arrays.asList("China"), texts(table(picker)));
		tap(table(picker), "China");
		CountryCompareActivity both = next(picker, CountryCompareActivity.class);
		assertEquals("Brazil/China", title(both));
		shows(both, "Brazil", "China", "Most recent value", "204.0", "1,364.0");
	}

	@Test
	public void countryPickerRefusesNoMatchAndTheShownCountry() throws Exception {
		CountryCompareActivity brazil = countryTable("Brazil");
		choose(brazil, R.id.menu_country);
		SingleSelectCompareActivity picker = next(brazil, SingleSelectCompareActivity.class);
		assertEquals("Select a country", ((TextView) picker.findViewById(R.id.title_textview)).getText().toString());
		search(picker, "zzz");
		assertEquals(Arrays.asList("No results"), texts(table(picker)));
		// The shown country is never offered: searching it alone lists all the others.
		search(picker, "Brazil");
		assertTrue(texts(table(picker)).containsAll(Arrays.asList("Australia", "China")));
		assertFalse(texts(table(picker)).contains("Brazil"));
		search(picker, "ind");
		tap(table(picker), "India");
		CountryCompareActivity india = next(picker, CountryCompareActivity.class);
		assertEquals("India", title(india));
		shows(india, "2010", "1,224.9");
	}

	@Test
	public void pivotAndDisplayMode() throws Exception {
		CountryCompareAdvancedActivity gdp = advancedTable("GDP and population");
		shows(gdp, "GDP (current US$)", "Population, total", "2,048.0");
		assertFalse(menuShows(gdp, R.id.menu_displaymode_table));
		choose(gdp, R.id.menu_pivot);
		IndicatorCompareAdvancedActivity pivoted = next(gdp, IndicatorCompareAdvancedActivity.class);
		assertEquals("GDP (current US$)", title(pivoted));
		shows(pivoted, "Brazil", "United States", "2,048.0", "14,870.0");
		// The arrows of the pivoted table step through its indicators.
		pivoted.findViewById(R.id.rightNav_button).performClick();
		assertEquals("Population, total", title(pivoted));
		shows(pivoted, "196.8", "309.0");
		started(pivoted, R.id.menu_displaymode_chartbars, GraphicsActivity.class, ViewTypeName.CHARTBARS);
		started(pivoted, R.id.menu_displaymode_map, MapActivity.class, ViewTypeName.MAP);
		started(gdp, R.id.menu_displaymode_chartlines, GraphicsActivity.class, ViewTypeName.CHARTLINES);
	}

	@Test
	public void arrowsStepThroughCountries() throws Exception {
		CountryCompareActivity brazil = countryTable("Brazil");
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
		CountryCompareActivity brazil = countryTable("Brazil");
		tap(table(brazil), "Population, total");
		help(brazil, "Population, total", "Definition: All residents regardless of legal status or citizenship",
				"Source: United Nations Population Division");

		IndicatorCompareActivity population = indicatorTable("Health", "Population, total");
		tap(table(population), "Brazil");
		help(population, "Brazil", "Capital: Brasilia", "Region: Latin America & Caribbean",
				"Income group: Upper middle income", "Lending category: IBRD");
	}

	@Test
	public void graphColumnOpensTheLineChart() throws Exception {
		CountryCompareActivity brazil = countryTable("Brazil");
		swipe(brazil, 300, 40);
		tapGraph(table(brazil), "Population, total");
		GraphicsActivity chart = next(brazil, GraphicsActivity.class);
		assertEquals(ViewTypeName.CHARTLINES, chart.getQuery().getCurrentViewType().getViewTypeName());
		assertEquals("Population, total", ((TextView) chart.findViewById(R.id.title_textview)).getText().toString());
		assertEquals("Brazil", chart.getQuery().getCountries().getCurrentCountry().getName());
	}

	/** Home, By Country, the country's row: its table of indicators. */
	private CountryCompareActivity countryTable(String country) throws Exception {
		MainActivity main = startApp();
		main.byCountryButtonOnClick(null);
		ByCountryActivity byCountry = next(main, ByCountryActivity.class);
		tap((TableView) byCountry.findViewById(R.id.tableview), country);
		return next(byCountry, CountryCompareActivity.class);
	}

	/** Home, By Indicator, the topic, the indicator's row: its table of countries. */
	private IndicatorCompareActivity indicatorTable(String topic, String indicator) throws Exception {
		MainActivity main = startApp();
		main.byIndicatorButtonOnClick(null);
		ByIndicatorActivity byIndicator = next(main, ByIndicatorActivity.class);
		tap((TableView) byIndicator.findViewById(R.id.tableviewOnByIndicatorTopic), topic);
		tap((TableView) byIndicator.findViewById(R.id.tableviewOnByIndicator), indicator);
		return next(byIndicator, IndicatorCompareActivity.class);
	}

	/** Home, Advanced Query, the predefined query, View. */
	private CountryCompareAdvancedActivity advancedTable(String query) throws Exception {
		MainActivity main = startApp();
		main.byAdvancedQueryButtonOnClick(null);
		ByAdvancedQuery list = next(main, ByAdvancedQuery.class);
		ArrayList<View> found = new ArrayList<View>();
		list.getWindow().getDecorView().findViewsWithText(found, query, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ByAdvancedQuery.DetailsActivity details = next(list, ByAdvancedQuery.DetailsActivity.class);
		details.findViewById(R.id.viewButton).performClick();
		return next(details, CountryCompareAdvancedActivity.class);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_textview1)).getText() + ""
				+ ((TextView) a.findViewById(R.id.title_textview2)).getText();
	}

	/** The pop-up shows the title and texts; back closes it and leaves the table open. */
	private static void help(Activity a, String title, String... lines) {
		View window = a.findViewById(R.id.help_view_window);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(title, ((TextView) a.findViewById(R.id.hw_title)).getText().toString());
		String text = ((TextView) a.findViewById(R.id.text_in_scroll)).getText().toString();
		for (String line : lines) {
			assertTrue(line + " not in " + text, text.contains(line));
		}
		a.onBackPressed();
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

	private void search(Activity picker, String text) {
		((EditText) picker.findViewById(R.id.editTextSearch)).setText(text);
		idle();
	}

	/** The display-mode item starts the screen of that type. */
	private void started(Activity a, int item, Class<?> screen, ViewTypeName type) {
		choose(a, R.id.menu_displaymode, item);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(type, ((BasicDataDisplayActivity) a).getQuery().getCurrentViewType().getViewTypeName());
	}

	/** The options menu as the device builds it before showing. */
	private static MenuBuilder menu(final Activity a) {
		MenuBuilder menu = new MenuBuilder(a);
		menu.setCallback(new MenuBuilder.Callback() {
			public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
				return a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}

			public void onMenuModeChange(MenuBuilder m) {
			}
		});
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static boolean menuShows(Activity a, int id) {
		MenuItem item = menu(a).findItem(id);
		return item != null && item.isVisible();
	}

	/** Picks the menu item (a submenu item after its parent), each of them shown. */
	private void choose(Activity a, int... path) {
		MenuBuilder menu = menu(a);
		for (int id : path) {
			MenuItem item = menu.findItem(id);
			assertTrue("menu item " + id + " not shown", item != null && item.isVisible());
		}
		menu.performIdentifierAction(path[path.length - 1], 0);
		idle();
	}

	private static TableView table(Activity a) {
		return (TableView) a.findViewById(R.id.tableview);
	}

	/** The texts the cells of a table show. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof CellView) {
			out.add(((CellView) v).getValue());
		} else if (v instanceof CellTextButtonView) {
			out.add(((CellTextButtonView) v).getValue());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Drags a finger quickly across the table, from x1 to x2. */
	private void swipe(Activity a, float x1, float x2) {
		TableView table = table(a);
		float y = table.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++) {
			table.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		}
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y, 0));
		idle();
	}

	/** Taps the table's cell that shows the text, as a finger would. */
	private void tap(TableView table, String text) {
		for (int i = 0; i < table.getChildCount(); i++) {
			if (texts(table.getChildAt(i)).contains(text)) {
				tap(table, table.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no cell shows " + text + " in " + texts(table));
	}

	/** Taps the graph cell: the rightmost cell of the row with the label. */
	private void tapGraph(TableView table, String label) {
		View row = null, last = null;
		for (int i = 0; i < table.getChildCount(); i++) {
			if (texts(table.getChildAt(i)).contains(label)) {
				row = table.getChildAt(i);
			}
		}
		for (int i = 0; i < table.getChildCount(); i++) {
			View cell = table.getChildAt(i);
			if (cell.getTop() == row.getTop() && (last == null || cell.getLeft() > last.getLeft())) {
				last = cell;
			}
		}
		assertEquals(Arrays.asList(""), texts(last));
		tap(table, last);
	}

	private void tap(TableView table, View cell) {
		float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
