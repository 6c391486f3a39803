package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.android.internal.view.menu.MenuBuilder;
import com.dravera.ui.table.builder.cellview.CellTextButtonView;
import com.dravera.ui.table.builder.cellview.CellView;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableView;
import com.soldario.aiCharts.ChartView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as the device does (launcher activity from the manifest, start-up thread, home
 * screen) and follows the screens a user opens, with the user's gestures: buttons, menus, table cells.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Launches the launcher activity, waits for start-up and returns the home screen. */
	protected MainActivity startApp() throws Exception {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Thread init = WorldbankApplication.getInitThread();
		if (init != null) {
			init.join(60000);
		}
		return next(launcher, MainActivity.class);
	}

	/** Waits for the activity that {@code from} starts (or started last), checks its class and opens it. */
	protected <T extends Activity> T next(final Activity from, Class<T> expected) {
		try {
			waitFor("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(from).peekNextStartedActivity() != null;
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return controller.get();
	}

	/** Runs what the main looper has queued. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (values load on worker threads). */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Waits until a data screen shows what it loads: a map its years, a chart its points, a table its values. */
	protected <T extends Activity> T shown(final T screen) throws Exception {
		waitFor(screen.getClass().getSimpleName() + " to show its values", new Callable<Boolean>() {
			public Boolean call() {
				View play = screen.findViewById(R.id.buttonPlay), chart = screen.findViewById(R.id.layoutForChart);
				if (play != null) {
					// the map enables its play button once it has drawn the years
					return play.isEnabled();
				} else if (chart != null) {
					ChartView view = find(chart, ChartView.class);
					for (int i = 0; view != null && i < view.getSeries().size(); i++) {
						if (view.getSeries().get(i).getPointsCache().size() > 0) {
							return true;
						}
					}
					return false;
				}
				TableModelInterface model = ((TableView) screen.findViewById(R.id.tableview)).getModel();
				return model.getRowCount() > 1 && model.getCell(1, 1) != null && !"".equals(model.getCell(1, 1).getValue());
			}
		});
		return screen;
	}

	/** Runs the start-up again, as a new launch of the process would (after saved prefs or files changed). */
	protected void relaunch() throws Exception {
		Thread init = WorldbankApplication.getInitThread();
		if (init != null) {
			init.join(60000);
		}
		RuntimeEnvironment.getApplication().onCreate();
		init = WorldbankApplication.getInitThread();
		if (init != null) {
			init.join(60000);
		}
	}

	// --- the ways to the data screens

	/** By Country, the country's row: its table of indicators. */
	protected CountryCompareActivity countryTable(MainActivity main, String country) {
		click(main, R.string.byCountryButton);
		ByCountryActivity byCountry = next(main, ByCountryActivity.class);
		tap((TableView) byCountry.findViewById(R.id.tableview), country);
		return next(byCountry, CountryCompareActivity.class);
	}

	/** By Indicator, the topic, the indicator's row: its table of countries. */
	protected IndicatorCompareActivity indicatorTable(MainActivity main, String topic, String indicator) {
		click(main, R.string.byIndicatorButton);
		ByIndicatorActivity byIndicator = next(main, ByIndicatorActivity.class);
		tap((TableView) byIndicator.findViewById(R.id.tableviewOnByIndicatorTopic), topic);
		tap((TableView) byIndicator.findViewById(R.id.tableviewOnByIndicator), indicator);
		return next(byIndicator, IndicatorCompareActivity.class);
	}

	/** Advanced Query, the predefined or saved query, View: the screen of the query's view type. */
	protected <T extends Activity> T viewQuery(MainActivity main, String query, Class<T> screen) {
		click(main, R.string.byAdvancedQuery);
		ByAdvancedQuery list = next(main, ByAdvancedQuery.class);
		click(list, query);
		ByAdvancedQuery.DetailsActivity details = next(list, ByAdvancedQuery.DetailsActivity.class);
		details.findViewById(R.id.viewButton).performClick();
		return next(details, screen);
	}

	/** The graph column of a plain data table's row (its last cell, which shows no text): the row's line chart. */
	protected GraphicsActivity lineChart(Activity table, String label) {
		TableView view = (TableView) table.findViewById(R.id.tableview);
		List<View> cells = rowCells(view, label);
		if (!texts(cells.get(cells.size() - 1)).equals(Arrays.asList(""))) {
			// the graph column is beyond the screen's right edge: drag the table to the left
			swipe(view, view.getWidth() * 0.9f, view.getWidth() * 0.1f);
			cells = rowCells(view, label);
		}
		View graph = cells.get(cells.size() - 1);
		assertEquals(Arrays.asList(""), texts(graph));
		tap(view, graph);
		return next(table, GraphicsActivity.class);
	}

	/** Opens the screen {@code from} started for a result; {@code from} goes behind it (paused, stopped) as on a device. */
	protected <T extends Activity> T openForResult(Activity from, Class<T> expected) {
		T opened = next(from, expected);
		shadowOf(opened).setCallingActivity(from.getComponentName());
		Instrumentation device = ShadowInstrumentation.getInstrumentation();
		device.callActivityOnPause(from);
		device.callActivityOnStop(from);
		return opened;
	}

	/** The finished screen's result goes to the screen below it, which comes to the front again. */
	protected void returnResult(Activity opened, Activity below) {
		assertTrue(opened.isFinishing());
		Instrumentation device = ShadowInstrumentation.getInstrumentation();
		device.callActivityOnRestart(below);
		device.callActivityOnStart(below);
		shadowOf(below).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		device.callActivityOnResume(below);
		idle();
	}

	/** Picks the first and last year in the years picker and taps OK. */
	protected void chooseYears(SelectYearsActivity years, String first, String last) {
		for (int id : new int[] { R.id.spinner_first_year, R.id.spinner_last_year }) {
			Spinner spinner = (Spinner) years.findViewById(id);
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).equals(id == R.id.spinner_first_year ? first : last)) {
					spinner.setSelection(i);
				}
			}
		}
		idle();
		click(years, R.string.button_ok);
	}

	// --- the user's gestures

	/** The screen's options menu as the device builds it when the user opens it (menu key). */
	protected static MenuBuilder menu(final Activity screen) {
		MenuBuilder menu = new MenuBuilder(screen);
		menu.setCallback(new MenuBuilder.Callback() {
			public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
				return screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}

			public void onMenuModeChange(MenuBuilder m) {
			}
		});
		assertTrue(screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertTrue(screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
		return menu;
	}

	/** The item if the user can reach it in the menu: it and every item above it are shown; else null. */
	private static MenuItem reachable(Menu menu, int id) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			MenuItem found = !item.isVisible() ? null : item.getItemId() == id ? item
					: item.hasSubMenu() ? reachable(item.getSubMenu(), id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the screen's menu lets the user reach the item. */
	protected static boolean menuShows(Activity screen, int id) {
		return reachable(menu(screen), id) != null;
	}

	/** Opens the screen's menu and chooses the item (in a submenu after its parent), which it must show. */
	protected void choose(Activity screen, int id) {
		MenuBuilder menu = menu(screen);
		MenuItem item = reachable(menu, id);
		if (item == null) {
			throw new AssertionError("menu item " + id + " not shown");
		}
		menu.performItemAction(item, 0);
		idle();
	}

	/** Clicks the one view (a home-screen button, a list row) that shows the string. */
	protected void click(Activity screen, int text) {
		click(screen, screen.getString(text));
	}

	protected void click(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals("views showing " + text, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	/** Types into the screen's search field. */
	protected void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.editTextSearch)).setText(text);
		idle();
	}

	/** Taps the table's cell that shows the text, as a finger would. */
	protected void tap(TableView table, String text) {
		tap(table, cell(table, text));
	}

	/** Taps a cell view of the table where it is drawn. */
	protected void tap(TableView table, View cell) {
		float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Drags a finger quickly across the table, from x1 to x2. */
	protected void swipe(TableView table, float x1, float x2) {
		float y = table.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++) {
			table.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		}
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y, 0));
		idle();
	}

	// --- what the screens show

	/** The texts the cells of a table (or a cell) show, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof CellView) {
			out.add(((CellView) v).getValue());
		} else if (v instanceof CellTextButtonView) {
			out.add(((CellTextButtonView) v).getValue());
		} else if (v instanceof TextView && !(v instanceof CompoundButton)) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The table's cell view that shows the text, or null. */
	protected static View cellOrNull(TableView table, String text) {
		for (int i = 0; i < table.getChildCount(); i++) {
			if (texts(table.getChildAt(i)).contains(text)) {
				return table.getChildAt(i);
			}
		}
		return null;
	}

	protected static View cell(TableView table, String text) {
		View cell = cellOrNull(table, text);
		assertNotNull("no cell shows " + text + " in " + texts(table), cell);
		return cell;
	}

	/** The cell views of the row whose cell shows the label, from left to right. */
	private static List<View> rowCells(TableView table, String label) {
		View first = cell(table, label);
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i).getTop() == first.getTop()) {
				cells.add(table.getChildAt(i));
			}
		}
		cells.sort(new Comparator<View>() {
			public int compare(View a, View b) {
				return a.getLeft() - b.getLeft();
			}
		});
		return cells;
	}

	/** The values the table shows in the row with the label, from left to right. */
	protected static List<String> row(TableView table, String label) {
		List<String> values = new ArrayList<String>();
		for (View cell : rowCells(table, label)) {
			values.addAll(texts(cell));
		}
		return values;
	}

	/** The first view of the type in the tree, or null. */
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Saves what the view shows as screens/<name>.png in the build directory, to look at; returns the picture. */
	protected static Bitmap savePng(View view, String name) throws Exception {
		Bitmap png = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(png));
		File file = new File(System.getProperty("buildDir", "target") + "/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		png.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}

	/** The text of an app file (queries.json), or null when there is none. */
	protected static String appFile(String name) throws Exception {
		File file = RuntimeEnvironment.getApplication().getFileStreamPath(name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}
}
