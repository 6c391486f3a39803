/*
 * Robolectric tests that drive the advanced-query screens: the list of new, predefined and saved
 * queries, the query editor, the country and indicator pickers, the period controls, the result
 * table and map, and saving, replacing and deleting queries. The private helpers chain together:
 * openList reaches the list with the network switched off, edit taps a row and returns the editor
 * it starts, pick opens a picker for a result, and saveAs runs the naming screen and then restart
 * brings the editor back to the front. The editor's current query lives in the
 * ByAdvancedQuery.StateActivity singleton, which period reads, and saved queries are checked in
 * the app file queries.json. Clicks that post work are followed by idle() before their effect is
 * checked.
 */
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
import com.almeza.common.table.CheckBoxView;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class AdvancedQueryTest extends AppTestBase {

	/**
	 * Title of a predefined query, used both to find its row in the list and to check the editor's
	 * title.
	 */
	private static final String GDP = "GDP and population";

	/** Offline home screen, Advanced Query button, Continue in the no-connection dialog. */
	private ByAdvancedQuery openList() throws Exception {
		MainActivity main = startApp();
		// With no active network the app shows the no-connection dialog, whose message is checked
		// before Continue is pressed.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(main, R.string.byAdvancedQuery);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.no_connection_dialog_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The queued work has to run before the started activity is looked up.
		idle();
		return next(main, ByAdvancedQuery.class);
	}

	/** The title views of a list's rows (separators have none). */
	private static ArrayList<TextView> rows(Activity a, int layout) {
		ArrayList<TextView> rows = new ArrayList<TextView>();
		LinearLayout l = (LinearLayout) a.findViewById(layout);
		// Children without a title view are skipped, so the index of a row here is the same as its
		// index in titles(), which edit relies on.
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
		// A title that is not in the list gives indexOf -1, so get throws and the test fails
		// there.
		rows(list, layout).get(titles(list, layout).indexOf(title)).performClick();
		return next(list, DetailsActivity.class);
	}

	private static String period() {
		// Formats the period of the shared current query as start-end years, for example
		// "2010-2014".
		return ByAdvancedQuery.StateActivity.getInstance().getQuery().getPeriod().getStart().getYear() + "-"
				+ ByAdvancedQuery.StateActivity.getInstance().getQuery().getPeriod().getEnd().getYear();
	}

	/** Taps the "Add countries" or "Add indicators" header and opens the picker. */
	private <T extends Activity> T pick(Activity details, int header, Class<T> picker) {
		((QueryEdit) ((LinearLayout) details.findViewById(header)).getChildAt(0)).getTitle().performClick();
		// The picker is started for a result; the tests hand that result back to the editor with
		// returnResult after pressing back.
		return openForResult(details, picker);
	}

	/** The screen below comes to the front again: the device restarts it. */
	private void restart(Activity below) {
		// Replays pause, stop, restart, start and resume in that order; the tests check a screen's
		// saved-query list right after this call.
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(below);
		in.callActivityOnStop(below);
		in.callActivityOnRestart(below);
		in.callActivityOnStart(below);
		in.callActivityOnResume(below);
		idle();
	}

	/** Searches the country picker and taps the country. */
	private void searchAndTap(Activity picker, String text, String country) {
		type(picker, text);
		tap((TableView) picker.findViewById(R.id.tableview), country);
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
		choose(details, R.id.menu_adv_query_save_as);
		AdvancedSaverDesignerActivity saver = next(details, AdvancedSaverDesignerActivity.class);
		answerName(name);
		// The naming screen is still open after OK only when it asked whether to replace a query
		// of the same name.
		boolean asked = !saver.isFinishing();
		if (asked) {
			AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(saver.getString(R.string.advanced_saver_confirmation_question), shadowOf(replace).getTitle().toString());
			replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		// Whether or not it asked, the naming screen must have finished by now.
		assertTrue(saver.isFinishing());
		restart(details);
		return asked;
	}

	@Test
	public void listShowsNewPredefinedAndSavedQueries() throws Exception {
		ByAdvancedQuery list = openList();
		assertEquals(Arrays.asList("New table query", "New map query"), titles(list, R.id.layoutNewQuery));
		assertEquals(Arrays.asList(GDP, "Life expectancy", "CO2 emissions per capita"), titles(list, R.id.layoutPredefinedQuery));
		assertEquals(0, titles(list, R.id.layoutRecentQuery).size());
		// With no saved queries yet, the saved-queries title is hidden.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.textSaveQueryTitle).getVisibility());

		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, GDP);
		assertEquals(GDP, text(details, R.id.titleNameEditQuery));
		assertEquals(Arrays.asList("Brazil", "China", "India", "United States", "World"), titles(details, R.id.country_layout));
		assertEquals(Arrays.asList("GDP (current US$)", "Population, total"), titles(details, R.id.indicator_layout));
		// The predefined GDP query comes with the period 2010 to 2014.
		assertEquals("2010-2014", period());
	}

	@Test
	public void editCountriesIndicatorsAndPeriodThenViewTable() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutNewQuery, "New table query");
		assertEquals("New query", text(details, R.id.titleNameEditQuery));
		// A new query starts with the period 2005 to 2015.
		assertEquals("2005-2015", period());

		Activity countries = pick(details, R.id.country_layout_title, MultiSelectCompareActivity.class);
		searchAndTap(countries, "Braz", "Brazil");
		searchAndTap(countries, "Indi", "India");
		// Back ends the picker, and returnResult then delivers its selection to the editor.
		countries.onBackPressed();
		returnResult(countries, details);
		assertEquals(Arrays.asList("Brazil", "India"), titles(details, R.id.country_layout));

		Activity indicators = pick(details, R.id.indicator_layout_title, ByIndicatorActivityEx.class);
		type(indicators, "life");
		ExpandableListView topics = (ExpandableListView) indicators.findViewById(R.id.expandable_indicator_list);
		// The search "life" leaves one topic group; expanding it creates the rows so the indicator
		// can be found by its text.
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
		// With years-back chosen, toggle 1 is expected to give 2010-2015.
		details.findViewById(R.id.year_toggle_edit_1).performClick();
		assertEquals("2010-2015", period());
		details.findViewById(R.id.period_radio_range).performClick();
		((Spinner) details.findViewById(R.id.period_from_year_spinner)).setSelection(7);
		((Spinner) details.findViewById(R.id.period_to_year_spinner)).setSelection(3);
		idle();
		assertEquals("2008-2012", period());
		assertEquals("2008", ((Spinner) details.findViewById(R.id.period_from_year_spinner)).getSelectedItem());

		details.findViewById(R.id.viewButton).performClick();
		CountryCompareAdvancedActivity table = shown(next(details, CountryCompareAdvancedActivity.class));
		assertEquals("Brazil", text(table, R.id.title_textview1));
		TableModelInterface model = ((TableView) table.findViewById(R.id.tableview)).getModel();
		// Row 0 holds the years from column 1 to the last column, and row 1 starts with the
		// indicator name.
		assertEquals("2008", model.getCell(0, 1).getValue());
		assertEquals("2012", model.getCell(0, model.getColumnCount() - 1).getValue());
		assertEquals("Life expectancy at birth, total (years)", model.getCell(1, 0).getValue());
	}

	@Test
	public void countryPickerCellsTakeTheWidthTheyAreGiven() throws Exception {
		DetailsActivity details = edit(openList(), R.id.layoutNewQuery, "New table query");
		Activity countries = pick(details, R.id.country_layout_title, MultiSelectCompareActivity.class);
		View brazil = cell((TableView) countries.findViewById(R.id.tableview), "Brazil");
		assertTrue(brazil instanceof CheckBoxView);
		// With an EXACTLY spec of 300, getMeasuredWidthAndState equals 300 only if the width is
		// 300 and no state bit such as too-small is set.
		brazil.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		assertEquals(300, brazil.getMeasuredWidthAndState());
	}

	@Test
	public void viewRefusesQueryWithoutCountries() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutNewQuery, "New table query");
		details.findViewById(R.id.viewButton).performClick();
		// The view button refuses a query without countries: a toast and no started activity.
		assertEquals(details.getString(R.string.please_add_countries), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());

		details.onBackPressed();
		// The new map query gets a country-free check too, but fails on its missing indicators.
		details = edit(list, R.id.layoutNewQuery, "New map query");
		details.findViewById(R.id.viewButton).performClick();
		assertEquals(details.getString(R.string.please_add_indicators), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void saveAndSaveAsLastToNextRun() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, GDP);
		// A predefined query offers no Save, and Save As with an unused name asks no replace
		// question.
		assertFalse(menuShows(details, R.id.menu_adv_query_save));
		assertFalse(saveAs(details, "My GDP"));
		assertEquals("My GDP", text(details, R.id.titleNameEditQuery));
		details.onBackPressed();
		restart(list);
		assertEquals(Arrays.asList("My GDP"), titles(list, R.id.layoutRecentQuery));

		details = edit(list, R.id.layoutRecentQuery, "My GDP");
		assertTrue(menuShows(details, R.id.menu_adv_query_save));
		details.findViewById(R.id.period_radio_years_back).performClick();
		details.findViewById(R.id.year_toggle_edit_0).performClick();
		// Toggle 0 is expected to give the period 2014-2015, which the file holds only after Save.
		assertFalse(appFile("queries.json").contains("{\"start\":2014,\"end\":2015}"));
		choose(details, R.id.menu_adv_query_save);
		assertTrue(appFile("queries.json").contains("{\"start\":2014,\"end\":2015}"));
		// Save As with the query's own name asks to replace it, so saveAs returns true.
		assertTrue(saveAs(details, "My GDP"));

		details.findViewById(R.id.viewButton).performClick();
		CountryCompareAdvancedActivity table = shown(next(details, CountryCompareAdvancedActivity.class));
		// Pivoting the table opens the indicator comparison, and Save there stores the query
		// again.
		choose(table, R.id.menu_pivot);
		IndicatorCompareAdvancedActivity rotated = shown(next(table, IndicatorCompareAdvancedActivity.class));
		choose(rotated, R.id.menu_adv_query_save);

		// Opening the list anew, the query keeps one entry, its period, and now opens as the
		// indicator comparison.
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
		MapActivity map = shown(next(details, MapActivity.class));
		// A predefined query shown on the map offers no Save until Save As has given it a name.
		assertFalse(menuShows(map, R.id.menu_adv_query_save));
		choose(map, R.id.menu_adv_query_save_as);
		// The map starts the naming screen for a result and gets the saved query back through
		// returnResult.
		AdvancedSaverActivity saver = openForResult(map, AdvancedSaverActivity.class);
		answerName("My CO2");
		returnResult(saver, map);
		assertTrue(appFile("queries.json").contains("\"My CO2\""));
		// Once the map has the saved query, Save is offered.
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

		// Edit mode shows one minus icon per saved query; tapping it reveals that row's delete
		// button.
		list.findViewById(R.id.editButton).performClick();
		LinearLayout minus = (LinearLayout) list.findViewById(R.id.minus_icon);
		assertEquals(View.VISIBLE, minus.getVisibility());
		assertEquals(1, minus.getChildCount());
		((ListComponentMinusIcon) minus.getChildAt(0)).getImageType().performClick();
		View delete = ((View) rows(list, R.id.layoutRecentQuery).get(0).getParent()).findViewById(R.id.deleteButton);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(0, titles(list, R.id.layoutRecentQuery).size());
		// Deleting removes the row and the query's name from queries.json.
		assertFalse(appFile("queries.json").contains("Mine"));
	}

	@Test
	public void saveAsTwiceInOneEditorKeepsBothQueries() throws Exception {
		ByAdvancedQuery list = openList();
		DetailsActivity details = edit(list, R.id.layoutPredefinedQuery, GDP);
		// Each Save As uses a new name, so neither asks, and the editor carries the latest name.
		assertFalse(saveAs(details, "Mine"));
		assertFalse(saveAs(details, "Mine too"));
		assertEquals("Mine too", text(details, R.id.titleNameEditQuery));
		details.onBackPressed();
		restart(list);
		ArrayList<String> saved = titles(list, R.id.layoutRecentQuery);
		// Both names are in the list: the second Save As saved a new query and did not rename the
		// first.
		assertEquals(2, saved.size());
		assertTrue(saved.containsAll(Arrays.asList("Mine", "Mine too")));
		assertTrue(appFile("queries.json").contains("\"Mine\""));
	}
}
