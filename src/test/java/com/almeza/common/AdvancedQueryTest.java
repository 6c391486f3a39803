package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.advancedQuery.ByAdvancedQuery.DetailsActivity;
import com.almeza.common.advancedQuery.ListComponentMinusIcon;
import com.almeza.common.advancedQuery.QueryEdit;
import com.android.internal.view.menu.MenuBuilder;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class AdvancedQueryTest extends AppTestBase {

	static {
		// A device calls onItemSelected only when a spinner's position changes, on its next
		// layout; Robolectric's legacy spinner shadow calls it on every setSelection, which makes
		// the period editor (it re-selects the years it has read) call itself without end.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	private static final String GDP = "GDP and population";

	/** Offline home screen, Advanced Query button, Continue in the no-connection dialog. */
	private ByAdvancedQuery openList() throws Exception {
		MainActivity main = startApp();
		// Statics outlive a start in this JVM (a device starts a new process), so a later start
		// finds start-up already finished and the splash also opens the home screen after its
		// 1 s timer: let that late start happen and drop it.
		Thread.sleep(1200);
		idle();
		shadowOf(main).clearNextStartedActivities();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ArrayList<View> found = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.byAdvancedQuery), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.no_connection_dialog_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return next(main, ByAdvancedQuery.class);
	}

	/** The title views of a list's rows (separators have none). */
	private static ArrayList<TextView> rows(Activity a, int layout) {
		ArrayList<TextView> rows = new ArrayList<TextView>();
		LinearLayout l = (LinearLayout) a.findViewById(layout);
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView title = (TextView) l.getChildAt(i).findViewById(R.id.title_name_query);
			if (title != null) {
				rows.add(title);
			}
		}
		return rows;
	}

	private static ArrayList<String> titles(Activity a, int layout) {
		ArrayList<String> names = new ArrayList<String>();
		for (TextView row : rows(a, layout)) {
			names.add(row.getText().toString());
		}
		return names;
	}

	/** Taps the list row with the given title and opens the editor it starts. */
	private DetailsActivity edit(ByAdvancedQuery list, int layout, String title) {
		rows(list, layout).get(titles(list, layout).indexOf(title)).performClick();
		return next(list, DetailsActivity.class);
	}

	private static String title(Activity details) {
		return ((TextView) details.findViewById(R.id.titleNameEditQuery)).getText().toString();
	}

	private static String period() {
		return ByAdvancedQuery.StateActivity.getInstance().getQuery().getPeriod().getStart().getYear() + "-"
				+ ByAdvancedQuery.StateActivity.getInstance().getQuery().getPeriod().getEnd().getYear();
	}

	/** Opens the screen {@code from} started for a result; the device tells it its caller. */
	private <T extends Activity> T openForResult(Activity from, Class<T> expected) {
		T opened = next(from, expected);
		shadowOf(opened).setCallingActivity(from.getComponentName());
		return opened;
	}

	/** The result of a finished screen goes to the screen that started it. */
	private void returnResult(Activity opened, Activity below) {
		shadowOf(below).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		idle();
	}

	/** Taps the "Add countries" or "Add indicators" header and opens the picker. */
	private <T extends Activity> T pick(Activity details, int header, Class<T> picker) {
		((QueryEdit) ((LinearLayout) details.findViewById(header)).getChildAt(0)).getTitle().performClick();
		return openForResult(details, picker);
	}

	/** The screen below comes to the front again: the device restarts it. */
	private void restart(Activity below) {
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(below);
		in.callActivityOnStop(below);
		in.callActivityOnRestart(below);
		in.callActivityOnStart(below);
		in.callActivityOnResume(below);
		idle();
	}

	/** Types into the country picker's search field and taps the first row. */
	private void searchAndTap(Activity picker, String text) {
		((EditText) picker.findViewById(R.id.editTextSearch)).setText(text);
		idle();
		TableView table = (TableView) picker.findViewById(R.id.tableview);
		int y = table.getRowHeight(0) / 2;
		long t = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
		idle();
	}

	/** Types a name into the latest name dialog and presses OK. */
	private void answerName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Save As from the editor's menu: the naming screen asks a name (and, for a name in use,
	 * whether to replace that query: yes), then the editor is back. Tells whether it asked.
	 */
	private boolean saveAs(DetailsActivity details, String name) {
		shadowOf(details).clickMenuItem(R.id.menu_adv_query_save_as);
		AdvancedSaverDesignerActivity saver = next(details, AdvancedSaverDesignerActivity.class);
		answerName(name);
		boolean asked = !saver.isFinishing();
		if (asked) {
			AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(saver.getString(R.string.advanced_saver_confirmation_question), shadowOf(replace).getTitle().toString());
			replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertTrue(saver.isFinishing());
		restart(details);
		return asked;
	}

	/** Builds the options menu as the menu key does (the platform's menu) and tells whether it shows the item. */
	private static boolean menuShows(Activity a, int item) {
		Menu menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		return menu.findItem(item).isVisible();
	}

	private static String savedFile(Activity a) throws Exception {
		return new String(Files.readAllBytes(new File(a.getFilesDir(), "queries.json").toPath()), "UTF-8");
	}

	private <T extends Activity> T waitForTable(final T table) throws Exception {
		waitFor("the table values", new Callable<Boolean>() {
			public Boolean call() {
				return ((TableView) table.findViewById(R.id.tableview)).getModel().getRowCount() > 1;
			}
		});
		return table;
	}

	@Test
	public void listShowsNewPredefinedAndSavedQueries() throws Exception {
		ByAdvancedQuery list = openList();
		assertEquals(Arrays.asList("New table query", "New map query"), titles(list, R.id.layoutNewQuery));
		assertEquals(Arrays.asList(GDP, "Life expectancy", "CO2 emissions per capita"), titles(list, R.id.layoutPredefinedQuery));
		assertEquals(0, titles(list, R.id.layoutRecentQuery).size());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.textSaveQueryTitle).getVisibility());

		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, GDP);
		assertEquals(GDP, title(details));
		assertEquals(Arrays.asList("Brazil", "China", "India", "United States", "World"), titles(details, R.id.country_layout));
		assertEquals(Arrays.asList("GDP (current US$)", "Population, total"), titles(details, R.id.indicator_layout));
		assertEquals("2010-2014", period());
	}

	@Test
	public void editCountriesIndicatorsAndPeriodThenViewTable() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutNewQuery, "New table query");
		assertEquals("New query", title(details));
		assertEquals("2005-2015", period());

		Activity countries = pick(details, R.id.country_layout_title, MultiSelectCompareActivity.class);
		searchAndTap(countries, "Braz");
		searchAndTap(countries, "Indi");
		countries.onBackPressed();
		returnResult(countries, details);
		assertEquals(Arrays.asList("Brazil", "India"), titles(details, R.id.country_layout));

		Activity indicators = pick(details, R.id.indicator_layout_title, ByIndicatorActivityEx.class);
		((EditText) indicators.findViewById(R.id.editTextSearch)).setText("life");
		ExpandableListView topics = (ExpandableListView) indicators.findViewById(R.id.expandable_indicator_list);
		assertEquals(1, topics.getExpandableListAdapter().getGroupCount());
		topics.expandGroup(0);
		idle();
		ArrayList<View> found = new ArrayList<View>();
		topics.findViewsWithText(found, "Life expectancy at birth, total (years)", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).findViewById(R.id.expandable_list_item_check).performClick();
		indicators.onBackPressed();
		returnResult(indicators, details);
		assertEquals(Arrays.asList("Life expectancy at birth, total (years)"), titles(details, R.id.indicator_layout));

		details.findViewById(R.id.period_radio_years_back).performClick();
		details.findViewById(R.id.year_toggle_edit_1).performClick();
		assertEquals("2010-2015", period());
		details.findViewById(R.id.period_radio_range).performClick();
		((Spinner) details.findViewById(R.id.period_from_year_spinner)).setSelection(7);
		((Spinner) details.findViewById(R.id.period_to_year_spinner)).setSelection(3);
		idle();
		assertEquals("2008-2012", period());
		assertEquals("2008", ((Spinner) details.findViewById(R.id.period_from_year_spinner)).getSelectedItem());

		details.findViewById(R.id.viewButton).performClick();
		CountryCompareAdvancedActivity table = waitForTable(next(details, CountryCompareAdvancedActivity.class));
		assertEquals("Brazil", ((TextView) table.findViewById(R.id.title_textview1)).getText().toString());
		TableModelInterface model = ((TableView) table.findViewById(R.id.tableview)).getModel();
		assertEquals("2008", model.getCell(0, 1).getValue());
		assertEquals("2012", model.getCell(0, model.getColumnCount() - 1).getValue());
		assertEquals("Life expectancy at birth, total (years)", model.getCell(1, 0).getValue());
	}

	@Test
	public void viewRefusesQueryWithoutCountries() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutNewQuery, "New table query");
		details.findViewById(R.id.viewButton).performClick();
		assertEquals(details.getString(R.string.please_add_countries), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());

		details.onBackPressed();
		details = edit(list, R.id.layoutNewQuery, "New map query");
		details.findViewById(R.id.viewButton).performClick();
		assertEquals(details.getString(R.string.please_add_indicators), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void saveAndSaveAsLastToNextRun() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, GDP);
		assertFalse(menuShows(details, R.id.menu_adv_query_save));
		assertFalse(saveAs(details, "My GDP"));
		assertEquals("My GDP", title(details));
		details.onBackPressed();
		restart(list);
		assertEquals(Arrays.asList("My GDP"), titles(list, R.id.layoutRecentQuery));

		details = edit(list, R.id.layoutRecentQuery, "My GDP");
		assertTrue(menuShows(details, R.id.menu_adv_query_save));
		details.findViewById(R.id.period_radio_years_back).performClick();
		details.findViewById(R.id.year_toggle_edit_0).performClick();
		assertFalse(savedFile(details).contains("{\"start\":2014,\"end\":2015}"));
		shadowOf(details).clickMenuItem(R.id.menu_adv_query_save);
		assertTrue(savedFile(details).contains("{\"start\":2014,\"end\":2015}"));
		assertTrue(saveAs(details, "My GDP"));

		details.findViewById(R.id.viewButton).performClick();
		CountryCompareAdvancedActivity table = waitForTable(next(details, CountryCompareAdvancedActivity.class));
		shadowOf(table).clickMenuItem(R.id.menu_pivot);
		IndicatorCompareAdvancedActivity rotated = waitForTable(next(table, IndicatorCompareAdvancedActivity.class));
		assertTrue(menuShows(rotated, R.id.menu_adv_query_save));
		shadowOf(rotated).clickMenuItem(R.id.menu_adv_query_save);

		list = openList();
		assertEquals(Arrays.asList("My GDP"), titles(list, R.id.layoutRecentQuery));
		details = edit(list, R.id.layoutRecentQuery, "My GDP");
		assertEquals("2014-2015", period());
		details.findViewById(R.id.viewButton).performClick();
		next(details, IndicatorCompareAdvancedActivity.class);
	}

	@Test
	public void saveAsFromMapGivesTheMapTheSavedQuery() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, "CO2 emissions per capita");
		details.findViewById(R.id.viewButton).performClick();
		final MapActivity map = next(details, MapActivity.class);
		waitFor("the map to load", new Callable<Boolean>() {
			public Boolean call() {
				return map.findViewById(R.id.buttonPlay).isEnabled();
			}
		});
		assertFalse(menuShows(map, R.id.menu_adv_query_save));
		shadowOf(map).clickMenuItem(R.id.menu_adv_query_save_as);
		AdvancedSaverActivity saver = openForResult(map, AdvancedSaverActivity.class);
		answerName("My CO2");
		returnResult(saver, map);
		assertTrue(savedFile(map).contains("\"My CO2\""));
		assertTrue(menuShows(map, R.id.menu_adv_query_save));
	}

	@Test
	public void deleteSavedQueryInEditMode() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, GDP);
		saveAs(details, "Mine");
		details.onBackPressed();
		restart(list);
		assertEquals(Arrays.asList("Mine"), titles(list, R.id.layoutRecentQuery));

		list.findViewById(R.id.editButton).performClick();
		LinearLayout minus = (LinearLayout) list.findViewById(R.id.minus_icon);
		assertEquals(View.VISIBLE, minus.getVisibility());
		assertEquals(1, minus.getChildCount());
		((ListComponentMinusIcon) minus.getChildAt(0)).getImageType().performClick();
		View delete = ((View) rows(list, R.id.layoutRecentQuery).get(0).getParent()).findViewById(R.id.deleteButton);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(0, titles(list, R.id.layoutRecentQuery).size());
		assertFalse(savedFile(list).contains("Mine"));
	}
}
